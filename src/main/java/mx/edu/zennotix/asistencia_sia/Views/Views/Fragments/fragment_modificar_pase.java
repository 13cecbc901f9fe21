/*
 * Lets the teacher change an attendance record that is already on the server. The arguments from
 * createBundle give the record id, the group and the subject id. Loading chains three requests,
 * each started from the previous one's success: the user's profile for the plantel id, then the
 * group's students in that plantel, then the stored record, whose marks are copied onto matching
 * students before the list is shown. Saving takes the marks from the list, fetches the record
 * again, replaces its student marks and posts it back. On success it opens
 * fragment_pases_realizados.
 */
package mx.edu.zennotix.asistencia_sia.Views.Views.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import mx.edu.zennotix.asistencia_sia.R;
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

public class fragment_modificar_pase extends Fragment {

    /**
     * These keys tie createBundle to dataSetup; a key written under one name and read under
     * another comes back null.
     */
    private static String ASISTENCIA_KEY = "some.package.ASISTENCIA_KEY";
    private static String GRUPO_KEY = "some.package.GRUPO_KEY";
    private static String MATERIA_NOMBRE_KEY = "some.package.MATERIA_NOMBRE_KEY";
    private static String MATERIA_ID_KEY = "some.package.MATERIA_ID_KEY";

    //SE GUARDA AQUI LA ASISTENCIA DEL SERVIDOR
    private static Asistencia asistencia;

    private Context context;
    private RecyclerView rcGrupos;
    private RecyclerView.LayoutManager manager;
    private AdapterModificarPase adapterModificarPase;
    private List<Alumnos> dataSet;
    View view;
    public usuario usuarioModel;

    private TextView txtGrupo;
    private TextView txtMateria;

    private ProgressBar progressBar;
    private FloatingActionButton btn_guardarAsistencia;

    private String usuarioID="";
    private String baseDatos="";


