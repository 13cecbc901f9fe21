package mx.edu.zennotix.asistencia_sia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.squareup.picasso.Picasso;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import mx.edu.zennotix.asistencia_sia.Views.Views.ActivityMain;
import mx.edu.zennotix.asistencia_sia.Views.Views.Login;
import servicioweb.ServicioWeb;

/**
 * Runs each test against the stub web service on this machine, with the app pointed at it through
 * its settings and the reports ping aimed at this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ConServicio {
    protected ServicioWeb servicio;
    protected Application app;

    @Before
    public void iniciarServicio() throws Exception {
        servicio = new ServicioWeb(0);
        System.setProperty("api.url", servicio.url());
        System.setProperty("fotos.url", servicio.fotos());
        System.setProperty("ping.comando", "ping -c 1 -W 2 127.0.0.1");
        app = RuntimeEnvironment.getApplication();
        // Each test is a new app process: Picasso's singleton from an earlier test would keep the
        // dispatcher thread that Robolectric stopped when that test ended.
        picassoNuevo();
    }

    /** A new Picasso, with no photo in memory, as a new app process has. */
    protected void picassoNuevo() throws Exception {
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
    }

    @After
    public void detenerServicio() {
        servicio.detener();
    }

    /** Runs the main looper, where Retrofit delivers its answers, until the condition holds. */
    protected void esperar(Callable<Boolean> condicion) throws Exception {
        if (!hasta(condicion, 500)) {
            fail("la condición no se cumplió a tiempo");
        }
    }

    protected boolean hasta(Callable<Boolean> condicion, int vueltas) throws Exception {
        for (int i = 0; i < vueltas; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condicion.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    private NetworkInfo red;

    protected void sinRed() {
        red = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    protected void conRed() {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(red);
    }

    /** Points the app at a path of the stub that answers every call with an error status. */
    protected void rechazar() {
        System.setProperty("api.url", servicio.url() + "rechazo/");
    }

    /** Points the app at a port of this machine where nothing answers. */
    protected void sinServicio() throws IOException {
        try (ServerSocket libre = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("api.url", "http://127.0.0.1:" + libre.getLocalPort() + "/WEBSERVICE/");
        }
    }

    /** The main screen as Login opens it for a signed-in teacher. */
    protected AppCompatActivity principal(String usuario) {
        return controlador(usuario).get();
    }

    protected ActivityController<ActivityMain> controlador(String usuario) {
        Login.guardarValor(app, "usuario", usuario);
        Intent intent = new Intent(app, ActivityMain.class).putExtra("usuario", usuario);
        return Robolectric.buildActivity(ActivityMain.class, intent).setup();
    }

    /**
     * Launches the main screen until the sync has written the students of every stored group: the
     * first launch creates the local database, a later one fills it.
     */
    protected AppCompatActivity sincronizado(String usuario) throws Exception {
        AppCompatActivity main = principal(usuario);
        esperar(() -> !ActivityMain.leerValor(app, "BaseDatos").isEmpty());
        for (int i = 0; i < 3 && contar("SELECT * FROM alumno") == 0; i++) {
            main = principal(usuario);
            hasta(() -> contar("SELECT * FROM alumno") > 0
                    && contar("SELECT DISTINCT grupo_id FROM alumno") == contar("SELECT * FROM grupo"), 100);
        }
        return main;
    }

    protected SQLiteDatabase bd() {
        return SQLiteDatabase.openDatabase(app.getDatabasePath(ActivityMain.leerValor(app, "BaseDatos")).getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
    }

    protected int contar(String sql, String... args) {
        try (SQLiteDatabase db = bd(); Cursor c = db.rawQuery(sql, args)) {
            return c.getCount();
        }
    }

    protected Fragment pantalla(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The row at a position, after laying the whole list out, as on a tall enough screen. */
    protected View fila(RecyclerView lista, int posicion) {
        lista.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1080, 6000);
        return lista.findViewHolderForAdapterPosition(posicion).itemView;
    }

    /**
     * Waits for the image to be shown and checks by its centre pixel that it is Ana's photo as the
     * stub serves it, a blue circle, not the grey default.
     */
    protected void fotoDeAna(ImageView imagen) throws Exception {
        esperar(() -> imagen.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) imagen.getDrawable()).getBitmap();
        assertEquals(0xFF1060C0, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFF0F0F0);
    }

    protected static String texto(RecyclerView lista, int fila, int id) {
        return ((TextView) lista.findViewHolderForAdapterPosition(fila).itemView.findViewById(id)).getText().toString();
    }

    /** Picks an entry of the spinner's list, as a tap on it does. */
    protected void elegir(MaterialBetterSpinner spinner, int posicion) {
        spinner.setText(spinner.getAdapter().getItem(posicion).toString());
    }

    protected void abrir(AppCompatActivity main, int opcion) {
        NavigationView menu = main.findViewById(R.id.nav_view);
        menu.getMenu().performIdentifierAction(opcion, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list of the screen shown, once it has the given number of rows. */
    protected RecyclerView lista(AppCompatActivity main, int id, int filas) throws Exception {
        esperar(() -> {
            RecyclerView l = pantalla(main).getView().findViewById(id);
            return l.getAdapter() != null && l.getAdapter().getItemCount() == filas;
        });
        return pantalla(main).getView().findViewById(id);
    }

    /** Opens the first group card and returns its list of four students once it has loaded. */
    protected RecyclerView alumnosDelPrimerGrupo(AppCompatActivity main) throws Exception {
        fila(lista(main, R.id.recycler_view, 3), 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return lista(main, R.id.recycler_view, 4);
    }

    /**
     * Takes the attendance of the first group card: the second student absent, the third late,
     * the rest present.
     */
    protected void tomarAsistencia(AppCompatActivity main) throws Exception {
        RecyclerView alumnos = alumnosDelPrimerGrupo(main);
        fila(alumnos, 1).findViewById(R.id.btn_Falta).performClick();
        fila(alumnos, 2).findViewById(R.id.bt_retardo).performClick();
        pantalla(main).getView().findViewById(R.id.btn_guardarAsistencia).performClick();
    }
}
