/*
 * Builds the form for reporting a group-wide incident: it loads the teacher's groups into a
 * dropdown, fetches the user's campus id and posts an Incidencias record through the remote
 * service. onCreateView inflates the layout and calls init, which reads the stored user name,
 * requests the teacher record and wires the listeners; the teacher's groups then reach the spinner
 * through llenarSpinnerGrupos. The fields grupoID and plantelID are shared state, written by the
 * asynchronous callbacks and the spinner listener and read when the save button is pressed. A
 * successful save replaces this fragment with fragment_reporte_incidencia in fragment_container.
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
import retrofit2.Callback;
import retrofit2.Response;

public class fragment_reporte_grupal extends Fragment {

    private RecyclerView rcGrupos;
    private RecyclerView.LayoutManager manager;
    private List<Alumnos> dataSet;
    private ImageButton btnGrupal;
    private ImageButton btnIndividual;
    private Context context;
    private AdapterModificarPase adapterModificarPase;
    private FloatingActionButton btn_guardarIncidencia;
    private RadioButton rd_academico,rd_indisciplina;
    private TextInputEditText edt_descripcion;
    /**
     * Only usuario among these three is used: it is filled from the "usuario" preference, keys the
     * teacher and user lookups, and is sent as the report's docente_id.
     */
    private String usuarioID = "";
    private String baseDatos = "";
    private String usuario = "";
    View view;



    MaterialBetterSpinner spiner_grupos;
    /**
     * Holds the chosen group: llenarSpinnerGrupos sets it to the first group, and the spinner
     * listener and the save handler overwrite it with the spinner text.
     */
    String grupoID="";
    /**
     * Stays "" until an obtenerUsuario response with a non-null id arrives, so a report saved
     * before then carries an empty plantel_id.
     */
    String plantelID="";


    public fragment_reporte_grupal() {
        // Required empty public constructor
    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_reporte_grupal, container, false);

        btnIndividual = view.findViewById(R.id.btnIndividual);

        rd_academico=view.findViewById(R.id.rd_academico);
        rd_indisciplina=view.findViewById(R.id.rd_indisciplina);

        // The activity is kept as the context because guardaIncidencia later casts it to
        // AppCompatActivity to swap fragments, so the host must be one.
        context = getActivity();
        init();
        return view;
    }

    /**
     * Needs view to be inflated first, since every lookup below goes through it; onCreateView
     * calls it only after inflating.
     */
    public void init() {

        spiner_grupos= view.findViewById(R.id.spiner_grupos);
        btn_guardarIncidencia= view.findViewById(R.id.btn_guardarIncidencia);
        edt_descripcion= view.findViewById(R.id.edt_descripcion);
        // A missing preference yields "", and getProfesor is then asked for an empty user name.
        usuario=leerValor(context,"usuario");

        // When offline, verificarConexion already shows "SIN CONEXIÓN", so the else branch adds a
        // second toast.
        if (verificarConexion()) {
            try {
                // The try only covers building and enqueuing the request; HTTP errors and network
                // failures arrive later in the callbacks instead.
                getProfesor(usuario);
            }catch (Exception e){
                Util.showToast(context,"VERIFICA TÚ CONEXIÓN");}
        }else {Util.showToast(context,"VERIFICA TÚ CONEXIÓN");}


        spiner_grupos.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change to the spinner text, including each selection, and each
                // change starts a fresh obtenerUsuario request that rewrites plantelID.
                grupoID=spiner_grupos.getText().toString();
                obtenerUsuario();
            }
        });

        // Clicking one category clears the other, so at most one of the two stays checked when the
        // form is read.
        rd_academico.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                rd_indisciplina.setChecked(false);
            }
        });
         rd_indisciplina.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                rd_academico.setChecked(false);
            }
        });



        btn_guardarIncidencia.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {

                    //----LLENAR VALORES--
                    String categoria = "";
                    String descripcion = "";

                    descripcion = edt_descripcion.getText().toString();
                    grupoID = spiner_grupos.getText().toString();
                    // If neither button is checked, categoria stays "", and the check below does
                    // not reject it.
                    if (rd_indisciplina.isChecked()) {
                        categoria = "Indisciplina";
                    }
                    if (rd_academico.isChecked()) {
                        categoria = "Academico";
                    }


                    // In practice only an empty description blocks the save, because
                    // getText().toString() gives a string; an empty group or category still
                    // passes.
                    if (descripcion == null || grupoID == null || descripcion.length() == 0) {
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

                        Incidencias incidencia = new Incidencias();
                        incidencia.setTipo_reporte("Grupal");
                        incidencia.setCategoria(categoria);
                        incidencia.setDescripcion_problema(descripcion);
                        incidencia.setEstatus("proceso");
                        incidencia.setDocente_id(usuario);
                        incidencia.setPlantel_id(plantelID);
                        incidencia.setGrupo_cv(grupoID);



                        Date fecha = new Date();                                                                                       //FECHA STRING
                        // Formats the device's local time as year/month/day with a 24-hour clock,
                        // with every field zero-padded.
                        DateFormat formato = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                        incidencia.setFecha(formato.format(fecha));

                        // Disabled before the call so repeated taps cannot post the same report
                        // twice. A failed send enables it again.
                        btn_guardarIncidencia.setEnabled(false);
                        // The request is asynchronous, so this returns at once and the log below
                        // runs before any response arrives.
                        guardaIncidencia(incidencia);

                        Log.d("1", "-------------VALORES LLENOS---------------- " +
                                categoria + "  " +
                                descripcion + "  " +
                                grupoID + " " +
                                plantelID + "  " +
                                fecha.toString() + usuario + "  "
                        );
                    }
                } catch (Exception ex) {
                    // Any exception thrown while reading the form or building the report lands
                    // here and is shown as missing fields.
                    Util.showToast(context,"Faltan campos por llenar o seleccionar");
                }
            }
        });

    }


    /**
     * Retrofit calls onResponse for any HTTP status, so an error status is told apart from a saved
     * report there.
     */
    public void guardaIncidencia(Incidencias incidencia){
        // Each save builds its own service and call; a Retrofit call can be enqueued only once.
        IGetDataService service = ApiManager.createService(IGetDataService.class);
        Call<BaseResponse> call = service.guardarIncidencia(incidencia);

        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // On an error status the form stays open and the button is enabled again so the
                // user can resend.
                if (!response.isSuccessful()) {
                    Util.showToast(context,"Ocurrio un error");
                    btn_guardarIncidencia.setEnabled(true);
                    return;
                }
                Util.showToast(context,"Reporte enviado");

                // commitAllowingStateLoss avoids an exception when the response arrives after the
                // activity has saved its state.
                fragment_reporte_incidencia fragment_reporte_incidencia = new fragment_reporte_incidencia();
                ((AppCompatActivity)context).getSupportFragmentManager()
                        .beginTransaction().replace(R.id.fragment_container, fragment_reporte_incidencia).commitAllowingStateLoss();
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                Util.showToast(context,"Falló la conexion");
                btn_guardarIncidencia.setEnabled(true);
            }
        });

    }

    private void getProfesor(String usuario) {
        IGetDataService service = ApiManager.createService(IGetDataService.class);
        Call<Profesor> call = service.getProfesor(usuario);
        call.enqueue(new Callback<Profesor>() {
            @Override
            public void onResponse(Call<Profesor> call, Response<Profesor> response) {
                try {
                    // Only a body with a non-null id counts as a teacher; any other answer leaves
                    // the spinner empty with no message.
                    if (response.body() != null && response.body().getId() != null) {
                        Profesor profesor = response.body();
                        // An exception here, such as a null group list, is caught below and
                        // silently leaves the spinner unfilled.
                        llenarSpinnerGrupos(profesor.getGrupo());
                    }
                } catch (Exception e) {}
            }

            @Override
            public void onFailure(Call<Profesor> call, Throwable t) {
                // A network failure is only logged, so the user sees an empty group list.
                Log.wtf("FAIL", t.getMessage());
            }
        });
    }
    private void obtenerUsuario() {
        IGetDataService service = ApiManager.createService(IGetDataService.class);
        // The lookup is by user name alone, so the selected group does not affect the result.
        Call<usuario> call = service.getUsuarioModel(usuario);
        call.enqueue(new Callback<usuario>() {
            @Override
            public void onResponse(Call<usuario> call, Response<usuario> response) {
                try {
                    if (response.body() != null && response.body().getId() != null) {
                        usuario usua = response.body();
                        // Written from the callback, this is the value the next save reads as
                        // plantel_id.
                        plantelID=usua.getPlantel_id();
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
     * Builds the spinner entries from the group ids in list order; for three groups, spinnerArray
     * holds three ids and grupoID takes the first. An empty list leaves the spinner empty and
     * grupoID unchanged.
     */
    public void llenarSpinnerGrupos(List<Grupo> grupos){
        List<String> spinnerArray =  new ArrayList<>();
        int contador=0;
        for (Grupo g:grupos) {
            contador++;
            if(contador==1){
                grupoID=g.getGrupo_id();
            }
            spinnerArray.add(g.getGrupo_id());
        }
        // The dropdown uses a different row layout from the closed spinner; both come from the
        // platform.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spiner_grupos.setAdapter(adapter);
        try {
            // Fetches plantelID once the groups are shown, so a campus id is usually available
            // even if the user never changes the selection.
            obtenerUsuario();
        }catch (Exception ex){}

    }
    /**
     * Returns true without a message; the false path shows its toast before returning.
     */
    public boolean verificarConexion(){
        if(Network.isNetworkAvailable(context)){
            return true;
        }
        else {
            Util.showToast(context,"SIN CONEXIÓN");
        }
        return false;
    }

    public  String leerValor(Context context, String keyPref){
        // The context argument is not read; values come from the host activity's private
        // "mispreferencias" file, and a missing key returns "".
        SharedPreferences  shared = getActivity().getSharedPreferences("mispreferencias", Context.MODE_PRIVATE);
        return(shared.getString(keyPref, ""));
    }

}
