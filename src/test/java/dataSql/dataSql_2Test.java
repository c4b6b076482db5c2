/*
 * Before each test, recreates table filas with one row and two procedures. The tests then check
 * result rows on MySQL, the SQL Server batch text that dataSql_2 builds, and calcular run through
 * the SQL Server connection.
 */
package dataSql;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import conexion.conexiones;
import dataSql.tipoDatos.TIPO_DATABASE;
import dataSql.tipoDatos.TIPO_PARAMETRO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Pruebas contra el MariaDB de scripts/iniciar_mariadb.sh (SQL Server por el sustituto de stubs/)
 *
 */
public class dataSql_2Test {

    private conexiones conn = new conexiones("3306", "127.0.0.1", "prueba", "clave", "prueba");

    @Before
    public void crearDatos() throws Exception {
        Connection con = conn.conectarMySql();
        Statement st = con.createStatement();
        // CREATE OR REPLACE resets the table, so each test sees only the row inserted below.
        st.execute("CREATE OR REPLACE TABLE filas (id int, nombre varchar(20), monto double,"
                + " fecha timestamp NULL, saldo decimal(10,2))");
        st.execute("CREATE OR REPLACE PROCEDURE listar() SELECT * FROM filas ORDER BY id");
        st.execute("CREATE OR REPLACE PROCEDURE calcular(IN texto varchar(50), IN n int, IN x double,"
                + " OUT largo int, OUT doble double, OUT eco varchar(60)) BEGIN"
                + " SET largo = CHAR_LENGTH(texto) + n; SET doble = x * 2;"
                + " SET eco = CONCAT(texto, '!'); END");
        PreparedStatement ins = con.prepareStatement("INSERT INTO filas VALUES (?, ?, ?, ?, 7.25)");
        ins.setInt(1, 1);
        ins.setString(2, "ana");
        ins.setDouble(3, 2.5);
        ins.setTimestamp(4, Timestamp.valueOf("2026-01-02 03:04:05"));
        ins.execute();
        conn.cerrarConexion();
    }

    @After
    public void cerrar() {
        conn.cerrarConexion();
    }

    /**
     * The string parameters get sizes 50 and 60, matching varchar(50) and varchar(60) in calcular.
     */
    private dataSql_2 calcular(String texto) {
        dataSql_2 datos = new dataSql_2(conn);
        datos.setProcedureName("calcular");
        datos.agregarParametro("@texto", TIPO_PARAMETRO.PARAMIN_STRING, texto, 50);
        datos.agregarParametro("@n", TIPO_PARAMETRO.PARAMIN_INTEGER, 3, 0);
        datos.agregarParametro("@x", TIPO_PARAMETRO.PARAMIN_DOUBLE, 1.25, 0);
        datos.agregarParametro("@largo", TIPO_PARAMETRO.PARAMOUT_INTEGER, 0, 0);
        datos.agregarParametro("@doble", TIPO_PARAMETRO.PARAMOUT_DOUBLE, 0, 0);
        datos.agregarParametro("@eco", TIPO_PARAMETRO.PARAMOUT_STRING, "", 60);
        return datos;
    }

    @Test
    public void mySqlDevuelveFilasConFecha() {
        // This opens the connection inside conn first; dataSql_2 is then given conn, not the
        // returned Connection.
        conn.conectarMySql();
        dataSql_2 datos = new dataSql_2(conn);
        datos.setProcedureName("listar");
        datos.ejecutarQuery(TIPO_DATABASE.DB_MYSQL);
        // Row 0 of the result holds the column names and row 1 the first data row; getNumeroFilas
        // counts only data rows, hence 1.
        assertArrayEquals(new String[] { "id", "nombre", "monto", "fecha", "saldo" },
                datos.getResultado().get(0));
        // The timestamp comes back in Timestamp.toString form, ending in .0.
        assertArrayEquals(new String[] { "1", "ana", "2.5", "2026-01-02 03:04:05.0", "7.25" },
                datos.getResultado().get(1));
        assertEquals(1, datos.getNumeroFilas());
    }

    @Test
    public void mySqlEntradasYSalidas() {
        conn.conectarMySql();
        // The Java literal is o'b\c. Its five characters plus n = 3 give largo 8, 1.25 × 2 gives
        // 2.5, and eco appends "!". The quote and the backslash exercise escaping.
        dataSql_2 datos = calcular("o'b\\c");
        datos.ejecutarQuery(TIPO_DATABASE.DB_MYSQL);
        assertArrayEquals(new String[] { "8", "2.5", "o'b\\c!" }, datos.getResultado().get(1));
    }

    @Test
    public void sqlServerArmaElLote() {
        // Output variables are named @salida plus the parameter's index in the list, so positions
        // 3–5 become @salida3–@salida5. The quote in o'b is doubled, and the integer 3 appears as
        // 3.0.
        assertEquals("DECLARE  @salida3 int, @salida4 float, @salida5 varchar(60)\n"
                + "EXEC calcular @texto = 'o''b', @n = 3.0, @x = 1.25, @largo = @salida3 OUTPUT,"
                + " @doble = @salida4 OUTPUT, @eco = @salida5 OUTPUT\n"
                + "select @salida3,@salida4,@salida5", calcular("o'b").ejecutarQuerySqlServer());
        // Building the batch needs no connection. With no parameters, only the EXEC line is
        // produced. Adding an output at index 0 adds the DECLARE and select lines.
        dataSql_2 datos = new dataSql_2();
        datos.setProcedureName("listar");
        assertEquals("EXEC listar\n", datos.ejecutarQuerySqlServer());
        datos.agregarParametro("@total", TIPO_PARAMETRO.PARAMOUT_INTEGER, 0, 0);
        assertEquals("DECLARE  @salida0 int\nEXEC listar @total = @salida0 OUTPUT\nselect @salida0",
                datos.ejecutarQuerySqlServer());
    }

    @Test
    public void sqlServerEntradasYSalidas() {
        conn.conectarSqlServer();
        dataSql_2 datos = calcular("o'b\\c");
        datos.ejecutarQuery(TIPO_DATABASE.DB_SQLSERVER);
        assertArrayEquals(new String[] { "8", "2.5", "o'b\\c!" }, datos.getResultado().get(1));
    }
}
