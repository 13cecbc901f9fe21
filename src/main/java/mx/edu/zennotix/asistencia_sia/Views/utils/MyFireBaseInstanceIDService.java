package mx.edu.zennotix.asistencia_sia.Views.utils;

import android.content.Context;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

public class MyFireBaseInstanceIDService {
    public static final String TAG = "Mensaje";
    public Context context;

    public void onTokenRefresh() {
        //Obtiene el token actual; su valor no se escribe en el log
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Token:" + (refreshedToken != null ? "obtenido" : "null"));

    }
}
