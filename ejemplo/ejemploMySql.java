/*
 * Runs a MySQL stored procedure through dataSql_2. It creates a procedure that doubles its input,
 * registers input 21 and one output, and executes it. It then prints each result row joined by " |
 * ", prints the row count, and closes the connection.
 */
import conexion.conexiones;
import dataSql.dataSql_2;
import dataSql.tipoDatos;

/**
 * Ejemplo: ejecuta el procedimiento duplicar en MySQL y muestra el resultado
 *
 * argumentos: servidor puerto usuario clave baseDatos
 */
public class ejemploMySql {

    public static void main(String[] args) throws Exception {
        // The argument order is swapped because conexiones takes the port before the server.
        conexiones conn = new conexiones(args[1], args[0], args[2], args[3], args[4]);
        conn.conectarMySql().createStatement().execute("CREATE PROCEDURE IF NOT EXISTS duplicar"
                + "(IN numero int, OUT resultado int) SET resultado = numero * 2");
        dataSql_2 datos = new dataSql_2(conn);
        datos.setProcedureName("duplicar");
        // The expected output is 21 × 2 = 42.
        datos.agregarParametro("numero", tipoDatos.TIPO_PARAMETRO.PARAMIN_INTEGER, 21, 0);
        datos.agregarParametro("resultado", tipoDatos.TIPO_PARAMETRO.PARAMOUT_INTEGER, 0, 0);
        datos.ejecutarQuery(tipoDatos.TIPO_DATABASE.DB_MYSQL);
        for (String[] fila : datos.getResultado()) {
            System.out.println(String.join(" | ", fila));
        }
        System.out.println("filas: " + datos.getNumeroFilas());
        conn.cerrarConexion();
    }
}
