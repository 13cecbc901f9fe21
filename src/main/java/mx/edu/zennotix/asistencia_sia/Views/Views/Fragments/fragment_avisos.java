/*
 * Loads the teacher's notices from the API and lists them in a RecyclerView. onCreateView reads
 * the user id from shared preferences, then init sets up the list. Only when the network is
 * available does it call getAvisos, whose non-empty reply goes through procesarRespuesta into a
 * new AdapterAvisos. Offline, only the no_network toast appears and no list is loaded.
 */
package mx.edu.zennotix.asistencia_sia.Views.Views.Fragments;

import android.content.Context;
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

import java.util.List;

import mx.edu.zennotix.asistencia_sia.R;
import mx.edu.zennotix.asistencia_sia.Views.Model.Avisos;
import mx.edu.zennotix.asistencia_sia.Views.remote.api.ApiManager;
import mx.edu.zennotix.asistencia_sia.Views.remote.api.IGetDataService;
import mx.edu.zennotix.asistencia_sia.Views.utils.Network;
import mx.edu.zennotix.asistencia_sia.Views.utils.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class fragment_avisos extends Fragment {

    private RecyclerView rcAvisos;
    private RecyclerView.LayoutManager manager;
    private AdapterAvisos adapterAvisos;
    private List<Avisos> dataSet;

    private Context context;
    View view;
    private ProgressBar progressBar;
    private String usuarioID = "";
    private String baseDatos = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_avisos,container,false);
        // Runs before init assigns context; leerValor reads through getActivity() and ignores its
        // parameter, so the null context here does no harm.
        usuarioID = leerValor(context,"usuario");
        baseDatos = leerValor(context,"BaseDatos");
        progressBar= view.findViewById(R.id.pBar);
        init();
        return view;
    }

    public String leerValor(Context context, String keyPref){
        return getActivity().getSharedPreferences("mispreferencias", Context.MODE_PRIVATE).getString(keyPref,"");
    }

    private void init(){
        context = getActivity();
        manager = new LinearLayoutManager(getActivity());
        rcAvisos = view.findViewById(R.id.recycler_view);
        rcAvisos.setHasFixedSize(true);
        rcAvisos.setLayoutManager(manager);
        rcAvisos.setDrawingCacheEnabled(true);
        rcAvisos.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);

        // There is no offline source for notices; without a network the list is left with no
        // adapter.
        if (verificarConexion()){
            getAvisos(usuarioID);  //ACA ESTOY VERIFICANDO MI CONEXION A LA RED.
        }
    }

    public boolean verificarConexion(){  //VERIFICAR CONEXION
        if(Network.isNetworkAvailable(context))
            return true;
        else
        {
            Util.showToast(context,context.getResources().getString(R.string.no_network));
            return false;
        }
    }

    private void getAvisos(String usuarioID) {

        IGetDataService service = ApiManager.createService(IGetDataService.class);

        Call<List<Avisos>> call = service.AvisosDocente(usuarioID);

        call.enqueue(new Callback<List<Avisos>>() {
            @Override
            public void onResponse(Call<List<Avisos>> call, Response<List<Avisos>> response) {
                // A null or empty body sets no adapter and shows nothing; an exception while
                // handling the body shows a network-error toast instead.
                try{

                    if(response.body() != null && response.body().size()>0) //QUIERE DECIR QUE SI TRAJO DATOS
                    {
                        List<Avisos> avisos = response.body();
                        procesarRespuesta(avisos);

                    }
                }catch (Exception e){
                    Util.showToast(context,"Ocurrio un error en la red");

                }
            }

            @Override
            public void onFailure(Call<List<Avisos>> call, Throwable t) {
                // Transport failures show a generic toast and log the throwable's message.
                Util.showToast(context,"Ocurrio un error");
                Log.wtf("FAIL",t.getMessage());
            }
        });
    }

    //METODO PARA CARGAR LOS AVISOS DEL DOCENTE
    private void procesarRespuesta(List<Avisos> avisosList) {

        // A new adapter replaces any previous one each time a non-null list arrives.
        if (avisosList!=null)
        {
            dataSet = avisosList;

            adapterAvisos = new AdapterAvisos(dataSet,context);
            rcAvisos.setAdapter(adapterAvisos);
        }

    }

}
