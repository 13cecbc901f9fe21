/*
 * Drives the login screen in Robolectric as a user would. Each test starts the activity the
 * manifest names as launcher, types a user and password and clicks login. It then checks the
 * toast, the activity started next with its "usuario" extra, and the session kept in the
 * "mispreferencias" preferences. The login and wrong-password results come from the stub web
 * service, so they are awaited; the empty-user and stored-session cases are checked at once.
 */
package mx.edu.zennotix.asistencia_sia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import mx.edu.zennotix.asistencia_sia.Views.Views.ActivityMain;
import mx.edu.zennotix.asistencia_sia.Views.Views.Login;

public class LoginTest extends ConServicio {

    /** Login as the launcher starts it. */
    private Activity lanzar() throws Exception {
        // Going through the launcher intent, not naming Login, lets the first test also check that
        // Login is the launcher; setup() takes the activity through create, start and resume.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> clase = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(clase.asSubclass(Activity.class), intent).setup().get();
    }

    private void entrar(Activity login, String usuario, String contrasena) {
        ((EditText) login.findViewById(R.id.edUsuario)).setText(usuario);
        ((EditText) login.findViewById(R.id.edmContrasena)).setText(contrasena);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void usuarioVacioMuestraAviso() throws Exception {
        Activity login = lanzar();
        assertTrue(login instanceof Login);
        entrar(login, "", "");
        // This is checked right after the click with no waiting, so the empty-user check must show
        // its toast before any call to the service.
        assertEquals(app.getString(R.string.usuario_no), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void entrarGuardaSesionYAbrePrincipal() throws Exception {
        Activity login = lanzar();
        entrar(login, "D001", "clave123");
        // peek leaves the intent queued, so the get on the next line still returns it.
        esperar(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent abierta = shadowOf(login).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), abierta.getComponent().getClassName());
        assertEquals("D001", abierta.getStringExtra("usuario"));
        assertEquals("D001", Login.leerValor(app, "usuario"));
        assertTrue(app.getSharedPreferences("mispreferencias", 0).getBoolean("logged", false));
    }

    @Test
    public void contrasenaIncorrectaNoEntra() throws Exception {
        Activity login = lanzar();
        entrar(login, "D001", "otra");
        // The stub's api/Usuario answers JSON null when the contrasena parameter differs from the
        // stored one, and the app is expected to show this toast for it.
        esperar(() -> "Correo u contraseña incorrectos".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void sesionGuardadaAbrePrincipalAlInstante() throws Exception {
        Login.guardarValor(app, "usuario", "D002");
        Activity login = lanzar();
        // There is no wait before this, so the stored session must send the user on to
        // ActivityMain during setup.
        Intent abierta = shadowOf(login).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), abierta.getComponent().getClassName());
        assertEquals("D002", abierta.getStringExtra("usuario"));
    }
}
