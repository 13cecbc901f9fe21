package mx.edu.zennotix.asistencia_sia.Views.ConexionSQLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the local database and creates the tables of Utilidades in it.
 */
public class ConexionSQLiteHelper extends SQLiteOpenHelper {

    public ConexionSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(Utilidades.CREATE_TABLA_USUARIO);
        db.execSQL(Utilidades.CREATE_TABLE_ALUMNO);
        db.execSQL(Utilidades.CREATE_TABLE_ASISTENCIA);
        db.execSQL(Utilidades.CREATE_TABLE_DETALLE_ASISTENCIA);
        db.execSQL(Utilidades.CREATE_TABLE_GRUPO);
    }

    /**
     * The schema has a single version, so there is nothing to upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
