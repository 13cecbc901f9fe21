package mx.edu.zennotix.asistencia_sia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import mx.edu.zennotix.asistencia_sia.Views.utils.FireBaseMenssage;
import mx.edu.zennotix.asistencia_sia.Views.utils.MyFireBaseInstanceIDService;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void mensajeConNotificacionSeMuestra() {
        Intent mensaje = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "escuela").putExtra("title", "Aviso").putExtra("body", "Junta a las 12:00");
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1, the path the stub
        // base uses to build the message.
        Robolectric.buildService(FireBaseMenssage.class, mensaje).create().startCommand(0, 1);
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The first notification posted; if none was posted this throws instead of failing an
        // assertion.
        Notification notificacion = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("MyNotifications", notificacion.getChannelId());
        assertEquals("Aviso", notificacion.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Junta a las 12:00", notificacion.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void tokenRenovadoSeRegistraSinSuValor() {
        new MyFireBaseInstanceIDService().onTokenRefresh();
        // The exact match proves the random token is not appended to the log line.
        assertEquals("Token:obtenido", ShadowLog.getLogsForTag("Mensaje").get(0).msg);
    }
}
