/*
 * SUSTITUTO para las pruebas: los servidores SQL Server y Oracle no corren en estas maquinas.
 * Este driver JDBC acepta las URL que arma conexion.conexiones para ellos y pasa la conexion
 * al MariaDB de ese servidor y puerto (base, usuario y clave de la URL), que hace el trabajo
 * real. En la conexion de SQL Server pasa el lote T-SQL que arma dataSql_2 a la forma de MariaDB.
 */
package sustituto;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class driverSustituto implements Driver {

    private static final String SQLSERVER = "jdbc:sqlserver://";
    private static final String ORACLE = "jdbc:oracle:thin:@";

    static {
        try {
            DriverManager.registerDriver(new driverSustituto());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public boolean acceptsURL(String url) {
        return url.startsWith(SQLSERVER) || url.startsWith(ORACLE);
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        Properties datos = new Properties();
        datos.putAll(info);
        String servidor;
        String base;
        if (url.startsWith(SQLSERVER)) {
            // <server>:<port>;databaseName=<db>;user=<u>;password=<p>
            String[] partes = url.substring(SQLSERVER.length()).split(";");
            servidor = partes[0];
            for (int i = 1; i < partes.length; i++) {
                String[] par = partes[i].split("=", 2);
                datos.setProperty(par[0], par[1]);
            }
            base = datos.getProperty("databaseName");
        } else {
            // <server>:<port>:<db>, usuario y clave en info
            String resto = url.substring(ORACLE.length());
            servidor = resto.substring(0, resto.lastIndexOf(':'));
            base = resto.substring(resto.lastIndexOf(':') + 1);
        }
        // Every accepted URL, for SQL Server or Oracle, opens a MariaDB connection, so the SQL
        // runs on MariaDB rather than on the server the URL names.
        Connection con = DriverManager.getConnection("jdbc:mysql://" + servidor + "/" + base,
                datos.getProperty("user"), datos.getProperty("password"));
        if (url.startsWith(ORACLE)) {
            return con;
        }
        return (Connection) Proxy.newProxyInstance(driverSustituto.class.getClassLoader(),
                new Class<?>[] { Connection.class }, (proxy, metodo, args) -> {
                    // Only prepareStatement text is rewritten from T-SQL; createStatement and
                    // prepareCall pass through unchanged, unlike SQL Server, which runs T-SQL from
                    // any of them.
                    if (metodo.getName().equals("prepareStatement")) {
                        args[0] = aMariaDb((String) args[0]);
                    }
                    try {
                        return metodo.invoke(con, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }

    /**
     * Pasa el lote T-SQL (DECLARE, EXEC, select) a un CALL de MariaDB, dentro de un bloque
     * anonimo cuando declara salidas
     *
     * @param lote
     * @return
     */
    static String aMariaDb(String lote) {
        String declare = "";
        String select = "";
        if (lote.startsWith("DECLARE")) {
            int fin = lote.indexOf('\n');
            Matcher var = Pattern.compile("@(\\w+) ([^,]+)").matcher(lote.substring(0, fin));
            while (var.find()) {
                // float de T-SQL es de 8 bytes, como double en MariaDB
                String tipo = var.group(2).trim();
                declare += "DECLARE " + var.group(1) + " "
                        + (tipo.equals("float") ? "double" : tipo) + ";\n";
            }
            int sel = lote.lastIndexOf("\nselect ");
            select = lote.substring(sel + 1).replace("@", "") + ";\n";
            lote = lote.substring(fin + 1, sel);
        }
        // EXEC p @a = 'x', @b = 1.0, @c = @salida2 OUTPUT
        Matcher exec = Pattern.compile("EXEC (\\S+)(.*)", Pattern.DOTALL).matcher(lote.trim());
        exec.matches();
        ArrayList<String> valores = new ArrayList<String>();
        Matcher arg = Pattern.compile("@\\w+ = ('(?:[^']|'')*'|[^,]*)").matcher(exec.group(2));
        while (arg.find()) {
            String valor = arg.group(1).trim();
            // en MariaDB la barra invertida escapa: se dobla para guardar el texto de T-SQL
            valores.add(valor.startsWith("'") ? valor.replace("\\", "\\\\")
                    : valor.replace(" OUTPUT", "").replace("@", ""));
        }
        String call = "CALL " + exec.group(1) + "(" + String.join(", ", valores) + ")";
        return declare.length() == 0 ? call
                : "BEGIN NOT ATOMIC\n" + declare + call + ";\n" + select + "END";
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
