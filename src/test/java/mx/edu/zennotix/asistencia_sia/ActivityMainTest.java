/*
 * Launches the main screen for a teacher against the stub service of ConServicio and checks what
 * startup and the drawer menu do. Data arrives asynchronously, so most tests wait with esperar on
 * the header, a stored value or a row count instead of reading at once. Tests that need filled
 * tables call sincronizado first, because the first launch only creates the database.
 */
package mx.edu.zennotix.asistencia_sia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import mx.edu.zennotix.asistencia_sia.Views.Views.ActivityMain;
import mx.edu.zennotix.asistencia_sia.Views.Views.Fragments.fragment_avisos;
import mx.edu.zennotix.asistencia_sia.Views.Views.Fragments.fragment_grupos;
import mx.edu.zennotix.asistencia_sia.Views.Views.Fragments.fragment_pases_realizados;
import mx.edu.zennotix.asistencia_sia.Views.Views.Fragments.fragment_reporte_incidencia;
import mx.edu.zennotix.asistencia_sia.Views.Views.Login;

public class ActivityMainTest extends ConServicio {

    @Test
    public void cabeceraYTokenDelDocente() throws Exception {
        AppCompatActivity main = principal("D001");
        NavigationView menu = main.findViewById(R.id.nav_view);
        TextView nombre = menu.getHeaderView(0).findViewById(R.id.TxtNombreUsu);
        // The header and the token fill in only after the service answers, so both are waited for
        // before either is read.
        esperar(() -> nombre.getText().length() > 0 && servicio.tokens().containsKey("D001"));
        assertEquals("María Fernanda López Ruiz", nombre.getText().toString());
        assertEquals("D001@ESCUELA.EXAMPLE",
                ((TextView) menu.getHeaderView(0).findViewById(R.id.TxtCorreoUsu)).getText().toString());
        assertFalse(servicio.tokens().get("D001").isEmpty());
        assertTrue(pantalla(main) instanceof fragment_grupos);
    }

    @Test
    public void pingLentoNoDetieneLaPantalla() {
        // A ping that gets no answer for 20 s and then fails.
        System.setProperty("ping.comando", "timeout 20 sleep 60");
        long inicio = System.nanoTime();
        AppCompatActivity main = principal("D001");
        // Ten seconds in nanoseconds: setup must return long before the 20 s the ping takes, so
        // startup cannot be waiting on the ping.
        assertTrue(System.nanoTime() - inicio < 10_000_000_000L);
        assertTrue(pantalla(main) instanceof fragment_grupos);
    }

    @Test
    public void primerInicioCreaLaBaseConElNombreDelServicio() throws Exception {
        principal("D001");
        // BaseDatos stays empty until the service's parameter arrives, so a non-empty value marks
        // that the name was stored.
        esperar(() -> !ActivityMain.leerValor(app, "BaseDatos").isEmpty());
        assertEquals("asistencia_local.db", ActivityMain.leerValor(app, "BaseDatos"));
        List<String> tablas = new ArrayList<>();
        // android_metadata is left out because Android adds that table to each database it opens.
        try (SQLiteDatabase db = bd(); Cursor c = db.rawQuery(
                "SELECT name FROM sqlite_master WHERE type='table' AND name != 'android_metadata' ORDER BY name", null)) {
            while (c.moveToNext()) {
                tablas.add(c.getString(0));
            }
        }
        // Five tables, sorted by name, one for each CREATE statement ConexionSQLiteHelper runs.
        assertEquals("[alumno, asistencia, detalleAsistencia, grupo, usuario]", tablas.toString());
    }

    @Test
    public void inicioSiguienteGuardaUsuarioGruposYAlumnos() throws Exception {
        sincronizado("D001");
        // Nine students over the three groups of D001: four are in 119MAT1A18, so the other two
        // groups hold five between them.
        esperar(() -> contar("SELECT * FROM alumno") == 9);
        assertEquals(1, contar("SELECT * FROM usuario WHERE id = ? AND plantel_ID = ?", "D001", "119"));
        assertEquals(3, contar("SELECT * FROM grupo WHERE usuario_ID = ?", "D001"));
        assertEquals(4, contar("SELECT * FROM alumno WHERE grupo_id = ?", "119MAT1A18"));
    }

    @Test
    public void sinRedAvisaYAbreLosGrupos() throws Exception {
        sincronizado("D001");
        sinRed();
        AppCompatActivity main = principal("D001");
        // Runs the posted work so the no-network toast has been shown before it is checked.
        shadowOf(main.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast(app.getString(R.string.no_network)));
        assertTrue(pantalla(main) instanceof fragment_grupos);
    }

    @Test
    public void menuAbreCadaPantallaYSalirCierraSesion() throws Exception {
        AppCompatActivity main = principal("D001");
        NavigationView menu = main.findViewById(R.id.nav_view);
        // Parallel arrays: option i must open screen i; grupos comes last, so the loop ends back
        // on the start screen.
        int[] opciones = {R.id.avisos, R.id.nav_pases, R.id.nav_reportes, R.id.nav_grupos};
        Class<?>[] pantallas = {fragment_avisos.class, fragment_pases_realizados.class,
                fragment_reporte_incidencia.class, fragment_grupos.class};
        for (int i = 0; i < opciones.length; i++) {
            menu.getMenu().performIdentifierAction(opciones[i], 0);
            shadowOf(main.getMainLooper()).idle();
            assertEquals(pantallas[i], pantalla(main).getClass());
        }
        menu.getMenu().performIdentifierAction(R.id.nav_salir, 0);
        shadowOf(main.getMainLooper()).idle();
        // The default is true, so this passes only when sign-out has written false.
        assertFalse(app.getSharedPreferences("mispreferencias", 0).getBoolean("logged", true));
        Intent abierta = shadowOf(main).getNextStartedActivity();
        assertEquals(Login.class.getName(), abierta.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
