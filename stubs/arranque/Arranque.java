// The host here (not part of the app): starts the stub web service on this machine, points the
// app at it, launches the activity the manifest names as launcher in Robolectric, as a phone's
// launcher does, and writes a PNG of the screen it shows to target/pantalla.png.
// Run: mvn test -Dtest=Arranque (README).

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import servicioweb.ServicioWeb;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Arranque {

    @Test
    public void iniciar() throws Exception {
        ServicioWeb servicio = new ServicioWeb(0);
        System.setProperty("api.url", servicio.url());
        System.setProperty("fotos.url", servicio.fotos());
        System.setProperty("ping.comando", "ping -c 1 127.0.0.1");
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(clase, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View pantalla = activity.getWindow().getDecorView();
        Bitmap imagen = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
        pantalla.draw(new Canvas(imagen));
        try (FileOutputStream salida = new FileOutputStream("target/pantalla.png")) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("Pantalla de " + clase.getSimpleName() + " en target/pantalla.png; servicio web en " + servicio.url());
        servicio.detener();
    }
}
