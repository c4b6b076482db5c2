/*
 * Builds a stored-procedure call for the chosen database from a list of typed parameters, runs it
 * on the connection held by a conexiones object, and keeps the result as a table of strings.
 * Callers set the procedure name and add parameters with agregarParametro, then call
 * ejecutarQuery. That method picks a per-database builder, prepares the text it returns, binds
 * MySQL input values to its placeholders and copies the result set into resultado, with the column
 * names as the first row. For the other database types the builders return an empty string, and
 * ejecutarQuery then runs nothing. The parameter list and the result list are never cleared here,
 * so repeated runs reuse the same parameters and append more rows.
 */
package dataSql;

import conexion.conexiones;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;

/**
 * Clase para ejecutar queries desde una conexion
 *
 */
public class dataSql_2 {

    /**
     * Index 0 holds the column names and each later entry holds one data row as strings; a second
     * ejecutarQuery adds another header row and its data after the first.
     */
    private ArrayList<String[]> resultado = new ArrayList<String[]>();
    /**
     * Counts data rows only, so it is one less than the rows a single query adds to resultado;
     * reset to 0 only when a result set is read.
     */
    private int numeroFilas;
    /**
     * List order fixes where each parameter appears in the built call, its output variable suffix,
     * and for MySQL the placeholder index of each input.
     */
    private ArrayList<tipoDatos> parametros = new ArrayList<tipoDatos>();
    private String procedureName;
    /**
     * Column count of the last result set, which is also the length of every row array it
     * produced.
     */
    private int numColumnas;
    /**
     * Must hold an open Connection before ejecutarQuery; otherwise the prepare call throws and the
     * error is only printed.
     */
    private conexiones conn;

    // tipo parametros SP
    public static final int TPIN_INTEGER = 1;
    public static final int TPIN_STRING = 2;

    public dataSql_2() {

    }

    public dataSql_2(conexiones conn) {
        this.conn = conn;
    }

    public ArrayList<String[]> getResultado() {
        return resultado;
    }

    public void setResultado(ArrayList<String[]> resultado) {
        this.resultado = resultado;
    }

    public int getNumeroFilas() {
        return numeroFilas;
    }

    public void setNumeroFilas(int numeroFilas) {
        this.numeroFilas = numeroFilas;
    }

    public ArrayList<tipoDatos> getParametros() {
        return parametros;
    }

    public void setParametros(ArrayList<tipoDatos> parametros) {
        this.parametros = parametros;
    }

    public String getProcedureName() {
        return procedureName;
    }

    public void setProcedureName(String procedureName) {
        this.procedureName = procedureName;
    }

    public int getNumColumnas() {
        return numColumnas;
    }

    public void setNumColumnas(int numColumnas) {
        this.numColumnas = numColumnas;
    }

    public conexiones getConn() {
        return conn;
    }

    public void setConn(conexiones conn) {
        this.conn = conn;
    }

    /**
     * Agrega un parametro de tipo String
     *
     * @param nombreParam
     * @param tipoParam
     * @param valorParam
     * @param size
     */
    public void agregarParametro(String nombreParam, tipoDatos.TIPO_PARAMETRO tipoParam, String valorParam, int size) {
        // The overloads differ only in the Java type of the stored value; tipoParam, not that
        // type, decides how each builder treats the parameter.
        tipoDatos dato = new tipoDatos(nombreParam, tipoParam, valorParam, size);
        parametros.add(dato);
    }

    /**
     * SQL Server prints a PARAMIN_INTEGER value through Double.parseDouble, so a value of 5
     * appears as 5.0 in the call text.
     */
    public void agregarParametro(String nombreParam, tipoDatos.TIPO_PARAMETRO tipoParam, int valorParam, int size) {
        tipoDatos dato = new tipoDatos(nombreParam, tipoParam, valorParam, size);
        parametros.add(dato);
    }

    public void agregarParametro(String nombreParam, tipoDatos.TIPO_PARAMETRO tipoParam, double valorParam, int size) {
        tipoDatos dato = new tipoDatos(nombreParam, tipoParam, valorParam, size);
        parametros.add(dato);
    }

