/*
 * Holds the host, port, database name, user and password for one database and opens a JDBC
 * connection from them to SQL Server, Oracle or MySQL, keeping the last opened connection in a
 * field. Each connect method builds its own driver-specific URL from the same fields, so the
 * setters or the five-argument constructor must run first. On failure the error is logged and the
 * method returns whatever the field already held, which is null if nothing was opened yet.
 * cerrarConexion closes that stored connection, and dataSql_2 reads it through getCon to run its
 * statements.
 */
package conexion;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.jdbc.driver.OracleDriver;

public class conexiones {

    //Variables de Conexion con el servidor
    private String puerto = "";
    private String server = "";
    private String usuario = "";
    private String clave = "";
    /**
     * Connection opened by the last successful connect call, null until then; cerrarConexion
     * closes it but does not clear the reference, so getCon can still return it afterwards.
     */
    private Connection con = null;
    private String baseDatos = "";
    /**
     * Driver class loaded by conectarSqlServer only; the Oracle and MySQL methods load their own
     * drivers and ignore this value.
     */
    private String driverSqlServer = "com.microsoft.sqlserver.jdbc.SQLServerDriver";

    /**
     * Leaves every setting as an empty string, so the setters have to fill them before any connect
     * call builds a usable URL.
     */
    public conexiones() {

    }

    /**
     * The arguments come in the order port, server, user, password, database, unlike the field
     * order; since all are strings, swapping port and server still compiles.
     */
    public conexiones(String puerto, String server, String usuario, String clave, String baseDatos) {
        this.puerto = puerto;
        this.usuario = usuario;
        this.server = server;
        this.clave = clave;
        this.baseDatos = baseDatos;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getBaseDatos() {
        return baseDatos;
    }

    public void setBaseDatos(String baseDatos) {
        this.baseDatos = baseDatos;
    }

    public String getDriverSqlServer() {
        return driverSqlServer;
    }

    public void setDriverSqlServer(String driverSqlServer) {
        this.driverSqlServer = driverSqlServer;
    }

    public String getPuerto() {
        return puerto;
    }

    public void setPuerto(String puerto) {
        this.puerto = puerto;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public Connection getCon() {
        return con;
    }

    public void setCon(Connection con) {
        this.con = con;
    }

    public Connection conectarSqlServer() {
        try {
            Class.forName(driverSqlServer);
            final String connectionUrl = "jdbc:sqlserver://" + server + ":"
                    + puerto + ";databaseName=" + baseDatos + ";user="
                    + usuario + ";password=" + clave;
            // la clave no se muestra en el log
            System.out.println("cadena de conexion: "
                    + connectionUrl.replace(";password=" + clave, ";password=****"));
            // Only reached when the driver loaded; an SQLException here leaves con unchanged.
            con = DriverManager.getConnection(connectionUrl);
        } catch (SQLException ex) {
            System.out.println("  ERROR1  ");
            Logger.getLogger(conexiones.class.getName()).log(Level.SEVERE,
                    null, ex);
        } catch (ClassNotFoundException ex) {
            System.out.println("  ERROR2  ");
            Logger.getLogger(conexiones.class.getName()).log(Level.SEVERE,
                    null, ex);
        }
        // Reached after success and after either catch, so a failed call returns the connection
        // from an earlier call, or null.
        return con;
    }

    public Connection conectarOracle() {
        try {
            DriverManager.registerDriver(new OracleDriver());
            String connectionUrl = "jdbc:oracle:thin:@" + server + ":" + puerto
                    + ":" + baseDatos;
            System.out.println("cadena de conexion: " + connectionUrl
                    + " - user: " + usuario + " - clave: ****");
            con = DriverManager.getConnection(connectionUrl, usuario, clave);

        } catch (SQLException ex) {
            Logger.getLogger(conexiones.class.getName()).log(Level.SEVERE,
                    null, ex);
            System.out.print("Fallo la conexion: " + ex.getMessage());
        } finally {
            // The return in finally hands back con on every path, whether the connection opened or
            // the catch ran.
            return con;
        }
    }

    public Connection conectarMySql() {
        try {
            Class.forName("com.mysql.jdbc.Driver");
            String connectionUrl = "jdbc:mysql://" + server + ":" + puerto + "/" + baseDatos
                    + "?" + "user=" + usuario + "&password=" + clave;
            con = DriverManager.getConnection(connectionUrl);

        } catch (Exception ex) {
            Logger.getLogger(conexiones.class.getName()).log(Level.SEVERE,
                    null, ex);
            System.out.print("Fallo la conexion: " + ex.getMessage());
        } finally {
            return con;
        }
    }

    /**
     * Returns true when there was no open connection or it closed without error, and false when
     * isClosed or close threw.
     */
    public boolean cerrarConexion() {
        boolean resultado = false;
        try {
            if (con != null && !con.isClosed()) {
                con.close();
            }
            resultado = true;
        } catch (Exception e) {
            System.out.printf(
                    this.getClass().getName()
                    + ": cerrarConexion()-> ERROR AL CERRAR LA CONEXION -->"
                    + e.getMessage());
            resultado = false;
            return resultado;
        } finally {
            return resultado;
        }
    }
}
