/*
 * Checks conexiones against a local server: MySQL and Oracle connections open and are closed by
 * cerrarConexion, and a wrong password yields null instead of an exception.
 */
package conexion;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import org.junit.Test;

/**
 * Pruebas contra el MariaDB de scripts/iniciar_mariadb.sh (Oracle por el sustituto de stubs/)
 *
 */
public class conexionesTest {

    /**
     * JUnit builds a fresh instance for each test, so each test gets its own conexiones.
     */
    private conexiones conn = new conexiones("3306", "127.0.0.1", "prueba", "clave", "prueba");

    private void abiertaYCerrada(Connection con) throws Exception {
        assertFalse(con.isClosed());
        // cerrarConexion must report true and must close the same Connection that the connect call
        // returned.
        assertTrue(conn.cerrarConexion());
        assertTrue(con.isClosed());
    }

    @Test
    public void mySqlAbreYCierra() throws Exception {
        abiertaYCerrada(conn.conectarMySql());
    }

    @Test
    public void mySqlConClaveErradaDaNull() {
        assertNull(new conexiones("3306", "127.0.0.1", "prueba", "errada", "prueba").conectarMySql());
    }

    @Test
    public void oracleAbreYCierra() throws Exception {
        abiertaYCerrada(conn.conectarOracle());
    }
}