    /**
     *
     * @param tipoDB
     *            tipo de base de datos de la fuente de datos
     */
    public void ejecutarQuery(tipoDatos.TIPO_DATABASE tipoDB) {
        // Stays empty when the chosen builder returns nothing or fails, which skips the whole
        // execution block below.
        String query = "";
        // A null tipoDB throws here, outside the try, while later errors are caught and only
        // printed.
        switch (tipoDB) {
            case DB_ACCESS: // MS ACCESS
                query = ejecutarQueryAccess();
                break;
            case DB_MYSQL: // MYSQL
                query = ejecutarQueryMySql();
                break;
            case DB_SQLSERVER: // MS SQL SERVER
                query = ejecutarQuerySqlServer();
                break;
            case DB_ORACLE: // ORACLE
                query = ejecutarQueryOracle();
                break;
            case DB_SYBASE: // SYBASE
                query = ejecutarQuerySyBase();
                break;
        }
        if (query.length() > 0) {
            try {
                PreparedStatement st = conn.getCon().prepareStatement(query);
                // Only MySQL binds values: its builder writes '?' for each non-output parameter,
                // while SQL Server writes input values into the text. Parameters IN, OUT, IN fill
                // placeholders 1 and 2 with the first and third values.
                if (tipoDB == tipoDatos.TIPO_DATABASE.DB_MYSQL) {
                    // los valores de entrada van en los ? en el orden de los parametros
                    int pos = 1;
                    for (tipoDatos dato : parametros) {
                        if (dato.getTipo().name().startsWith("PARAMIN")) {
                            st.setObject(pos++, dato.getValor());
                        }
                    }
                }
                // Any SQL or driver error from here to the end of reading goes to the catch below,
                // leaving in resultado whatever rows were already added.
                ResultSet rs = st.executeQuery();
                if (rs != null) {
                    // langamos los resultados
                    ResultSetMetaData rsm = rs.getMetaData(); // traemos la definicion de la consulta
                    numColumnas = rsm.getColumnCount();
                    // adicionamos los nombres de las columnas en la primera linea
                    String[] nombresCol = new String[numColumnas];
                    for (int col = 1; col <= numColumnas; col++) {
                        nombresCol[col - 1] = rsm.getColumnName(col);
                    }
                    // The header row goes in before any data, so callers read values from index 1
                    // onward.
                    resultado.add(nombresCol);
                    numeroFilas = 0;
                    while (rs.next()) {
                        // armamos una nueva fila
                        nombresCol = new String[numColumnas];
                        /*
                         * segun el tipo de dato guardamos el valor
                         */
                        for (int col = 1; col <= numColumnas; col++) {
                            // INTEGER, DOUBLE and FLOAT use primitive getters, so SQL NULL becomes
                            // "0" or "0.0"; VARCHAR and the default keep null through getString,
                            // and a null TIMESTAMP becomes the text "null".
                            switch (rsm.getColumnType(col)) {
                                case java.sql.Types.VARCHAR:
                                    nombresCol[col - 1] = rs.getString(col);
                                    break;
                                case java.sql.Types.INTEGER:
                                    nombresCol[col - 1] = rs.getInt(col) + "";
                                    break;
                                case java.sql.Types.DOUBLE:
                                    nombresCol[col - 1] = rs.getDouble(col) + "";
                                    break;
                                case java.sql.Types.FLOAT:
                                    nombresCol[col - 1] = rs.getFloat(col) + "";
                                    break;
                                case java.sql.Types.TIMESTAMP:
                                    nombresCol[col - 1] = rs.getTimestamp(col) + "";
                                    break;
                                default:
                                    nombresCol[col - 1] = rs.getString(col);
                            }
                        }
                        // guardamos la fila
                        resultado.add(nombresCol);
                        numeroFilas++;
                    }

                }
            } catch (Exception e) {
                System.out.println(this.getClass().getName()
                        + " - metodo: ejecutarQuerySqlServer - error: "
                        + e.getMessage());
            }
        }
    }

