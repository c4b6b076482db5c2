package dataSql;

/**
 * Parametro de un procedimiento almacenado: nombre, tipo, valor y tamaño
 *
 */
public class tipoDatos {

    // tipos de parametro de un SP
    public enum TIPO_PARAMETRO {
        /**
         * Each constant fixes both the direction and the SQL type of the parameter.
         */
        PARAMIN_INTEGER, PARAMIN_DOUBLE, PARAMIN_STRING,
        PARAMOUT_INTEGER, PARAMOUT_DOUBLE, PARAMOUT_STRING
    }

    // tipos de base de datos de la fuente de datos
    public enum TIPO_DATABASE {
        DB_ACCESS, DB_MYSQL, DB_SQLSERVER, DB_ORACLE, DB_SYBASE
    }

    private String nombre;
    private TIPO_PARAMETRO tipo;
    /**
     * Nothing here checks that the class of valor matches tipo; the constructor stores whatever it
     * is given.
     */
    private Object valor;
    private int size;

    /**
     *
     * @param nombre
     * @param tipo
     * @param valor
     *            String, Integer o Double segun el tipo
     * @param size
     *            tamaño de un parametro de salida varchar
     */
    public tipoDatos(String nombre, TIPO_PARAMETRO tipo, Object valor, int size) {
        this.nombre = nombre;
        this.tipo = tipo;
        this.valor = valor;
        this.size = size;
    }

    public String getNombre() {
        return nombre;
    }

    public TIPO_PARAMETRO getTipo() {
        return tipo;
    }

    public Object getValor() {
        return valor;
    }

    public int getSize() {
        return size;
    }
}
