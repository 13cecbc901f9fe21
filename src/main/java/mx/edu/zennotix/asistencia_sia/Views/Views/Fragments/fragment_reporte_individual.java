/*
 * Lets a teacher file an incident report about one student. On creation it reads the stored user
 * id and fetches that teacher's groups into the group list. Loading the groups, and each later
 * group change, triggers a chain of callbacks: fetch the user record for its campus id, then fetch
 * that group's students. These callbacks share the fields grupoID and plantelID. Three radio
 * buttons choose the category, each loading its own reason list, where "otro" reveals a free-text
 * field. Saving checks the form, builds an Incidencias with a timestamp and posts it; a stored
 * report replaces this fragment with fragment_reporte_incidencia.
 */
package mx.edu.zennotix.asistencia_sia.Views.Views.Fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import mx.edu.zennotix.asistencia_sia.R;
import mx.edu.zennotix.asistencia_sia.Views.Model.Alumnos;
import mx.edu.zennotix.asistencia_sia.Views.Model.Grupo;
import mx.edu.zennotix.asistencia_sia.Views.Model.Incidencias;
import mx.edu.zennotix.asistencia_sia.Views.Model.Profesor;
import mx.edu.zennotix.asistencia_sia.Views.Model.usuario;
import mx.edu.zennotix.asistencia_sia.Views.remote.api.ApiManager;
import mx.edu.zennotix.asistencia_sia.Views.remote.api.IGetDataService;
import mx.edu.zennotix.asistencia_sia.Views.response.BaseResponse;
import mx.edu.zennotix.asistencia_sia.Views.utils.Network;
import mx.edu.zennotix.asistencia_sia.Views.utils.Util;

import retrofit2.Call;

public class fragment_reporte_individual extends Fragment {

    View view;
    private AdapterModificarPase adapterModificarPase;
    private RecyclerView.LayoutManager manager;
    private RecyclerView rcGrupos;
    private List<Alumnos> dataSet;
    /**
     * The text of each spinner is its selected value: the group spinner holds a group id, the
     * student spinner a "Nombre Apellido_matricula" label, and the reason spinner the reason
     * itself.
     */
    MaterialBetterSpinner spiner_grupos, spiner_alumnos, spinner_motivos;
    private Context context;
    private FloatingActionButton btn_guardarIncidencia;
    private ImageButton btnIndividual;
    /**
     * Each click listener unchecks the other two buttons, so clicking keeps at most one category
     * checked.
     */
    private RadioButton rd_academico, rd_indisciplina, rd_psicosocial;
    /**
     * Made visible only while the reason reads "otro"; edt_otro holds the free text that takes the
     * reason's place on save.
     */
    private TextInputLayout txt_otro;
    private TextInputEditText edt_otro;
    private TextInputEditText edt_descripcion;


    private String usuarioID = "";
    private String baseDatos = "";
    /**
     * User id read from shared preferences under "usuario", or empty if never stored; it looks up
     * the teacher and the user record and is saved as the report's docente id.
     */
    private String usuario = "";
    /**
     * Set by the first loaded group and by every group text change, and read again at save.
     * plantelID stays empty until the user lookup answers.
     */
    String grupoID = "";
    String plantelID = "";

    @Nullable
    @Override
    public View onCreateView( @NonNull LayoutInflater inflater,  @Nullable  ViewGroup container,  @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_reporte_individual,container,false);
        btnIndividual = view.findViewById(R.id.btnIndividual);
        rd_academico = view.findViewById(R.id.rd_academico);
        rd_indisciplina = view.findViewById(R.id.rd_indisciplina);
        rd_psicosocial = view.findViewById(R.id.rd_psicosocial);


        // context must be set before init, which passes it to the network check, toasts and
        // dialogs.
        context = getActivity();
        init();


