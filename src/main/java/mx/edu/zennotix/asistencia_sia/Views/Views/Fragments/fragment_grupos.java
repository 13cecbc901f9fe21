/*
 * Shows the signed-in teacher's groups in a list and uploads attendance taken offline. On
 * creation, the database name and the user id come from shared preferences. With a network, the
 * teacher's groups are requested from the server. Meanwhile, attendance rows still marked LOCAL
 * are read from SQLite and sent one by one, and each is marked SERVIDOR once the server accepts
 * it. Without a network, or when the request fails or returns no teacher, the groups come from the
 * local grupo table instead. Both paths end in procesarRespuesta, which sets a new adapter on the
 * list.
 */
package mx.edu.zennotix.asistencia_sia.Views.Views.Fragments;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mx.edu.zennotix.asistencia_sia.R;
import mx.edu.zennotix.asistencia_sia.Views.ConexionSQLite.ConexionSQLiteHelper;
import mx.edu.zennotix.asistencia_sia.Views.Model.Asistencia;
import mx.edu.zennotix.asistencia_sia.Views.Model.Grupo;
import mx.edu.zennotix.asistencia_sia.Views.Model.Profesor;
import mx.edu.zennotix.asistencia_sia.Views.Model.grupoAsistencia;
import mx.edu.zennotix.asistencia_sia.Views.remote.api.ApiManager;
import mx.edu.zennotix.asistencia_sia.Views.remote.api.IGetDataService;
import mx.edu.zennotix.asistencia_sia.Views.response.BaseResponse;
import mx.edu.zennotix.asistencia_sia.Views.utils.Network;
import mx.edu.zennotix.asistencia_sia.Views.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class fragment_grupos extends Fragment {

    private Context context;
    private RecyclerView rcGrupos;
    private RecyclerView.LayoutManager manager;
    private AdapterGrupos adapterGrupos;
    private List<Grupo> dataSet;
    View view;
    private ProgressBar progressBar;

    private String usuario="";
    private String baseDatos="";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_grupos, container, false);

        // baseDatos and usuario must be read before init, because every SQLite helper opens the
        // database named by baseDatos and every query and request filters by usuario.
        baseDatos = leerValor(context,"BaseDatos");

        usuario = leerValor(context,"usuario");

        // The progress bar is looked up before init, since getProfesor shows it as soon as it
        // starts.
        progressBar = view.findViewById(R.id.pBar);

        init();


        return view;
    }

    /**
     * Reads a string from the activity's private "mispreferencias" store and returns an empty
     * string when the key is absent. The preferences are reached through getActivity, so this
     * works before init sets the context field.
     */
    public String leerValor(Context context, String keyPref)
    {
        //obtenemos las preferencias guardadas del dispositivo.
        SharedPreferences prefs = getActivity().getSharedPreferences("mispreferencias",
                Context.MODE_PRIVATE) ;
        return (prefs.getString(keyPref, ""));
    }

    private void init() {

        // context is set here, before verificarConexion and the database helpers, which all use
        // it.
        context = getActivity();
        manager = new LinearLayoutManager(getActivity());

        // Recycler View
        rcGrupos = view.findViewById(R.id.recycler_view);
        rcGrupos.setHasFixedSize(true);
        rcGrupos.setLayoutManager(manager);
        rcGrupos.setDrawingCacheEnabled(true);
        rcGrupos.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);

        // getProfesor only enqueues its request, so the upload of local attendance runs while the
        // group request is still pending. An exception from the upload, for example when the local
        // user row is missing, is caught here so the group list still loads.
        if(verificarConexion())
        {
            getProfesor(usuario);

            try { enviarPasesLocales();}
            catch (Exception e){ }
        }
        else
        {
            getGruposSinConexion();
        }

    }

    /**
     * Returns true only when Network reports a connection; otherwise it shows a toast and returns
     * false.
     */
    public boolean verificarConexion()
    {
        boolean verificar = false;

        if (Network.isNetworkAvailable(context)) {
            verificar = true;
        }
        else{ Util.showToast(context,"SIN CONEXI\u00d3N"); }

        return  verificar;

    }

    private void getProfesor(String usuario)
    {
        progressBar.setVisibility(View.VISIBLE);

        IGetDataService service = ApiManager.createService(IGetDataService.class);
        Call<Profesor> call = service.getProfesor(usuario);

        call.enqueue(new Callback<Profesor>() {
            @Override
            public void onResponse(Call<Profesor> call, Response<Profesor> response) {

                // A body counts as a teacher only when its id is non-null, and then its groups
                // fill the list. Any exception in this handler is caught and the screen stays as
                // it was.
                try {if(response.body() != null && response.body().getId() != null){

                    Profesor profesor = response.body();

                    procesarRespuesta(profesor.getGrupo());
                    progressBar.setVisibility(View.INVISIBLE);

                }else {
                    // An error status or an empty answer shows the saved groups, as a failed
                    // request does.
                    getGruposSinConexion();
                    progressBar.setVisibility(View.INVISIBLE);
                }
                }catch (Exception e){   }

            }
            @Override
            public void onFailure(Call<Profesor> call, Throwable t) {
                // A request that never gets an answer falls back to the groups saved on the
                // device.
                progressBar.setVisibility(View.INVISIBLE);
                getGruposSinConexion();
                Log.wtf("FAIL",t.getMessage());

            }
        });
    }

    /**
     * Loads the user's groups from the local grupo table, matching usuario_ID to the current user.
     * The query reads no student or attendance counts, so both show as "-". When no row matches, a
     * toast appears and the list keeps whatever adapter it had.
     */
    private void getGruposSinConexion()
    {
        ConexionSQLiteHelper conn=new ConexionSQLiteHelper(context, baseDatos,null,1);

        String[] parametros = {usuario};
        String[] respuesta = {"id","usuario_ID","materia_nombre","materia_id","grupo_id"};
        SQLiteDatabase db = conn.getReadableDatabase();
        Cursor cursor = db.query("grupo",respuesta,"usuario_ID=?",parametros,null,null,null);

        ArrayList<Grupo> grupos = new ArrayList<Grupo>();

        Log.d("1", "-------------------------CURSOR TIENE---------------------------------------------"+cursor.getCount());

        while(cursor.moveToNext())
        {
            Grupo grupo = new Grupo();
            grupo.setId(cursor.getString(cursor.getColumnIndex("id")));
            grupo.setGrupo_id(cursor.getString(cursor.getColumnIndex("grupo_id")));
            grupo.setMateria_id(cursor.getString(cursor.getColumnIndex("materia_id")));
            grupo.setMateria_nombre(cursor.getString(cursor.getColumnIndex("materia_nombre")));
            grupo.setAlumnos("-");
            grupo.setAsistencias("-");

            grupos.add(grupo);

        }

        if(grupos.size() == 0)
        {
            Util.showToast(context,"Ocurrio un error al cargar los grupos");
        }
        else
        {
            procesarRespuesta(grupos);
        }
    }



    /**
     * A null list is ignored; otherwise it replaces dataSet and a new adapter is set, so each call
     * redraws the whole list.
     */
    private void procesarRespuesta(List<Grupo> grupos)
    {
        if(grupos != null)
        {
            dataSet = grupos;
            adapterGrupos = new AdapterGrupos(dataSet, context);
            rcGrupos.setAdapter(adapterGrupos);
        }
    }

    /**
     * Sends every attendance record the current user saved while offline, that is, each asistencia
     * row whose profesor_id is the user and whose estatus is LOCAL. The plantel id is read once
     * from the local usuario table and set on every record. Each record carries its student marks
     * from detalleAsistencia and is sent with its own request as soon as it is built.
     */
    private void enviarPasesLocales()
    {
        ConexionSQLiteHelper conn=new ConexionSQLiteHelper(context, baseDatos,null,1);

        String plantelID = getPlantelIDLocal(usuario);

        String estatus = "LOCAL";

        String[] parametros = {usuario,estatus};

        SQLiteDatabase dbEscritura = conn.getWritableDatabase();

        SQLiteDatabase db = conn.getReadableDatabase();

        final String sql = "SELECT * FROM asistencia WHERE profesor_id = ? AND estatus = ?";
        Cursor cursor = db.rawQuery(sql, parametros);

        Log.d("1", "-------------------------PASES DE ASISTENCIA LOCALES---------------------------------------------");

        while(cursor.moveToNext())
        {
            Asistencia asistencia = new Asistencia();
            asistencia.setGrupo_clave(cursor.getString(cursor.getColumnIndex("grupo_clave")));
            asistencia.setMateria_id(cursor.getString(cursor.getColumnIndex("materia_id")));
            asistencia.setProfesor_id(cursor.getString(cursor.getColumnIndex("profesor_id")));
            asistencia.setPlantel_id(plantelID);
            asistencia.setHora(cursor.getString(cursor.getColumnIndex("hora")));



            String dateString = cursor.getString(cursor.getColumnIndex("fecha"));

            // The stored fecha text is parsed with the English pattern that Date.toString
            // produces. When parsing fails, the record is still sent, without a fecha set.
            SimpleDateFormat dateFormat = new SimpleDateFormat("EE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);

            Date convertDate = new Date();

            Log.d("1", "------------------------fecha sin convertir------------------   "+cursor.getColumnIndex("fecha"));

            try {
                convertDate = dateFormat.parse(dateString);
                asistencia.setFecha(convertDate);
                Log.d("1", "-------------------------LA FECHA------------------------------------ "+convertDate);

            } catch (ParseException e) {
                e.printStackTrace();
                Log.d("1", "-------------------------LA FECHA------------------------------------ "+e);
            }

            String asistencia_id =cursor.getString(cursor.getColumnIndex("id"));
            String [] paramet = {asistencia_id};



            Log.d("1", "-------------------------LA asistencia ID ES:------------------------------------ "+asistencia_id);

            // Student marks are linked to their record by asistencia_id, and the matricula column
            // becomes alumno_id on each mark.
            String sqlDetalleAsis = "SELECT * FROM detalleAsistencia WHERE asistencia_id = ?";
            Cursor curs = db.rawQuery(sqlDetalleAsis, paramet);

            ArrayList<grupoAsistencia> listaAsis = new ArrayList<grupoAsistencia>();

            Log.d("1", "-------------------------CONSULTA DE ALUMNOS TIENE:------------------------------------ "+curs.getCount());

            while(curs.moveToNext())
            {
                grupoAsistencia gp = new grupoAsistencia();

                gp.setAsistencia(curs.getString(curs.getColumnIndex("asistencia")));

                gp.setObservaciones(curs.getString(curs.getColumnIndex("observaciones")));

                gp.setAlumno_id(curs.getString(curs.getColumnIndex("matricula")));

                listaAsis.add(gp);

            }

            asistencia.setGrupo(listaAsis);

            // Requests are asynchronous, so the records may reach the server and be marked in any
            // order.
            guardarAsistencia(asistencia);


        }
    }

    /**
     * Posts one record to the server and shows the progress bar; the callback only updates the
     * local row.
     */
    public void guardarAsistencia(final Asistencia asistencia)
    {
        progressBar.setVisibility(View.VISIBLE);
        IGetDataService service = ApiManager.createService(IGetDataService.class);
        Call<BaseResponse> call = service.guardarAsistencia(asistencia);

        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                // The local row is found by the id built here from grupo_clave, materia_id and
                // hora joined with "_". For example "3A", "15" and "08:00" give "3A_15_08:00". The
                // row changes from LOCAL to SERVIDOR only once the server accepts it. A call that
                // fails or gets an error status keeps it LOCAL, so it is sent again the next time
                // this list opens with a connection.
                if (response.isSuccessful()) actualizarPaseLocal(asistencia.getGrupo_clave()+"_"+asistencia.getMateria_id()+"_"+asistencia.getHora());


            }
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Returns the plantel_ID of the usuario row whose id matches. With no such row the cursor read
     * throws, and enviarPasesLocales stops before sending anything.
     */
    public String getPlantelIDLocal(String usuarioID)
    {
        ConexionSQLiteHelper conn=new ConexionSQLiteHelper(context, baseDatos,null,1);

        String[] parametros = {usuarioID};
        String[] respuesta = {"id","plantel_ID"};
        SQLiteDatabase db = conn.getReadableDatabase();
        Cursor cursor = db.query("usuario",respuesta,"id=?",parametros,null,null,null);

        cursor.moveToFirst();

        String plantelID = cursor.getString(cursor.getColumnIndex("plantel_ID"));

        return plantelID;
    }

    /**
     * Sets estatus to SERVIDOR on the asistencia row with this id, which keeps enviarPasesLocales
     * from sending it again; an id with no row changes nothing.
     */
    public void actualizarPaseLocal(String asistencia_ID)
    {
        ConexionSQLiteHelper conn=new ConexionSQLiteHelper(context, baseDatos,null,1);


        SQLiteDatabase db = conn.getWritableDatabase();

        ContentValues values = new ContentValues();
        //Segundo parametro son los valores que se van a actualizar
        String[] param = {asistencia_ID};

        values.put("estatus", "SERVIDOR");

        db.update("asistencia",values,"id=?",param);

    }
}
