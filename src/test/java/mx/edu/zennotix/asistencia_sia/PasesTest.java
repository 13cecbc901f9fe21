/*
 * Covers the list of today's passes and the edit of a sent pass, driven through ActivityMain with
 * the helpers of ConServicio. A pass taken without network stays in the local table asistencia
 * with estatus LOCAL and shows "Sin enviar"; opening the passes screen with network sends it and
 * marks it SERVIDOR. servicio.pases() reads what the stub service stored, so each test can compare
 * what the screen shows with what was received.
 */
package mx.edu.zennotix.asistencia_sia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import mx.edu.zennotix.asistencia_sia.Views.Model.Asistencia;
import mx.edu.zennotix.asistencia_sia.Views.Views.Fragments.AdapterModificarPase;
import mx.edu.zennotix.asistencia_sia.Views.Views.Fragments.fragment_grupos;
import mx.edu.zennotix.asistencia_sia.Views.Views.Fragments.fragment_modificar_pase;
import mx.edu.zennotix.asistencia_sia.Views.Views.Fragments.fragment_pases_realizados;

/** Passes taken today, and the edit of a sent pass. */
public class PasesTest extends ConServicio {

    /**
     * Reads the text of a TextView in the current fragment's view; an id that is missing there or
     * is not a TextView makes this throw.
     */
    private String total(AppCompatActivity main, int id) {
        return ((TextView) pantalla(main).getView().findViewById(id)).getText().toString();
    }

    @Test
    public void pasesDeHoyEnviados() throws Exception {
        AppCompatActivity main = principal("D001");
        tomarAsistencia(main);
        esperar(() -> pantalla(main) instanceof fragment_grupos);
        abrir(main, R.id.nav_pases);
        RecyclerView pases = lista(main, R.id.recycler_view_main, 1);
        // The counters are compared as text, so the check depends on the exact string the screen
        // shows, not a number.
        esperar(() -> total(main, R.id.txtgrupos).equals("3"));
        assertEquals("1", total(main, R.id.txtTotalAsistencia));
        fila(pases, 0);
        assertEquals("119MAT1A18", texto(pases, 0, R.id.txtGrupoPase));
        assertEquals("Enviado", texto(pases, 0, R.id.txtEstatus));
    }

    @Test
    public void pasesSinRedSonLosLocalesYSeEnvianConRed() throws Exception {
        AppCompatActivity main = sincronizado("D001");
        sinRed();
        tomarAsistencia(main);
        esperar(() -> pantalla(main) instanceof fragment_grupos);
        abrir(main, R.id.nav_pases);
        RecyclerView pases = lista(main, R.id.recycler_view_main, 1);
        fila(pases, 0);
        // The pass exists only in the local table at this point, and its row says so.
        assertEquals("Sin enviar", texto(pases, 0, R.id.txtEstatus));

        conRed();
        abrir(main, R.id.nav_pases);
        // Reopening the passes screen with network is what sends the LOCAL row; after it the local
        // row must read SERVIDOR and the stub must hold exactly that one pass.
        esperar(() -> contar("SELECT * FROM asistencia WHERE estatus = 'SERVIDOR'") == 1);
        assertEquals(1, servicio.pases().size());
    }

    @Test
    public void paseLocalRechazadoPorElServicioSigueLocal() throws Exception {
        AppCompatActivity main = sincronizado("D001");
        sinRed();
        tomarAsistencia(main);
        esperar(() -> pantalla(main) instanceof fragment_grupos);
        conRed();
        rechazar();
        // Both the groups list and the passes list send the passes still stored as LOCAL.
        abrir(main, R.id.nav_grupos);
        abrir(main, R.id.nav_pases);
        // hasta returns false here, meaning no row turned SERVIDOR within its limit. The single
        // LOCAL row that remains shows a refused send neither drops nor duplicates the pass.
        assertFalse(hasta(() -> contar("SELECT * FROM asistencia WHERE estatus = 'SERVIDOR'") > 0, 50));
        assertEquals(1, contar("SELECT * FROM asistencia WHERE estatus = 'LOCAL'"));
    }

    @Test
    public void modificarPaseConservaLasMarcasDelServidor() throws Exception {
        AppCompatActivity main = principal("D001");
        tomarAsistencia(main);
        esperar(() -> pantalla(main) instanceof fragment_grupos);
        // When the app posts no Id, the stub numbers passes from its own counter. This id is kept
        // to prove the later edit replaces the same pass instead of adding one.
        String id = servicio.pases().get(0).Id;
        // A pass taken before the fourth student joined the group holds no mark for him.
        servicio.pases().get(0).grupo.remove(3);
        // The photos are no longer in memory, as on a later launch of the app.
        picassoNuevo();
        abrir(main, R.id.nav_pases);
        fila(lista(main, R.id.recycler_view_main, 1), 0).performClick();
        // Runs the work the click posted to the main looper before the screen change is checked.
        shadowOf(main.getMainLooper()).idle();
        esperar(() -> pantalla(main) instanceof fragment_modificar_pase);
        RecyclerView alumnos = lista(main, R.id.recycler_view, 4);
        ImageView foto = fila(alumnos, 0).findViewById(R.id.img_alumno);
        // Rows show the first letter of the stored mark. Row 1 reads "F" because the stub holds
        // FALTA there, as the check after the refused save confirms.
        assertEquals("F", texto(alumnos, 1, R.id.txtEstatus));
        assertEquals("R", texto(alumnos, 2, R.id.txtEstatus));
        assertEquals("", texto(alumnos, 3, R.id.txtEstatus));
        // The third row, whose photo is still loading, is bound to the second student, who has none.
        ImageView reciclada = fila(alumnos, 2).findViewById(R.id.img_alumno);
        ((AdapterModificarPase) alumnos.getAdapter()).onBindViewHolder(
                (AdapterModificarPase.ViewHolder) alumnos.findViewHolderForAdapterPosition(2), 1);
        fotoDeAna(foto);
        // The result is ignored: this only gives a stale photo time to arrive before the drawable
        // is checked.
        hasta(() -> reciclada.getDrawable() instanceof BitmapDrawable, 25);
        assertEquals(R.drawable.estudiante, shadowOf(reciclada.getDrawable()).getCreatedFromResId());

        // One tap on row 1 turns its FALTA into PRESENTE, as the last checks expect once the save
        // succeeds.
        fila(alumnos, 1).findViewById(R.id.btn_Asistencia).performClick();
        // A save that the service refuses keeps the screen and the marks it had.
        pantalla(main).getView().findViewById(R.id.btn_guardarAsistencia).performClick();
        rechazar();
        esperar(() -> "Ocurrio un error".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pantalla(main) instanceof fragment_modificar_pase);
        assertEquals("FALTA", servicio.pases().get(0).grupo.get(1).asistencia);

        System.setProperty("api.url", servicio.url());
        pantalla(main).getView().findViewById(R.id.btn_guardarAsistencia).performClick();
        esperar(() -> pantalla(main) instanceof fragment_pases_realizados);
        // The stub's POST keeps a non-null Id and puts the pass under the same key, so the edit
        // replaces the pass. The count stays 1 and the id is unchanged, while row 2 keeps the
        // RETARDO it had on the server.
        assertEquals(1, servicio.pases().size());
        Asistencia pase = servicio.pases().get(0);
        assertEquals(id, pase.Id);
        assertEquals("PRESENTE", pase.grupo.get(1).asistencia);
        assertEquals("RETARDO", pase.grupo.get(2).asistencia);
    }
}