        return view;
    }

    public void init(){

        spiner_grupos = view.findViewById(R.id.spiner_grupos);
        spiner_alumnos = view.findViewById(R.id.spiner_alumnos);
        spinner_motivos = view.findViewById(R.id.spinner_motivos);

        // These clears run before any watcher is attached, so they trigger no group reload or
        // reason check.
        spiner_alumnos.setText("");
        spinner_motivos.setText("");
        txt_otro = view.findViewById(R.id.txt_otro);
        btn_guardarIncidencia = view.findViewById(R.id.btn_guardarIncidencia);
        edt_otro = view.findViewById(R.id.edt_otro);
        // The academic list is loaded first, the same one rd_academico loads. The code itself
        // checks no radio here, so a save needs a category click unless the layout pre-checks one.
        String[] motivosList = {"No entrega evidencias solicitadas","Dificultad para comprender temas del módulo","Requiere asesoría académica ", "No muestra interés en la carrera","Falta de técnicas y técnicas de estudio ","otro"} ;
        llenarSpinnerMotivos(motivosList);
        //Obtener el usuario del SharedPreferences/////////////////////////////////////////////
        usuario = leerValor(context, "usuario");
        //Comprobar conexion a internet/////////////////////////////////////////////////////////////
        if (verificarConexion()) {
            // getProfesor only enqueues the request, so this catch covers errors raised while
            // building or enqueueing it; network failures arrive later in its onFailure.
            try {
                getProfesor(usuario);
            } catch (Exception e) {Util.showToast(context, "VERIFICA TÚ CONEXIÓN");}
        }else {Util.showToast(context, "VERIFICA TÚ CONEXIÓN"); }

        // Any text change on the group field, including a pick from its list, lands here.
        spiner_grupos.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The student is cleared before the reload, so a student from the previous group
                // cannot be saved with the new group id.
                grupoID = spiner_grupos.getText().toString();
                spiner_alumnos.setText("");
                llenarSpinnerAlumnos(new ArrayList<Alumnos>());

                // obtenerUsuario reads grupoID when its reply arrives, not now. If the group
                // changes again before that, the newer group's students are fetched.
                obtenerUsuario();
            }
        });
        spiner_alumnos.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        spinner_motivos.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The match is exact and case-sensitive. INVISIBLE keeps the field's space in the
                // layout, and the hidden field keeps its text, but save reads it only when the
                // reason is "otro".
                if(spinner_motivos.getText().toString().equals("otro")){
                    txt_otro.setVisibility(View.VISIBLE);

                }else {
                    txt_otro.setVisibility(View.INVISIBLE);
                }

            }
        });

        // Clearing the reason when the category changes stops a reason from one category being
        // saved under another.
        rd_academico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rd_indisciplina.setChecked(false);
                rd_psicosocial.setChecked(false);
                spinner_motivos.setText("");

                String[] motivosList = {"No entrega evidencias solicitadas","Dificultad para comprender temas del módulo","Requiere asesoría académica ", "No muestra interés en la carrera","Falta de técnicas y técnicas de estudio ","otro"} ;
                llenarSpinnerMotivos(motivosList);
            }
        });
        rd_indisciplina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rd_academico.setChecked(false);
                rd_psicosocial.setChecked(false);
                spinner_motivos.setText("");

                String[] motivosList = {"Falta a clase","Llega tarde a clase","Faltar al respeto a un compañero","Faltar al respeto a un docente","Pelear dentro del salón de clases","No portar el uniforme completo","No traer el material para la práctica","No traer el uniforme requierido para la práctica en laboratorio","Toma las cosas de sus compañeros sin autorización","otro"} ;
                llenarSpinnerMotivos(motivosList);
            }
        });
        rd_psicosocial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rd_indisciplina.setChecked(false);
                rd_academico.setChecked(false);
                spinner_motivos.setText("");

                String[] motivosList = {"Dificultad para integrarse al grupo","Muestra cambio en su estado de ánimo","Desmotivación","Expresa tener dificultad en casa","Tristeza","Muestra agresividad","Dificultad para relacionarse","Posible consumo de sustancia tóxica","Refiere problemas económicos, pudiendo presentar una deserción.","Refiere violencia o bullying por parte de un compañero.","Refiere violencia por parte de un docente. ","otro"} ;
                llenarSpinnerMotivos(motivosList);
            }
        });

        btn_guardarIncidencia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               try {
                   // The student label is built in llenarSpinnerAlumnos as "Nombre
                   // Apellido_matricula", so index 1 after splitting on "_" is the matricula. If
                   // no student is picked there is no "_", the index throws, and the catch below
                   // shows the missing-fields toast.
                   String matricula = spiner_alumnos.getText().toString().split("_")[1];

                   String categoria = "";
                   String motivo = spinner_motivos.getText().toString();
                   grupoID = spiner_grupos.getText().toString();
                   // If more than one button were checked, the last test wins. For example,
                   // academic and psicosocial both checked gives "Psicosocial".
                   if (rd_indisciplina.isChecked()) {
                       categoria = "Indisciplina";
                   }
                   if (rd_academico.isChecked()) {
                       categoria = "Academico";
                   }
                   if (rd_psicosocial.isChecked()) {
                       categoria = "Psicosocial";
                   }

                   if (motivo.equals("otro")) {
                       motivo = edt_otro.getText().toString();
                   }
                   // A reason chosen as "otro" was swapped for the free text above. This rejects
                   // an empty reason, including an empty free-text field, and free text typed as
                   // exactly "otro", as well as a group not chosen in its list and no category.
                   if (motivo == null || matricula == null || grupoID == null || motivo.length() == 0 || motivo.equals("otro")
                           || grupoID.length() == 0 || categoria.length() == 0) {
                       AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                       alertDialog.setTitle("Alerta");
                       alertDialog.setMessage("Faltan campos por llenar o seleccionar.");
                       alertDialog.setIcon(R.drawable.baseline_alert);
                       alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Entendido",
                               new DialogInterface.OnClickListener() {
                                   public void onClick(DialogInterface dialog, int which) {
                                       Toast.makeText(context, "Revisa el formulario", Toast.LENGTH_SHORT).show();

                                   }
                               });
                       alertDialog.show();


                   } else {
                       // The chosen reason, or the free text, is stored as both the problem
                       // description and the reason. New reports start with status "proceso".
                       Incidencias incidencia = new Incidencias();
                       incidencia.setTipo_reporte("Individual");
                       incidencia.setCategoria(categoria);
                       incidencia.setDescripcion_problema(motivo);
                       incidencia.setMotivo(motivo);
                       incidencia.setEstatus("proceso");
                       incidencia.setDocente_id(usuario);
                       incidencia.setPlantel_id(plantelID);
                       incidencia.setMatricula(matricula);
                       incidencia.setGrupo_cv(grupoID);
                       // SimpleDateFormat uses the device's default time zone, with a four-digit
                       // year and a 24-hour clock.
                       DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                       Date date = new Date();
                       incidencia.setFecha(dateFormat.format(date));
                       // The button is disabled before the request goes out so a second tap cannot
                       // queue a duplicate report. On a saved report this fragment is replaced;
                       // a failed send enables the button again.
                       btn_guardarIncidencia.setEnabled(false);
                       guardaIncidencia(incidencia);
                       // This log runs right after the request is enqueued, before any reply.
                       Log.d("1", "-------------VALORES LLENOS---------------- " + categoria + "    " + motivo + "  " + matricula + "  " + grupoID + " " + plantelID + "  " + usuario + "  ");
                   }
               }catch (Exception e){
                   Util.showToast(context,"Faltan campos por llenar o seleccionar");
               }
            }
        });
    }

    /**
     * Posts the report asynchronously. Retrofit on Android delivers its callbacks on the main
     * thread, so they can touch the button and show toasts directly.
     */
    public void guardaIncidencia( Incidencias incidencia){
        //Creamos una instancia de nuestra interfaz IGetDataService, que es la que contiene los métodos abstractos
        //que serán convertidos en verdaderos servicios HTTP.
        IGetDataService service = ApiManager.createService(IGetDataService.class);
        Call<BaseResponse> call = service.guardarIncidencia(incidencia);

        call.enqueue(new retrofit2.Callback<BaseResponse>() {

            @Override
            public void onResponse(Call<BaseResponse> call,
                                   retrofit2.Response<BaseResponse> response) {

                // Retrofit calls onResponse for any HTTP status, so an error code is told apart
                // here from a saved report.
                if (!response.isSuccessful()) {
                    Util.showToast(context,"Ocurrio un error");
                    btn_guardarIncidencia.setEnabled(true);
                    return;
                }
                Util.showToast(context,"Reporte enviado");
                // The cast requires the host activity to be an AppCompatActivity holding
                // R.id.fragment_container. commitAllowingStateLoss lets the swap go through even
                // after the activity has saved its state.
                fragment_reporte_incidencia fragment_reporte_incidencia = new fragment_reporte_incidencia();
                ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment_reporte_incidencia).commitAllowingStateLoss();




            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {

                Util.showToast(context,"Falló la conexion");
                btn_guardarIncidencia.setEnabled(true);
            }
        });
    }

    /**
     * Fetches the teacher record for the stored user id. Groups are filled only when the body and
     * its id are non-null; any other reply is dropped silently.
     */
    private void getProfesor(String usuario) {
        IGetDataService service = ApiManager.createService(IGetDataService.class);
        Call<Profesor> call = service.getProfesor(usuario);

        call.enqueue(new retrofit2.Callback<Profesor>() {

            @Override
            public void onResponse(Call<Profesor> call,
                                   retrofit2.Response<Profesor> response) {
                try {
                    if (response.body() != null && response.body().getId() != null) {
                        Profesor profesor = response.body();
                        llenarSpinnerGrupos(profesor.getGrupo());


                    }
                } catch (Exception e) {Util.showToast(context, "Error al cargar los grupos");}
            }

            @Override
            public void onFailure(Call<Profesor> call, Throwable t) {

                Log.wtf("FAIL", t.getMessage());
            }
        });
    }

    /**
     * Fetches the user record, stores its campus id in plantelID, then requests the students of
     * the group held in grupoID at that moment. It runs after the groups load and again on each
     * group change, so the user record is fetched again each time.
     */
    private void obtenerUsuario() {

        IGetDataService service = ApiManager.createService(IGetDataService.class);
        Call<usuario> call = service.getUsuarioModel(usuario);

        call.enqueue(new retrofit2.Callback<usuario>() {

            @Override
            public void onResponse(Call<usuario> call,
                                   retrofit2.Response<usuario> response) {
                try {
                    if (response.body() != null && response.body().getId() != null) {
                        usuario usua = response.body();
                        plantelID = usua.getPlantel_id();
                        getAlumnos(grupoID, usua.getPlantel_id());

                    }
                } catch (Exception e) {}
            }

            @Override
            public void onFailure(Call<usuario> call, Throwable t) {

                Log.wtf("FAIL", t.getMessage());
            }
        });
    }

    /**
     * The parameters shadow the fields of the same name; the values passed in are the ones sent.
     */
    private void getAlumnos(String grupoID, String plantelID) {
        IGetDataService service = ApiManager.createService(IGetDataService.class);
        Call<List<Alumnos>> call = service.getAlumnos(grupoID, plantelID);

        call.enqueue(new retrofit2.Callback<List<Alumnos>>() {

            @Override
            public void onResponse(Call<List<Alumnos>> call,
                                   retrofit2.Response<List<Alumnos>> response) {
                try {
                    // An empty list leaves the student list empty, as choosing the group left it.
                    if ((response.body() != null) && (response.body().size() > 0)) {
                        List<Alumnos> alumnos = response.body();
                        llenarSpinnerAlumnos(alumnos);

                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Call<List<Alumnos>> call, Throwable t) {
                // A failed call leaves the student list empty, since a group change already
                // emptied it.
                Util.showToast(context, "Ocurrio un error");

                Log.wtf("FAIL", t.getMessage());
            }
        });
    }
    /**
     * The group list shows group ids, which is why the group field's text can be used directly as
     * grupoID.
     */
    public void llenarSpinnerGrupos(List<Grupo> grupos){
        int contador = 0;
        List<String> spinnerArray =  new ArrayList<String>();
        // With an empty list grupoID keeps its value, which starts empty, and the student lookup
        // below still runs with it.
        for(Grupo g:grupos){
            contador++;
            // The first group becomes grupoID so students can load at once, even though the group
            // spinner text stays empty. The save handler reads grupoID again from the spinner
            // text and refuses it empty.
            if(contador ==1){
                grupoID = g.getGrupo_id();
            }
            spinnerArray.add(g.getGrupo_id());

        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spiner_grupos.setAdapter(adapter);
        // The try covers only errors raised while enqueueing; reply errors are handled inside
        // obtenerUsuario's callbacks.
        try {
            obtenerUsuario();
        }catch (Exception e){}

    }
    /**
     * Builds labels such as nombre "A", apellido "B", matricula "123" giving "A B_123"; save
     * splits on "_" and takes the second part, "123". This relies on names holding no underscore.
     */
    public void llenarSpinnerAlumnos(List<Alumnos> alumnos){
        List<String> spinnerArray =  new ArrayList<String>();
        for(Alumnos a:alumnos){
            spinnerArray.add(a.getNombre()+ " "+a.getApellidoPaterno()+"_"+ a.getMatricula());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spiner_alumnos.setAdapter(adapter);

    }
    /**
     * Replaces the reason choices with the given array. Clearing the text already shown is left to
     * the callers.
     */
    public void llenarSpinnerMotivos(String[] motivosList){

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, motivosList);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinner_motivos.setAdapter(adapter);

    }

    /**
     * Returns the result of Network.isNetworkAvailable. On false it also shows "SIN CONEXIÓN", so
     * init's else branch shows a second toast after it.
     */
    public boolean verificarConexion() {
        if (Network.isNetworkAvailable(context)) {
            return true;
        } else {
            Util.showToast(context, "SIN CONEXIÓN");
            return false;
        }
    }
    /**
     * Reads from the private "mispreferencias" file through getActivity, not the context
     * parameter, so the fragment must be attached. A missing key gives "".
     */
    public String leerValor(Context context, String keyPref) {
        SharedPreferences prefs = getActivity().getSharedPreferences("mispreferencias", Context.MODE_PRIVATE);
        return prefs.getString(keyPref, "");
    }
}
