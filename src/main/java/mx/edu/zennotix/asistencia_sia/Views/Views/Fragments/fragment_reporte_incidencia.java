package mx.edu.zennotix.asistencia_sia.Views.Views.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.util.List;

import mx.edu.zennotix.asistencia_sia.R;
import mx.edu.zennotix.asistencia_sia.Views.Model.Alumnos;
import mx.edu.zennotix.asistencia_sia.Views.utils.Util;

/**
 * Menu for choosing a group or an individual report. Each choice opens its form only if a ping
 * succeeds.
 */
public class fragment_reporte_incidencia extends Fragment {

    private RecyclerView rcGrupos;
    private RecyclerView.LayoutManager manager;
    private List<Alumnos> dataSet;
    private ImageButton btnGrupal;
    private ImageButton btnIndividual;
    private Context context;
    private AdapterModificarPase adapterModificarPase;
    private String usuarioID = "";
    private String baseDatos = "";

    View view;


    public fragment_reporte_incidencia() {
        // Required empty public constructor
    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_reporte_incidencia, container, false);
        btnGrupal = view.findViewById(R.id.btnGrupal);
        btnIndividual = view.findViewById(R.id.btnIndividual);

        // Must be set before init(), whose listeners cast it to AppCompatActivity.
        context = getContext();
        init();
        return view;
    }

    private void init() {


        // Both buttons replace this fragment without a back stack entry.
        btnGrupal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                abrirSiHayConexion(new fragment_reporte_grupal());
            }
        });
        btnIndividual.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                abrirSiHayConexion(new fragment_reporte_individual());
            }
        });

    }

    /**
     * Opens the form if the ping answers, else shows "VERIFICA TÚ CONEXIÓN". The ping runs on a
     * thread of its own and its answer is acted on in the UI thread, while this menu is shown.
     */
    private void abrirSiHayConexion(final Fragment formulario) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean online = isOnline();
                ((AppCompatActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return;
                        if (online) {
                            ((AppCompatActivity) context).getSupportFragmentManager()
                                    .beginTransaction().replace(R.id.fragment_container, formulario).commitAllowingStateLoss();
                        } else {
                            Util.showToast(context, "VERIFICA TÚ CONEXIÓN");
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Sends one echo request through the system ping binary; exit status 0 means a reply arrived.
     * The call blocks its thread until ping ends, so abrirSiHayConexion calls it from a thread of
     * its own. Either exception returns false.
     */
    public boolean isOnline() {
        Runtime runtime = Runtime.getRuntime();
        try {
            Process ipProcess = runtime.exec(System.getProperty("ping.comando", "/system/bin/ping -c 1 8.8.8.8"));
            int     exitValue = ipProcess.waitFor();
            return (exitValue == 0);
        } catch (IOException e)          { e.printStackTrace(); }
        catch (InterruptedException e) { e.printStackTrace(); }
        return false;
    }

}
