/*
 * Names the five local SQLite tables and their columns as string constants, and builds each
 * table's CREATE TABLE statement by joining those same constants. Each statement declares only
 * TEXT columns, with no primary key, NOT NULL, UNIQUE or FOREIGN KEY clause, so the database
 * itself enforces nothing. Because every statement is assembled from the column constants, queries
 * should use these constants rather than literals, so that renaming a constant changes both the
 * schema and the queries.
 */
package mx.edu.zennotix.asistencia_sia.Views.ConexionSQLite;

public class Utilidades {
    //Usuario
    public static final String TABLA_USUARIO = "usuario";
    public static final String CAMPO_USUARIO_ID = "id";
    public static final String CAMPO_USUARIO_NOMBRE = "nombre";
    public static final String CAMPO_USUARIO_ESTATUS = "estatus";
    public static final String CAMPO_USUARIO_ROL = "rol";
    public static final String CAMPO_USUARIO_PLANTEL_ID = "plantel_ID";
    /**
     * Expands to "CREATE TABLE usuario ( id  TEXT, nombre TEXT,estatus TEXT,rol TEXT,plantel_ID
     * TEXT )"; the missing spaces after some commas are accepted by SQLite.
     */
    public static final String CREATE_TABLA_USUARIO = "CREATE TABLE "+TABLA_USUARIO+" ( "+CAMPO_USUARIO_ID+"  TEXT, "+CAMPO_USUARIO_NOMBRE+" TEXT," +
            CAMPO_USUARIO_ESTATUS+" TEXT,"+CAMPO_USUARIO_ROL+" TEXT," +
            CAMPO_USUARIO_PLANTEL_ID +" TEXT )";
    //Alumnos
    public static final String TABLA_ALUMNO = "alumno";
    public static final String CAMPO_ALUMNO_ID = "id";
    public static final String CAMPO_ALUMNO_MATRICULA = "matricula";
    public static final String CAMPO_ALUMNO_NOMBRE = "nombre";
    public static final String CAMPO_ALUMNO_APELL_PATERNO = "apell_paterno";
    public static final String CAMPO_ALUMNO_APELL_MATERNO = "apell_materno";
    public static final String CAMPO_ALUMNO_GRUPO_ID = "grupo_id";
    /**
     * The created column takes this value exactly as written, so any query on the alumno table
     * must use this constant to reach the same column.
     */
    public static final String CAMPO_ALUMNO_PLANTEL_ID = "plante_id";
    public static final String CREATE_TABLE_ALUMNO = "CREATE TABLE " +
            TABLA_ALUMNO+" ("+CAMPO_ALUMNO_ID+" TEXT, "+CAMPO_ALUMNO_MATRICULA+" TEXT, "+
            CAMPO_ALUMNO_NOMBRE+" TEXT, "+CAMPO_ALUMNO_APELL_PATERNO+" TEXT, "+
            CAMPO_ALUMNO_APELL_MATERNO+" TEXT, "+CAMPO_ALUMNO_GRUPO_ID+" TEXT, "+
            CAMPO_ALUMNO_PLANTEL_ID +" TEXT)";

    //Assitencia
    public static final String TABLA_ASISTENCIA = "asistencia";
    public static final String CAMPO_ASISTENCIA_ID = "id";
    public static final String CAMPO_ASISTENCIA_MATERIA_ID = "materia_id";
    public static final String CAMPO_ASISTENCIA_PROFESOR_ID = "profesor_id";
    public static final String CAMPO_ASISTENCIA_GRUPO_CLAVE = "grupo_clave";
    public static final String CAMPO_ASISTENCIA_PLANTEL_ID = "plantel_id";
    public static final String CAMPO_ASISTENCIA_ESTATUS = "estatus";
    public static final String CAMPO_ASISTENCIA_FECHA = "fecha";
    public static final String CAMPO_ASISTENCIA_HORA ="hora";
    /**
     * Date and time are kept as separate TEXT columns, so whatever format is written is the format
     * that sorting and comparison will see.
     */
    public static final String CREATE_TABLE_ASISTENCIA = "CREATE TABLE " +
            TABLA_ASISTENCIA+" ("+CAMPO_ASISTENCIA_ID+" TEXT, "+CAMPO_ASISTENCIA_MATERIA_ID+" TEXT, "+
            CAMPO_ASISTENCIA_PROFESOR_ID+" TEXT, "+CAMPO_ASISTENCIA_GRUPO_CLAVE+" TEXT, "+
            CAMPO_ASISTENCIA_PLANTEL_ID+" TEXT, "+CAMPO_ASISTENCIA_ESTATUS+" TEXT, "+
            CAMPO_ASISTENCIA_FECHA + " TEXT, "+ CAMPO_ASISTENCIA_HORA + " TEXT)";

    //Detalle Asistencia
    public static final String TABLA_DETALLE_ASISTENCIA ="detalleAsistencia";
    /**
     * Links detail rows to asistencia.id only by matching values, since no FOREIGN KEY is
     * declared: deleting an asistencia row leaves its detail rows in place.
     */
    public static final String CAMPO_DETALLE_ASISTENCIA_ID_FK = "asistencia_id";
    public static final String CAMPO_DETALLE_ASISTENCIA_MATRICULA = "matricula";
    public static final String CAMPO_DETALLE_ASISTENCIA_OBSERVACIONES = "observaciones";
    /**
     * This column has the same name as the asistencia table, but lives in detalleAsistencia.
     */
    public static final String CAMPO_DETALLE_ASISTENCIA_ASISTENCIA = "asistencia";
    public static final String CREATE_TABLE_DETALLE_ASISTENCIA = "CREATE TABLE "+TABLA_DETALLE_ASISTENCIA
            + " (" + CAMPO_DETALLE_ASISTENCIA_ID_FK + " TEXT, " +CAMPO_DETALLE_ASISTENCIA_MATRICULA
            + " TEXT, " + CAMPO_DETALLE_ASISTENCIA_OBSERVACIONES + " TEXT, "
            + CAMPO_DETALLE_ASISTENCIA_ASISTENCIA + " TEXT)";

    //Grupos
    public static final String TABLA_GRUPO = "grupo";
    public static final String CAMPO_GRUPO_ID = "id";
    /**
     * The grupo table holds both its own id and a separate grupo_id column, so a lookup must pick
     * which of the two it means.
     */
    public static final String CAMPO_GRUPO_GRUPO_ID = "grupo_id";
    public static final String CAMPO_GRUPO_MATERIA_ID = "materia_id";
    public static final String CAMPO_GRUPO_MATERIA_NOMBRE = "materia_nombre";
    public static final String CAMPO_GRUPO_USUARIO_ID = "usuario_ID";
    public static final String CREATE_TABLE_GRUPO = "CREATE TABLE " + TABLA_GRUPO + " ( "
            + CAMPO_GRUPO_ID + " TEXT, " + CAMPO_GRUPO_GRUPO_ID+" TEXT, "+CAMPO_GRUPO_MATERIA_ID+ " TEXT, "
            + CAMPO_GRUPO_MATERIA_NOMBRE + " TEXT, " + CAMPO_GRUPO_USUARIO_ID +" TEXT)";





}
