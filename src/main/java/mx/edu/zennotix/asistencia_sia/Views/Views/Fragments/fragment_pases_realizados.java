/*
 * Shows today's attendance passes for the teacher stored under "usuario" in the app preferences,
 * and shows how many groups that teacher has. When the device is online it loads the passes from
 * the server and then uploads each local SQLite pass whose estatus is "LOCAL", marking it
 * "SERVIDOR" once the server accepts it. When offline, or when the server fetch fails, it lists
 * those unsent local passes instead. The usuario and baseDatos fields, set in onCreateView, drive
 * every API call and every database open. The context field is set in init before any path that
 * needs it runs.
 */
package mx.edu.zennotix.asistencia_sia.Views.Views.Fragments;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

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

public class fragment_pases_realizados extends Fragment {

    /**
     * Inflated layout, kept so init can look up the RecyclerView after onCreateView has bound the
     * other widgets.
     */
    View view;
    /**
     * Set in init from getActivity(); it is still null while onCreateView reads the preferences.
     */
    private Context context;
    private RecyclerView.LayoutManager manager;
    private RecyclerView rcPases;
    /**
     * Holds whichever list was last shown: the server response or the local passes built by
     * obtenerPasesLocales.
     */
    private List<Asistencia> dataSet;
    private AdapterPasesAsistencia adapterPasesAsistencia;
    private ProgressBar progressBar;
    private TextView txtGrupos, txtTotalAsistencia, txtView1, txtView2, txtView3, txtNomConalep1, txtNomConalep2;
    /**
     * Both default to "" and are replaced from the preferences; baseDatos names the SQLite file
     * opened by every ConexionSQLiteHelper here.
     */
    private String usuario = "", baseDatos = "";
    private Typeface segoeUI;
    /**
     * Asset path of the font loaded in onCreateView and applied to the labels and counters.
     */
    private String fuente = "segoeUI.ttf";


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_pases_realizados, container, false);
        // Missing keys come back as "", so an unset user sends an empty id to the API and the
        // local queries.
        usuario = leerValor(context, "usuario");
        baseDatos = leerValor(context, "BaseDatos");
        //obtener numero de grupos totales
        txtGrupos = view.findViewById(R.id.txtgrupos);
        // The typeface must exist before getProfesor or procesarRespuesta apply it to the
        // counters.
        segoeUI = Typeface.createFromAsset(getActivity().getAssets(), fuente);
        txtTotalAsistencia = view.findViewById(R.id.txtTotalAsistencia);
        txtView1 = view.findViewById(R.id.txtView1);
        txtView2 = view.findViewById(R.id.txtView2);
        txtView3 = view.findViewById(R.id.txtView3);
        txtNomConalep1 = view.findViewById(R.id.txtNomConalep1);
        txtNomConalep2 = view.findViewById(R.id.txtNomConalep2);

        txtView1.setTypeface(segoeUI);
        txtView2.setTypeface(segoeUI);
        txtView3.setTypeface(segoeUI);
        txtNomConalep1.setTypeface(segoeUI);
        txtNomConalep2.setTypeface(segoeUI);

        progressBar = view.findViewById(R.id.pBar);
        // Starts the group count request before init sets up the list; its callback runs later on
        // the main thread, after init has set context.
        getProfesor(usuario);
        init();
        return view;
    }

    /**
     * Reads a string from the private "mispreferencias" file through the hosting activity,
     * returning "" when the key is absent.
     */
    public String leerValor(Context context, String keyPref) {
        SharedPreferences prefs = getActivity().getSharedPreferences("mispreferencias", Context.MODE_PRIVATE);
        String text = prefs.getString(keyPref, "");
        return text;
    }

    private void init() {
        // Must run before verificarConexion, which builds its toast and network check from this
        // context.
        context = getActivity();
        manager = new LinearLayoutManager(getActivity());
        rcPases = view.findViewById(R.id.recycler_view_main);
        // Fixed size and a low quality drawing cache are view tuning only; the adapter is attached
        // later by procesarRespuesta.
        rcPases.setHasFixedSize(true);
        rcPases.setLayoutManager(manager);
        rcPases.setDrawingCacheEnabled(true);
        rcPases.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        //Verificar conexion para ver si enviar pases locales
        if (verificarConexion()) {
            // The server fetch is asynchronous, so enviarPasesLocales starts right away without
            // waiting for it. Any exception from the local upload, such as a missing usuario row
            // in getPlantelIDLocal, is swallowed here.
            obtenerPasesAsistencia();
            try {
                enviarPasesLocales();
            } catch (Exception e) {

            }
        } else {
            obtenerPasesLocales();
        }
    }

    /**
     * Requests today's passes for usuario. A reply with a null body, as from an error status,
     * leaves the list unchanged, while a transport failure falls back to the local passes.
     */
    public void obtenerPasesAsistencia() {
        IGetDataService service = ApiManager.createService(IGetDataService.class);
        Call<List<Asistencia>> call = service.getAsistenciasHoy(usuario);

        call.enqueue(new Callback<List<Asistencia>>() {
            @Override
            public void onResponse(Call<List<Asistencia>> call, Response<List<Asistencia>> response) {
                procesarRespuesta(response.body());
            }

            @Override
            public void onFailure(Call<List<Asistencia>> call, Throwable t) {
                Log.wtf("FAIL", t.getMessage());
                obtenerPasesLocales();
            }
        });
    }

    /**
     * A null list is ignored. Otherwise the counter shows the list size and a new adapter replaces
     * the old one. An empty list shows 0 and an empty RecyclerView.
     */
    private void procesarRespuesta(List<Asistencia> response) {
        if (response != null) {
            txtTotalAsistencia.setText(Integer.toString(response.size()));
            txtTotalAsistencia.setTypeface(segoeUI);
            dataSet = response;
            adapterPasesAsistencia = new AdapterPasesAsistencia(dataSet, context);
            rcPases.setAdapter(adapterPasesAsistencia);
        }
    }

    /**
     * Shows the progress bar and asks the server for the teacher record. The bar is hidden only
     * when a body with a non-null id arrives. On failure, or on an empty body, it stays visible.
     */
    private void getProfesor(String usuario) {
        progressBar.setVisibility(View.VISIBLE);
        IGetDataService service = ApiManager.createService(IGetDataService.class);
        Call<Profesor> call = service.getProfesor(usuario);

        call.enqueue(new Callback<Profesor>() {
            @Override
            public void onResponse(Call<Profesor> call, Response<Profesor> response) {
                try {
                    if (response.body() != null && response.body().getId() != null) {
                        // Counts groups by iterating, which gives the same number as
                        // grupos.size(). For three groups, total ends at 3 and txtGrupos shows
                        // "3".
                        int total = 0;
                        Profesor profesor = response.body();
                        List<Grupo> grupos = profesor.getGrupo();

                        for (Grupo row : grupos) {
                            total++;
                        }
                        Log.d("1", "TOTAL DE GRUPOSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS EN FOR" + total);
                        Log.d("1", "TOTAL DE GRUPOSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSS SIZE" + grupos.size());

                        txtGrupos.setText(Integer.toString(total));
                        txtGrupos.setTypeface(segoeUI);
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {

                }
            }
            @Override
            public void onFailure(Call<Profesor> call, Throwable t) {
                Util.showToast(context, "Ocurrio un error");
                Log.wtf("FAIL", t.getMessage());
            }
        });
    }

    /**
     * Returns whether Network reports a connection and shows the no_network toast when it does
     * not. Callers use it once, in init, to pick the online or offline path.
     */
    public boolean verificarConexion() {
        if (Network.isNetworkAvailable(context)) {
            return true;
        } else {
            Util.showToast(context, context.getResources().getString(R.string.no_network));
            return false;
        }
    }

    /**
     * Reads every asistencia row for usuario whose estatus is "LOCAL", rebuilds it with its
     * student details, and sends each one to the server as its own asynchronous request. The rows
     * are not changed here; only a successful reply in guardarAsistencia marks them as sent.
     */
    private void enviarPasesLocales() {
        ConexionSQLiteHelper conn = new ConexionSQLiteHelper(context, baseDatos, null, 1);
        //Obtener el plantel del usuario
        String plantelID = getPlantelIDLocal(usuario);
        String estatus = "LOCAL";


        String[] parametros = {usuario, estatus};
        SQLiteDatabase db = conn.getWritableDatabase();
        SQLiteDatabase db2 = conn.getReadableDatabase();

        Cursor cursor = db2.rawQuery(
                "SELECT * FROM asistencia WHERE profesor_id = ? AND estatus = ?", parametros);

        Log.d("1", "-------------------------PASES DE ASISTENCIA LOCALES---------------------------------------------");

        while (cursor.moveToNext()) {
            Asistencia asistencia = new Asistencia();

            asistencia.setGrupo_clave(cursor.getString(cursor.getColumnIndex("grupo_clave")));
            asistencia.setMateria_id(cursor.getString(cursor.getColumnIndex("materia_id")));
            asistencia.setProfesor_id(cursor.getString(cursor.getColumnIndex("profesor_id")));
            asistencia.setPlantel_id(plantelID);
            asistencia.setHora(cursor.getString(cursor.getColumnIndex("hora")));
            String dateString = cursor.getString(cursor.getColumnIndex("fecha"));
            // The pattern matches the text produced by Date.toString(), and an English locale is
            // used so day and month names parse on any device locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat("EE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
            Date convertDate = new Date();
            Log.d("1", "------------------------fecha sin convertir------------------   " + cursor.getColumnIndex("fecha"));

            try {
                // If parsing fails, fecha is left unset on the pass and the pass is still
                // uploaded. convertDate's initial value is never used.
                convertDate = dateFormat.parse(dateString);
                asistencia.setFecha(convertDate);
                Log.d("1", "-------------------------LA FECHA------------------------------------ " + convertDate);
            } catch (ParseException e) {
                e.printStackTrace();
                Log.d("1", "-------------------------LA FECHA------------------------------------ " + e);

            }

            String asistencia_id = cursor.getString(cursor.getColumnIndex("id"));
            String[] paramet = {asistencia_id};
            Log.d("1", "-------------------------LA asistencia ID ES:------------------------------------ " + asistencia_id);
            // Loads the per-student rows that belong to this local pass through its id column. The
            // matricula column becomes the student id on each grupoAsistencia.
            Cursor curs = db2.rawQuery(
                    "SELECT * FROM detalleAsistencia WHERE asistencia_id = ?", paramet);
            ArrayList<grupoAsistencia> listaAsis = new ArrayList<grupoAsistencia>();
            Log.d("1", "-------------------------CONSULTA DE ALUMNOS TIENE:------------------------------------ " + curs.getCount());

            while (curs.moveToNext()) {
                grupoAsistencia gp = new grupoAsistencia();

                gp.setAsistencia(curs.getString(curs.getColumnIndex("asistencia")));
                gp.setObservaciones(curs.getString(curs.getColumnIndex("observaciones")));
                gp.setAlumno_id(curs.getString(curs.getColumnIndex("matricula")));
                listaAsis.add(gp);

            }
            asistencia.setGrupo(listaAsis);
            // Each pass is sent as soon as it is built, so several requests can be in flight at
            // once.
            guardarAsistencia(asistencia);

        }
    }


    /**
     * Sends one pass and, on any successful HTTP status, marks the local row as sent. On transport
     * failure nothing changes, so the row stays "LOCAL" and is sent again the next time init runs
     * online.
     */
    public void guardarAsistencia(final Asistencia asistencia) {
        progressBar.setVisibility(View.VISIBLE);
        IGetDataService service = ApiManager.createService(IGetDataService.class);
        Call<BaseResponse> call = service.guardarAsistencia(asistencia);


        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                //Actualizar estatus de pases en local a servidor, solo si el servidor lo aceptó
                String asistencia_id = asistencia.getGrupo_clave() + "_" + asistencia.getMateria_id() + "_" + asistencia.getHora();
                if (response.isSuccessful()) actualizarPaseLocal(asistencia_id);
            }


            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
            }
        });

    }

    /**
     * Returns plantel_ID from the usuario table row whose id matches. A matching row must exist,
     * because reading from an empty cursor after moveToFirst throws.
     */
    public String getPlantelIDLocal(String usuarioID) {
        //Mostrar plantel del usuario local
        ConexionSQLiteHelper conn = new ConexionSQLiteHelper(context, baseDatos, null, 1);
        String[] parametros = {usuarioID};
        String[] respuesta = {"id", "plantel_ID"};
        SQLiteDatabase db2 = conn.getReadableDatabase();
        Cursor cursor = db2.query("usuario", respuesta, "id=?", parametros, null, null, null);
        cursor.moveToFirst();
        String plantelID = cursor.getString(cursor.getColumnIndex("plantel_ID"));
        return plantelID;
    }

    /**
     * Changes estatus from "LOCAL" to "SERVIDOR" for the row with this id, so later runs of
     * enviarPasesLocales and obtenerPasesLocales skip it. An id that matches no row updates
     * nothing.
     */
    public void actualizarPaseLocal(String asistencia_ID) {
        ConexionSQLiteHelper conn = new ConexionSQLiteHelper(context, baseDatos, null, 1);
        SQLiteDatabase db = conn.getWritableDatabase();
        ContentValues values = new ContentValues();
        String[] param = {asistencia_ID};
        values.put("estatus", "SERVIDOR");
        db.update("asistencia", values, "id=?", param);
    }

    /**
     * Builds the same Asistencia objects as enviarPasesLocales from the "LOCAL" rows for usuario.
     * It collects them into a list instead of uploading them, so offline the screen and the
     * counter show only passes not yet accepted by the server.
     */
    private void obtenerPasesLocales() {
        ConexionSQLiteHelper conn = new ConexionSQLiteHelper(context, baseDatos, null, 1);
        //Obtener el plantel del usuario
        String plantelID = getPlantelIDLocal(usuario);
        String estatus = "LOCAL";


        String[] parametros = {usuario, estatus};
        SQLiteDatabase db = conn.getWritableDatabase();
        SQLiteDatabase db2 = conn.getReadableDatabase();

        Cursor cursor = db2.rawQuery(
                "SELECT * FROM asistencia WHERE profesor_id = ? AND estatus = ?", parametros);

        Log.d("1", "-------------------------PASES DE ASISTENCIA LOCALES---------------------------------------------");
        ArrayList<Asistencia> asistenciaArrayList = new ArrayList<>();

        while (cursor.moveToNext()) {
            Asistencia asistencia = new Asistencia();

            asistencia.setGrupo_clave(cursor.getString(cursor.getColumnIndex("grupo_clave")));
            asistencia.setMateria_id(cursor.getString(cursor.getColumnIndex("materia_id")));
            asistencia.setProfesor_id(cursor.getString(cursor.getColumnIndex("profesor_id")));
            asistencia.setPlantel_id(plantelID);
            asistencia.setHora(cursor.getString(cursor.getColumnIndex("hora")));
            String dateString = cursor.getString(cursor.getColumnIndex("fecha"));
            SimpleDateFormat dateFormat = new SimpleDateFormat("EE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
            Date convertDate = new Date();
            // These logs print column indexes, not the values stored in the columns.
            Log.d("1", "------------------------EL ESTATUS ES------------------   " + cursor.getColumnIndex("estatus"));
            Log.d("1", "------------------------fecha sin convertir------------------   " + cursor.getColumnIndex("fecha"));

            try {
                convertDate = dateFormat.parse(dateString);
                asistencia.setFecha(convertDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String asistencia_id = cursor.getString(cursor.getColumnIndex("id"));
            String[] paramet = {asistencia_id};
            Log.d("1", "-------------------------LA asistencia ID ES:------------------------------------ " + asistencia_id);
            Cursor curs = db2.rawQuery(
                    "SELECT * FROM detalleAsistencia WHERE asistencia_id = ?", paramet);
            ArrayList<grupoAsistencia> listaAsis = new ArrayList<grupoAsistencia>();
            Log.d("1", "-------------------------CONSULTA DE ALUMNOS TIENE:------------------------------------ " + curs.getCount());

            while (curs.moveToNext()) {
                grupoAsistencia gp = new grupoAsistencia();

                gp.setAsistencia(curs.getString(curs.getColumnIndex("asistencia")));
                gp.setObservaciones(curs.getString(curs.getColumnIndex("observaciones")));
                gp.setAlumno_id(curs.getString(curs.getColumnIndex("matricula")));
                listaAsis.add(gp);

            }
            asistencia.setGrupo(listaAsis);
            asistenciaArrayList.add(asistencia);
        }

        // The list is never null here, so procesarRespuesta always replaces the adapter, showing 0
        // when no local passes exist.
        procesarRespuesta(asistenciaArrayList);
    }

}
