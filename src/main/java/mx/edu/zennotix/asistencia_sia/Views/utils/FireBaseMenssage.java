/*
 * Receives Firebase Cloud Messaging messages and turns notification payloads into local
 * notifications. onMessageReceived logs the sender. When a notification payload is present, it
 * logs the body, fetches the instance token only to log whether one exists, and passes the title
 * and body to mostrarNotificacion. Data payloads are only logged. mostrarNotificacion makes sure
 * the channel exists on Android O and later, then posts the notification with a fixed ID.
 */
package mx.edu.zennotix.asistencia_sia.Views.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import mx.edu.zennotix.asistencia_sia.R;

public  class FireBaseMenssage extends FirebaseMessagingService {

    public static final String TAG = "Mensaje";
    private Context context;
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        String from = remoteMessage.getFrom();

          /*
            Revisa si el mensaje contiene un payload de notificacion.
            */
        Log.d(TAG, "Mensaje recibido de:"+ from);
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Notificacion: "+ remoteMessage.getNotification().getBody());

            // getToken can return null before a token has been generated, so only whether it is
            // present gets logged.
            String miToken = FirebaseInstanceId.getInstance().getToken();
            // El valor del token no se escribe en el log
            Log.d(TAG, "Token: "+(miToken != null ? "obtenido" : "null"));
            mostrarNotificacion(remoteMessage.getNotification().getTitle(),remoteMessage.getNotification().getBody());
        }

        // Revisa si el mensaje contiene un payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "DATA: "+ remoteMessage.getData());

        }
    }

    public void mostrarNotificacion(String titulo, String cuerpo) {

        // Channels exist only from API 26. Creating a channel again with the same ID does not
        // duplicate it, so repeating this on every call still leaves a single channel.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel notificationChannel = new NotificationChannel("MyNotifications","MyNotifications", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this,"MyNotifications")
                        .setContentTitle(titulo)
                        .setSmallIcon(R.drawable.baseline_alert)
                        .setAutoCancel(true)
                        .setContentText(cuerpo);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // The ID is always 999, so each new notification replaces the one still shown instead of
        // stacking.
        notificationManager.notify(999, mBuilder.build());

    }
}