    /**
     * asistenciaID, grupoID and MateriaId come from the arguments in dataSetup, and PlantelId is
     * set from the profile response.
     */
    public String asistenciaID="";
    public String grupoID="";
    public String materiaNom="";
    public String MateriaId="";
    public String PlantelId="";


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_modificar_pase, container, false);


        // Both values come from the activity's shared preferences; usuarioID is the id sent for
        // the profile request.
        usuarioID = leerValor(context,"usuario");

        baseDatos = leerValor(context,"BaseDatos");

        btn_guardarAsistencia = view.findViewById(R.id.btn_guardarAsistencia);

        progressBar = view.findViewById(R.id.pBar);

        // The button stays hidden until obtenerAsistencia has filled dataSet, so a tap always
        // finds a list. Only each student's matricula and current mark are copied into the new
        // list.
        btn_guardarAsistencia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ArrayList<grupoAsistencia> grupoAsistencias = new ArrayList<grupoAsistencia>();

                for (Alumnos al:dataSet) {
                    Log.d("MNS", "Nombre : " + al.getNombre());
                    Log.d("MNS", "Matricula: " + al.getMatricula());
                    Log.d("MNS", "Estatus de Asistencia: " + al.getAsistencia());
                    Log.d("MNS", "-------------------- ");
                    Log.d("MNS", "");

                    grupoAsistencia asi = new grupoAsistencia();
                    asi.setAlumno_id(al.getMatricula());
                    asi.setAsistencia(al.getAsistencia());

                    grupoAsistencias.add(asi);

                }

                //USAR EL OBJETO DE TIPO ASISTENCIA Y GUARDARLO EN LA BD
                guardarPaseModificado(grupoAsistencias);
            }
        });


        // dataSetup must run before init, because init puts grupoID and MateriaId in the labels
        // and the request chain uses grupoID and asistenciaID.
        dataSetup();

        init();

        return view;
    }

    /**
     * Reads a string from the activity's "mispreferencias" store, or an empty string when the key
     * is absent. It goes through getActivity, so it works before init sets context.
     */
    public String leerValor(Context context, String keyPref)
    {
        //obtenemos las preferencias guardadas del dispositivo.
        SharedPreferences prefs = getActivity().getSharedPreferences("mispreferencias",
                Context.MODE_PRIVATE) ;
        return (prefs.getString(keyPref, ""));
    }

    /**
     * Builds the arguments this fragment needs: the attendance id, the group and the subject id,
     * each under its own key.
     */
    public static Bundle createBundle(final String materia_id, String grupo, String asistenciaID) {

        Bundle args = new Bundle();   //Ocuparemos esta forma para poder mandar elemento dentro de intent.extraData a el fragmento

        args.putString( ASISTENCIA_KEY, asistenciaID);
        args.putString(GRUPO_KEY, grupo);
        args.putString(MATERIA_ID_KEY, materia_id);

        return args;
    }

    private void dataSetup() {
        Bundle args = getArguments();

        // getArguments returns null when the fragment was created without the createBundle
        // arguments, and this line then throws.
        asistenciaID = args.getString(ASISTENCIA_KEY);
        grupoID = args.getString(GRUPO_KEY);
        MateriaId = args.getString(MATERIA_ID_KEY);

    }


    private void init() {

        context = getActivity();

        manager = new LinearLayoutManager(getActivity());

        // Recycler View
        rcGrupos = view.findViewById(R.id.recycler_view);
        rcGrupos.setHasFixedSize(true);
        rcGrupos.setLayoutManager(manager);
        rcGrupos.setDrawingCacheEnabled(true);
        rcGrupos.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);

        txtGrupo = view.findViewById(R.id.txt_grupo);
        txtMateria = view.findViewById(R.id.txt_materia);

        // The subject label shows the id passed in the arguments.
        txtMateria.setText("MATERIA: "+MateriaId);
        txtGrupo.setText("GRUPO: "+grupoID);


        obtenerUsuario();

    }

    /**
     * Returns true only when Network reports a connection; otherwise it shows the no_network
     * string as a toast.
     */
    public boolean verificarConexion()
    {
        boolean verificar = false;

        if (Network.isNetworkAvailable(context)) {
            verificar = true;
        }
        else{ Util.showToast(context, context.getResources().getString(R.string.no_network)); }

        return  verificar;

    }

    //OBTENER INFORMACION BASICA DE USUARIO
    private void obtenerUsuario()
    {
        // The progress bar stays visible and the save button hidden until the students and their
        // marks are shown. If any step of the chain fails, they stay that way.
        progressBar.setVisibility(View.VISIBLE);
        btn_guardarAsistencia.setVisibility(View.INVISIBLE);

        IGetDataService service = ApiManager.createService(IGetDataService.class);
        Call<usuario> call = service.getUsuarioModel(usuarioID);

        call.enqueue(new Callback<usuario>() {
            @Override
            public void onResponse(Call<usuario> call, Response<usuario> response) {

                // Only a profile with a non-null id continues the chain; its plantel id is kept in
                // PlantelId and used to ask for the group's students.
                try {if(response.body() != null && response.body().getId() != null){

                    usuario usua = response.body();
                    PlantelId = usua.getPlantel_id();
                    getAlumnos(grupoID,usua.getPlantel_id());

                }
                }catch (Exception e){   }

            }

            @Override
            public void onFailure(Call<usuario> call, Throwable t) {
                Log.wtf("FAIL",t.getMessage());

            }
        });
    }

    private void getAlumnos(String grupoID, String plantelID)
    {
        IGetDataService service = ApiManager.createService(IGetDataService.class);

        Call<List<Alumnos>> call = service.getAlumnos(grupoID,plantelID);

        call.enqueue(new Callback<List<Alumnos>>() {
            @Override
            public void onResponse(Call<List<Alumnos>> call, Response<List<Alumnos>> response) {

                // A missing or empty student list ends the chain with no message; only a failed
                // request shows a toast.
                try {if(response.body() != null && response.body().size() > 0){

                    List<Alumnos> alumnos = response.body();

                    obtenerAsistencia(alumnos);

                }
                }catch (Exception e){   }

            }

            @Override
            public void onFailure(Call<List<Alumnos>> call, Throwable t) {
                Util.showToast(context,"Ocurrio un error");
                Log.wtf("FAIL",t.getMessage());

            }
        });
    }

    private void obtenerAsistencia(final List<Alumnos> alumnosList)
    {
        IGetDataService service = ApiManager.createService(IGetDataService.class);
        Call<Asistencia> call = service.getAsistencia(asistenciaID);

        call.enqueue(new Callback<Asistencia>() {
            @Override
            public void onResponse(Call<Asistencia> call, Response<Asistencia> response) {

                try {
                    // A record is used only when its id is non-null. Each student takes the mark
                    // of every entry whose alumno_id equals its matricula, so a later duplicate
                    // wins, and students without an entry keep the mark they already had. For
                    // example, with students A1 and B2 and a record holding only B2, B2 gets the
                    // record's mark and A1 is unchanged. A null matricula throws, is caught below,
                    // and the list is not shown.
                    if(response.body() != null && response.body().getId() != null){



                        Asistencia asi = response.body();

                        for (Alumnos al: alumnosList) {

                            for (grupoAsistencia gr: asi.getGrupo()) {

                                if(al.getMatricula().equals(gr.getAlumno_id()))
                                {
                                    al.setAsistencia(gr.getAsistencia());
                                }
                            }
                        }


                        procesarRespuesta(alumnosList);
                        progressBar.setVisibility(View.INVISIBLE);
                        btn_guardarAsistencia.setVisibility(View.VISIBLE);



                    }
                }catch (Exception e){
                    Log.d("1", "-------------CATCH------------------------------- : ");

                }

            }
            @Override
            public void onFailure(Call<Asistencia> call, Throwable t) {
                Log.wtf("FAIL",t.getMessage());

            }
        });
    }



    /**
     * A null list is ignored; otherwise it becomes dataSet, which the save button reads, and a new
     * adapter is set.
     */
    private void procesarRespuesta(List<Alumnos> alumnosList)
    {
        Log.d("1", "-------------PROCESAR RESPUESTA------------------------------ ");
        if(alumnosList != null)
        {
            dataSet = alumnosList;


            adapterModificarPase = new AdapterModificarPase(dataSet, context);
            rcGrupos.setAdapter(adapterModificarPase);
        }
    }

    /**
     * The record is fetched again so every field other than the student marks is sent back as the
     * server holds it; only the group list is replaced. A record without an id stops the save with
     * no message.
     */
    private void guardarPaseModificado(final ArrayList<grupoAsistencia> grupoAsistencias)
    {
        IGetDataService service = ApiManager.createService(IGetDataService.class);
        Call<Asistencia> call = service.getAsistencia(asistenciaID);

        call.enqueue(new Callback<Asistencia>() {
            @Override
            public void onResponse(Call<Asistencia> call, Response<Asistencia> response) {

                try {
                    if(response.body() != null && response.body().getId() != null) {

                        Asistencia asi = response.body();

                        asi.setGrupo(grupoAsistencias);
                        guardarAsistencia(asi);

                    }
                }
                catch (Exception e){   }

            }
            @Override
                public void onFailure(Call<Asistencia> call, Throwable t) {
                    Log.wtf("FAIL",t.getMessage());
                }
            });
    }


    public void guardarAsistencia(Asistencia asistencia)
    {
        // One request posts the whole record, and either callback hides the progress bar again.
        progressBar.setVisibility(View.VISIBLE);
        IGetDataService service = ApiManager.createService(IGetDataService.class);
        Call<BaseResponse> call = service.guardarAsistencia(asistencia);

        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {


                // A success status leaves this screen for the list of taken attendance; an error
                // status keeps it, so the save can be tried again. The cast needs the host to be an
                // AppCompatActivity with a fragment_container view.
                progressBar.setVisibility(View.INVISIBLE);
                if (!response.isSuccessful()) {
                    Util.showToast(context,"Ocurrio un error");
                    return;
                }
                // The replace is not added to the back stack, and commitAllowingStateLoss lets it
                // run even when the response arrives after the activity has saved its state.
                Fragment fragment = new fragment_pases_realizados();
                ((AppCompatActivity)context).getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, fragment)
                        .commitAllowingStateLoss();

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                Util.showToast(context,"Ocurrio un error");
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }



}
