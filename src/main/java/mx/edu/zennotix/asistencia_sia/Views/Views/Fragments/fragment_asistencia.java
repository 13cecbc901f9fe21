/*
 * Shows the students of one group for one subject, lets the teacher mark attendance, and saves it
 * either through the remote API or into a local SQLite database. onCreateView reads the user id
 * and database name from shared preferences and wires the save button. dataSetup then reads the
 * group and subject from the arguments, and init loads the students. Online, obtenerUsuario chains
 * into getAlumnos; offline, or after a failed or id-less user lookup, they come from the alumno
 * table. procesarRespuesta stores the list in dataSet, which the save handler turns into one
 * Asistencia record. guardarAsistencia sends it and falls back to guardarAsistenciaSinConexion,
 * and both end by replacing this fragment with fragment_grupos.
 */
package mx.edu.zennotix.asistencia_sia.Views.Views.Fragments;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mx.edu.zennotix.asistencia_sia.R;
import mx.edu.zennotix.asistencia_sia.Views.ConexionSQLite.ConexionSQLiteHelper;
import mx.edu.zennotix.asistencia_sia.Views.Model.Alumnos;
import mx.edu.zennotix.asistencia_sia.Views.Model.Asistencia;
import mx.edu.zennotix.asistencia_sia.Views.Model.grupoAsistencia;
import mx.edu.zennotix.asistencia_sia.Views.Model.usuario;
import mx.edu.zennotix.asistencia_sia.Views.remote.api.ApiManager;
import mx.edu.zennotix.asistencia_sia.Views.remote.api.IGetDataService;
import mx.edu.zennotix.asistencia_sia.Views.response.BaseResponse;
import mx.edu.zennotix.asistencia_sia.Views.utils.Network;
import mx.edu.zennotix.asistencia_sia.Views.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class fragment_asistencia extends Fragment {
    /**
     * Argument keys shared by createBundle and dataSetup; a bundle built any other way must use
     * these same strings.
     */
    private static String GRUPO_KEY = "some.package.GRUPO_KEY";
    private static String MATERIA_NOMBRE_KEY = "some.package.MATERIA_NOMBRE_KEY";
    private static String MATERIA_ID_KEY = "some.package.MATERIA_ID_KEY";

    //recycler
    private RecyclerView rcGrupos;
    private RecyclerView.LayoutManager manager;
    private AdapterAsistencia adapterAsistencia;
    /**
     * Students shown in the list; stays null until procesarRespuesta receives a non-null list, and
     * the save handler reads each student's status from these same objects.
     */
    private List<Alumnos> dataSet;

    View view;
    private Context context;
    private ProgressBar progressBar;
    public usuario usuarioModel;
    /**
     * Both are read from shared preferences in onCreateView and are empty strings when the key is
     * absent; baseDatos is passed as the database name to ConexionSQLiteHelper.
     */
    private String usuarioID = "";
    private String baseDatos = "";
    private TextView txtMateria, txtGrupo;
    private ScrollView scrollView;
    private FloatingActionButton btn_guardarAsistencia;


    /**
     * grupoID, materiaNom and MateriaId come from the arguments; PlantelId is set only when the
     * online user lookup returns a user with an id, so records saved after an offline load carry
     * an empty plantel id.
     */
    public String grupoID = "";
    public String materiaNom = "";
    public String MateriaId = "";
    public String PlantelId = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated first because the button, progress bar and recycler lookups here and in init
        // all search this view.
        view = inflater.inflate(R.layout.fragment_asistencia,container,false);

        // Runs before init assigns context, so context is still null here; leerValor reads through
        // getActivity() instead of its parameter, so this works.
        usuarioID = leerValor(context, "usuario");
        baseDatos = leerValor(context, "BaseDatos");
        btn_guardarAsistencia = view.findViewById(R.id.btn_guardarAsistencia);

        progressBar = view.findViewById(R.id.pBar);


        // The save handler reads dataSet, which only procesarRespuesta fills. Until the student
        // list has loaded, dataSet is null and a tap does nothing.
        btn_guardarAsistencia.setOnClickListener(new View.OnClickListener() {  //AQUÍ RECUPERAMOS LA ASISTENCIA
            @Override
            public void onClick(View v) {
                if (dataSet == null) return;

                //AQUÍ DESHABILITAMOS EL BOTÓN

                btn_guardarAsistencia.setEnabled(false);

                // Built fresh on each tap from the current state of dataSet.
                ArrayList<grupoAsistencia> grupoAsistencias = new ArrayList<>();
                Asistencia asistencia = new Asistencia();


                // One grupoAsistencia per student, keyed by matricula. AdapterAsistencia has given
                // every student a status, so getAsistencia() is not null here.
                for (Alumnos al: dataSet) {
                    Log.d("MNS","Nombre : "+al.getNombre());
                    Log.d("MNS","Matricula: "+al.getMatricula());
                    Log.d("MNS","Estatus de Asistencia: "+al.getAsistencia());
                    Log.d("MNS","-------------------- ");
                    Log.d("MNS","");

                    grupoAsistencia asi = new grupoAsistencia();
                    asi.setAlumno_id(al.getMatricula());

                    asi.setAsistencia(al.getAsistencia());

                    // Only statuses containing FALTA get an observation; every other entry leaves
                    // observaciones unset.
                    if(al.getAsistencia().contains("FALTA")) asi.setObservaciones("Desconocido");

                    grupoAsistencias.add(asi);
                }

                // One timestamp feeds both fecha and hora, so the two always agree; with the
                // 24-hour HH pattern, five past two and nine seconds in the afternoon becomes
                // 14:05:09.
                Date fecha = new Date();
                asistencia.setFecha(fecha);

                DateFormat hourFormat = new SimpleDateFormat("HH:mm:ss");
                asistencia.setHora(hourFormat.format(fecha));
                asistencia.setMateria_id(MateriaId);
                asistencia.setProfesor_id(usuarioID);
                asistencia.setGrupo_clave(grupoID);
                asistencia.setPlantel_id(PlantelId);
                asistencia.setGrupo(grupoAsistencias);

                // The choice is made once per tap; guardarAsistencia can still fall back to local
                // storage if the request fails.
                if (verificarConexion()){  //VERIFICAR SI SE CUENTA CON UNA CONEXION A LA RED
                    guardarAsistencia( asistencia);  //MANDAMOS LLAMAR EL MÉTODO PARA GUARDAR LA ASISTENCIA
                }else {
                    guardarAsistenciaSinConexion( asistencia); //MANDAMOS LLAMAR EL METODO PARA GUARDAR LA ASISTENCIA SIN INTERNET
                }
            }
        });

        // dataSetup must run before init, because init writes grupoID and materiaNom into the
        // header texts and uses grupoID to load the students.
        dataSetup();
        init();
        return view;
    }

    /**
     * Reads from the activity's private mispreferencias file and returns an empty string for a
     * missing key; the context parameter is not consulted.
     */
    public String leerValor(Context context, String keyPref){ //MÉTODO BÁSICO PARA LEER VALORES GUARDADOS EN LOS ARCHIVOS SHARED PREFERENCES
        return getActivity().getSharedPreferences("mispreferencias", Context.MODE_PRIVATE).getString(keyPref,"");
    }

    /**
     * Builds the arguments dataSetup expects; pass the result to setArguments before the fragment
     * is shown.
     */
    public static Bundle createBundle(String grupo, String materia_id, String materia_nombre)
    {
        Bundle args = new Bundle();
        args.putString(GRUPO_KEY, grupo);
        args.putString(MATERIA_NOMBRE_KEY,materia_nombre);
        args.putString(MATERIA_ID_KEY,materia_id);

        return args;
    }

    private void dataSetup() {
        // getArguments() must be non-null, as with a bundle from createBundle, or the getString
        // calls throw NullPointerException; a missing key yields null.
        Bundle args = getArguments();
        grupoID = args.getString(GRUPO_KEY);
        materiaNom = args.getString(MATERIA_NOMBRE_KEY);
        MateriaId = args.getString(MATERIA_ID_KEY);

    }

    private void init(){
        // context is assigned here, so verificarConexion and every later use of context depend on
        // init having run.
        context = getActivity();
        manager = new LinearLayoutManager(getActivity());
        rcGrupos = view.findViewById(R.id.recycler_view);
        rcGrupos.setHasFixedSize(true);
        rcGrupos.setLayoutManager(manager);
        rcGrupos.setDrawingCacheEnabled(true);
        rcGrupos.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);


        txtGrupo = view.findViewById(R.id.txt_grupo);
        txtMateria = view.findViewById(R.id.txt_materia);

        txtMateria.setText("MATERIA: "+materiaNom);
        txtGrupo.setText("GRUPO: "+grupoID);
        // Online loading is two chained requests, user then students; offline goes straight to the
        // local table.
        if (verificarConexion()){
            obtenerUsuario();  //ACA ESTOY VERIFICANDO MI CONEXION A LA RED.
        }else {
            getAlumnosSinConexion(); //SI NO HAY CONEXIÓN ENTONCES LLAMAMOS A ESTE MÉTODO....
        }
    }

    /**
     * Shows the no_network toast whenever it returns false, so each offline check shows one toast.
     */
    public boolean verificarConexion(){  //VERIFICAR CONEXION
        if(Network.isNetworkAvailable(context))
            return true;
        else
        {
            Util.showToast(context,context.getResources().getString(R.string.no_network));
            return false;
        }
    }


    private void getAlumnosSinConexion() {

        progressBar.setVisibility(View.VISIBLE);


        //RECUPERAR MI LISTA DE ALUMNOS
        ConexionSQLiteHelper conn = new ConexionSQLiteHelper(context,baseDatos,null,1);


        String[] parametros = {grupoID};

        // Projection for the query; each name here must match a getColumnIndex call in the loop
        // below.
        String [] respuesta= {"matricula","id", "nombre", "apell_paterno","apell_materno", "grupo_id", "plante_id" };

        SQLiteDatabase dbRead = conn.getReadableDatabase();
        Cursor cursor;
        Log.d("1", "-------------------------CONSULTA DE ALUMNOS EN PASE DE ASISTENCIA--------------------------------------------"+grupoID);

        cursor = dbRead.query(
                "alumno",respuesta,"grupo_id=?",parametros,null,null,null
        );

        List<Alumnos> alumnosList = new ArrayList<>();

        // Bounds of the group prefix used by the fallbacks, the first eight characters of grupoID;
        // a grupoID shorter than eight characters makes substring throw
        // StringIndexOutOfBoundsException.
        int cambio = 0;
        int extraer = 8;


        //1
        if (cursor.getCount()==0)
        {
            String substraer = grupoID.substring(cambio,extraer);
            String [] para1= {substraer+"18"};    //------------------UN CAMBIO APLICADO, BUSCA GRUPO SIN LETRA
            cursor = dbRead.query("alumno",respuesta,"grupo_id=?",para1,null,null,null);
            Log.d("1", "-------------------------GRUPO CAMBIÓ A--------------------------------------------"+substraer+"18");
        }

        //2
        if (cursor.getCount()==0)
        {
            String substraer = grupoID.substring(cambio,extraer);
            String [] para1= {substraer+"13B"};    //------------------UN CAMBIO APLICADO, BUSCA GRUPO CON LETRA
            cursor = dbRead.query("alumno",respuesta,"grupo_id=?",para1,null,null,null);
            Log.d("1", "-------------------------GRUPO CAMBIÓ A--------------------------------------------"+substraer+"13B");
        }

        //3
        if (cursor.getCount()==0)
        {
            String substraer = grupoID.substring(cambio,extraer);
            String [] para1= {substraer+"08"};    //------------------CAMBIO SIN USAR 18 NI 13B
            cursor = dbRead.query("alumno",respuesta,"grupo_id=?",para1,null,null,null);
            Log.d("1", "-------------------------GRUPO CAMBIÓ A--------------------------------------------"+substraer+"08");
        }


        Log.d("1", "-------------------------TAMAÑO DE CURSOR-------------------------------------------"+cursor.getCount());
        //PROCESAR LA RESPUESTA DE LA CONSULTA
        while (cursor.moveToNext()){
            Alumnos alumnos = new Alumnos();
            alumnos.setId(cursor.getString(cursor.getColumnIndex("id")));
            alumnos.setMatricula(cursor.getString(cursor.getColumnIndex("matricula")));
            alumnos.setNombre(cursor.getString(cursor.getColumnIndex("nombre")));
            alumnos.setApellidoPaterno(cursor.getString(cursor.getColumnIndex("apell_paterno")));
            alumnos.setApellidoMaterno(cursor.getString(cursor.getColumnIndex("apell_materno")));
            alumnos.setGrupo_clave(cursor.getString(cursor.getColumnIndex("grupo_id")));
            alumnos.setPlantel_id(cursor.getString(cursor.getColumnIndex("plante_id")));

            alumnosList.add(alumnos);
        }
        procesarRespuesta(alumnosList);
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void obtenerUsuario() {

        progressBar.setVisibility(View.VISIBLE);
        IGetDataService service = ApiManager.createService(IGetDataService.class);


        // usuarioID comes from preferences and is sent as is, even when empty.
        Call<usuario> call = service.getUsuarioModel(usuarioID);

        call.enqueue(new Callback<usuario>() {
            @Override
            public void onResponse(Call<usuario> call, Response<usuario> response) {



                try{
                    // A body with a null id falls back to the local student list, as a failed
                    // request does. Any exception thrown in this block is ignored.
                    if(response.body()!=null && response.body().getId()!=null)
                    {
                        usuario usua = response.body();
                        PlantelId = usua.getPlantel_id();
                        // PlantelId is stored before the student request so the save handler can
                        // put it into the attendance record.
                        getAlumnos(grupoID,usua.getPlantel_id());
                    }else {
                        getAlumnosSinConexion();
                    }
                }catch (Exception e){

                }
            }



            @Override
            public void onFailure(Call<usuario> call, Throwable t) {

                // A failed user request loads the local student list instead of showing an error.
                getAlumnosSinConexion(); //SI NO HAY CONEXIÓN ENTONCES LLAMAMOS A ESTE MÉTODO....


                Log.wtf("FAIL",t.getMessage());
            }
        });
    }



    /**
     * Sends the whole record in one request; the callbacks capture asistencia so either failure
     * path stores that same object locally.
     */
    public void guardarAsistencia(Asistencia asistencia) {

        progressBar.setVisibility(View.VISIBLE);
        //OBJETO QUE NOS PERMITE HACER CONSULTAS AL API
        IGetDataService service = ApiManager.createService(IGetDataService.class);

        //HACEMOS LAS CONSULTA
        Call<BaseResponse> call = service.guardarAsistencia(asistencia);

        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                // Retrofit calls onResponse for any HTTP reply. An error status stores the record
                // locally, as a network failure does; a success returns to fragment_grupos.
                if (!response.isSuccessful()) {
                    guardarAsistenciaSinConexion(asistencia);
                    return;
                }
                // Navigation casts context to AppCompatActivity; commitAllowingStateLoss lets the
                // replace go through even after the activity has saved its state.
                fragment_grupos fragment_grupos = new fragment_grupos();
                ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,fragment_grupos).commitAllowingStateLoss();

                progressBar.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t){

                guardarAsistenciaSinConexion(asistencia);

            }
        });
    }

    /**
     * Called only from obtenerUsuario once a user with an id arrives, and passes both the group
     * and the plantel id to the API.
     */
    private void getAlumnos(String grupoId, String plantelId) {
        //OBJETO QUE NOS PERMITE HACER CONSULTAS AL API
        IGetDataService service = ApiManager.createService(IGetDataService.class);

        //HACEMOS LAS CONSULTA
        Call<List<Alumnos>> call = service.getAlumnos(grupoId,plantelId);

        call.enqueue(new Callback<List<Alumnos>>() {
            @Override
            public void onResponse(Call<List<Alumnos>> call, Response<List<Alumnos>> response) {

                try
                {
                    // An empty list sets no adapter; the progress bar is hidden either way.
                    if (response.body() != null && response.body().size()>0) //QUIERE DECIR QUE SI TRAJO DATOS
                    {
                        List<Alumnos> alumnos = response.body();   //LISTA DE ALUMNOS QUE RETORNA LA API
                        procesarRespuesta(alumnos);
                    }
                    progressBar.setVisibility(View.INVISIBLE);
                }catch (Exception e){

                }
            }

            @Override
            public void onFailure(Call<List<Alumnos>> call, Throwable t){
                // Unlike a failed user request, a failed student request shows a toast and loads
                // nothing from the local table.
                Util.showToast(context,"Ocurrio un error");
                Log.wtf("FAIL",t.getMessage());
            }
        });
    }

    //METODO PARA CARGAR LOS ALUMNOS DEL DOCENTE
    private void procesarRespuesta(List<Alumnos> alumnosList) {

        // A null list leaves dataSet unchanged, so the save button keeps doing nothing if no list
        // has loaded yet.
        if (alumnosList!=null)
        {
            dataSet = alumnosList;

            // A new adapter replaces any previous one, and it is built over the same list object
            // held in dataSet.
            adapterAsistencia = new AdapterAsistencia(dataSet,context);
            rcGrupos.setAdapter(adapterAsistencia);
        }

    }

    //PROCESO PARA GUARDAR LA ASISTENCIA DE TODOS LOS ALUMNOS DE UN MISMO REGISTRO SIN INTERNET.
    public void guardarAsistenciaSinConexion(Asistencia asistencia) {


        progressBar.setVisibility(View.VISIBLE);
        //INICIAR EL CONECTOR SQLITE CONEXIÓN A BASE DE DATOS
        ConexionSQLiteHelper conn = new ConexionSQLiteHelper(context, baseDatos,null,1);
        //ABRIR LA BD DE ESCRITURA
        SQLiteDatabase db = conn.getWritableDatabase();

        //GUARDARLO EN LA TABLA ASISTENCIA
        ContentValues valuesAsistencia = new ContentValues();

        // Row key shared by the asistencia row and each detalleAsistencia row; group G1 and
        // subject 7 saved at 14:05:09 give G1_7_14:05:09.
        String idGenerado = asistencia.getGrupo_clave()+"_"+asistencia.getMateria_id()+"_"+asistencia.getHora();

        Log.d("1", "------------------------EL ID DE LA ASISTENCIA ES:---------------------------- "+idGenerado);
        valuesAsistencia.put("id",idGenerado);
        Log.d("1", "EL REGISTRO DE ASISTENCIA SE GUARDÓ COMO------------------: "+idGenerado);
        valuesAsistencia.put("materia_id",asistencia.getMateria_id());
        valuesAsistencia.put("profesor_id",asistencia.getProfesor_id());
        valuesAsistencia.put("grupo_clave",asistencia.getGrupo_clave());
        valuesAsistencia.put("plantel_id",asistencia.getPlantel_id());
        // Every row written here gets estatus LOCAL.
        valuesAsistencia.put("estatus", "LOCAL");
        valuesAsistencia.put("hora",asistencia.getHora());
        // Stored as Date.toString() text, in a column separate from hora.
        valuesAsistencia.put("fecha",asistencia.getFecha().toString());
        Log.d("1", "------------------------fecha---------------------------- "+asistencia.getFecha().toString());
        //INSERTAMOS EL REGISTRO EN LA TABLA ASISTENCIA DE NUESTRA BASE DE DATOS
        db.insert("asistencia",null,valuesAsistencia);

        Log.d("1", "-------------------------------------ASISTENCIAS DE LOS ALUMNOS SIN CONEXION------------------" );
        //RECORREMOS LA LISTA DE ASISTENCIA DE LOS ALUMNOS

        for (grupoAsistencia gr : asistencia.getGrupo())
        {
            ContentValues values = new ContentValues();
            values.put("asistencia_id",idGenerado);
            Log.d("1", "EL REGISTRO DEL ALUMNO SE GUARDÓ COMO----------------: "+idGenerado);
            values.put("matricula",gr.getAlumno_id());
            values.put("observaciones",gr.getObservaciones());
            values.put("asistencia", gr.getAsistencia());

            // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails; the result
            // is only logged.
            Long idResultante = db.insert("detalleAsistencia",null,values);
            Log.d("1", "EL REGISTRO FUEEEEEEEEEEEEEEEEEEEEEEEEEEEEEE:  "+idResultante);
            Log.d("1", "LA MATRICULA:  "+gr.getAlumno_id());
            Log.d("1", "LA ASISTENCIA:  "+ gr.getAsistencia() );
        }

        // Closed before navigating away; the inserts above run synchronously, so all have finished
        // by this point.
        db.close();

        // Same navigation as the online success path, so both ways of saving end on
        // fragment_grupos.
        fragment_grupos fragment_grupos = new fragment_grupos();
        ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,fragment_grupos).commitAllowingStateLoss();

        progressBar.setVisibility(View.INVISIBLE);

    }



}
