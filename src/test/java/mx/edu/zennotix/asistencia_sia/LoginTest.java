package mx.edu.zennotix.asistencia_sia;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void usuarioVacio() throws Exception {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent lanzar = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> clase = Class.forName(lanzar.getComponent().getClassName()).asSubclass(Activity.class);
        Activity login = Robolectric.buildActivity(clase, lanzar).setup().get();
        ((Button) login.findViewById(R.id.btn_login)).performClick();
        assertEquals(app.getString(R.string.usuario_no), ShadowToast.getTextOfLatestToast());
    }
}