    /**
     * Arma la sentencia para SQL-Server
     *
     * @return
     */
    public String ejecutarQuerySqlServer() {
        // Left empty when building throws, and ejecutarQuery then skips execution.
        String query = "";
        try {
            // Gets one variable per output parameter, named by list index, e.g. @salida2 for the
            // third parameter.
            String declare = "DECLARE ";
            int countSal = 0;
            int countIn = 0;
            String sp = "EXEC " + procedureName; // sp
            String outSelect = "select ";
            // A null or empty list gives no iterations; the trims below then cut the last
            // character of declare and outSelect, which are dropped from the query because
            // countSal is 0.
            int numP = parametros == null ? 0
                    : parametros.isEmpty() ? 0 : parametros.size();
            for (int i = 0; i < numP; i++) {
                tipoDatos dato = parametros.get(i);
                if (dato.getTipo().equals(tipoDatos.TIPO_PARAMETRO.PARAMOUT_DOUBLE)) {
                    declare += " @salida" + i + " float,";
                    countSal++;
                } else if (dato.getTipo().equals(
                        tipoDatos.TIPO_PARAMETRO.PARAMOUT_INTEGER)) {
                    declare += " @salida" + i + " int,";
                    countSal++;
                } else if (dato.getTipo().equals(
                        tipoDatos.TIPO_PARAMETRO.PARAMOUT_STRING)) {
                    // A PARAMOUT_STRING at index 1 with size 50 adds " @salida1 varchar(50),".
                    declare += " @salida" + i + " varchar(" + dato.getSize()
                            + "),";
                    countSal++;
                } else if (dato.getTipo().equals(
                        tipoDatos.TIPO_PARAMETRO.PARAMIN_STRING)) {
                    // se escapan las comillas simples del valor
                    sp += " " + dato.getNombre() + " = '"
                            + String.valueOf(dato.getValor()).replace("'", "''")
                            + "',";
                    countIn++;
                } else if (dato.getTipo().equals(
                        tipoDatos.TIPO_PARAMETRO.PARAMIN_INTEGER)
                        || dato.getTipo().equals(
                                tipoDatos.TIPO_PARAMETRO.PARAMIN_DOUBLE)) {
                    // Numeric inputs go through Double.parseDouble, so a non-numeric value throws
                    // and empties the whole query, and 7 prints as 7.0.
                    sp += " " + dato.getNombre() + " = "
                            + Double.parseDouble(String.valueOf(dato.getValor()))
                            + ",";
                    countIn++;
                }
                // Output parameters also pass their variable as a named OUTPUT argument and add it
                // to the final select, which returns the output values as the result row.
                if (dato.getTipo().name().startsWith("PARAMOUT")) {
                    sp += " " + dato.getNombre() + " = @salida" + i + " OUTPUT,";
                    outSelect += "@salida" + i + ",";
                }
            }
            // sacamos la ultima coma
            declare = declare.substring(0, declare.length() - 1);
            // countIn + countSal counts every parameter that appended a trailing comma to sp; with
            // none, sp ends in the procedure name and is kept whole.
            if (countIn + countSal > 0) {
                sp = sp.substring(0, sp.length() - 1);
            }
            outSelect = outSelect.substring(0, outSelect.length() - 1);
            // Example: procedure sp_x with @id PARAMIN_INTEGER 7 then @total PARAMOUT_DOUBLE gives
            // "DECLARE  @salida1 float", then "EXEC sp_x @id = 7.0, @total = @salida1 OUTPUT",
            // then "select @salida1", one per line.
            query = (countSal == 0 ? "" : declare + "\n") + sp + "\n"
                    + (countSal == 0 ? "" : outSelect);
        } catch (Exception e) {
            System.out.println(this.getClass().getName()
                    + " - metodo: ejecutarQuerySqlServer - error: "
                    + e.getMessage());
            query = "";
        } finally {
            return query;
        }
    }

    /**
     * Arma la sentencia para MYSQL
     *
     * @return
     */
    public String ejecutarQueryMySql() {
        // Collects one DECLARE statement per output parameter, each variable named _salida plus
        // its list index.
        String declare = "";
        String call = "CALL " + procedureName + "(";
        String outSelect = "SELECT ";
        String query = "";
        try {
            // armamos el query para mysql
            int numP = parametros == null ? 0
                    : parametros.isEmpty() ? 0 : parametros.size();
            // Inputs add only a placeholder and skip the rest through continue; outputs add a
            // DECLARE, a variable argument and a select column.
            for (int i = 0; i < numP; i++) {
                tipoDatos dato = parametros.get(i);
                if (dato.getTipo().equals(tipoDatos.TIPO_PARAMETRO.PARAMOUT_DOUBLE)) {
                    declare += "DECLARE _salida" + i + " double;\n";
                } else if (dato.getTipo().equals(
                        tipoDatos.TIPO_PARAMETRO.PARAMOUT_INTEGER)) {
                    declare += "DECLARE _salida" + i + " int;\n";
                } else if (dato.getTipo().equals(
                        tipoDatos.TIPO_PARAMETRO.PARAMOUT_STRING)) {
                    declare += "DECLARE _salida" + i + " varchar(" + dato.getSize()
                            + ");\n";
                } else {
                    // los valores de entrada van como parametros (?) de la sentencia
                    call += "?, ";
                    continue;
                }
                call += "_salida" + i + ", ";
                outSelect += "_salida" + i + ", ";
            }
            // sacamos la ultima coma
            call = (numP > 0 ? call.substring(0, call.length() - 2) : call) + ")";
            // con salidas: bloque anonimo de MariaDB que las declara y las selecciona
            query = declare.length() == 0 ? call
                    : "BEGIN NOT ATOMIC\n" + declare + call + ";\n"
                    + outSelect.substring(0, outSelect.length() - 2) + ";\nEND";
        } catch (Exception e) {
            System.out.println(this.getClass().getName()
                    + " - metodo: ejecutarQuerySqlServer - error: "
                    + e.getMessage());
        } finally {
            // Returns the empty string set above if building threw before query was assigned.
            return query;
        }
    }

    public String ejecutarQuerySyBase() {
        return "";
    }

    public String ejecutarQueryOracle() {
        return "";
    }

    public String ejecutarQueryAccess() {
        return "";
    }
}
