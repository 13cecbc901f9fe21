/*
 * Drives group cards and student lists against the stub service, and against the failures
 * ConServicio can arrange: no network, an error status, or a stopped service. In those cases cards
 * and students come from the local database that sincronizado fills. A pass that cannot be sent
 * stays there with estatus LOCAL until a later launch with network sends it and marks it SERVIDOR.
 * Rows are read through fila, which lays the list out tall enough that every row exists.
 */
package mx.edu.zennotix.asistencia_sia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import mx.edu.zennotix.asistencia_sia.Views.Model.Asistencia;
import mx.edu.zennotix.asistencia_sia.Views.Model.grupoAsistencia;
import mx.edu.zennotix.asistencia_sia.Views.Views.Fragments.AdapterAsistencia;
import mx.edu.zennotix.asistencia_sia.Views.Views.Fragments.fragment_grupos;

/** Groups list, attendance and the student's photo. */
public class AsistenciaTest extends ConServicio {

    @Test
    public void gruposDelServicioEnTarjetasDeColor() throws Exception {
        AppCompatActivity main = principal("D001");
        RecyclerView grupos = lista(main, R.id.recycler_view, 3);
        fila(grupos, 0);
        assertEquals("119MAT1A18", texto(grupos, 0, R.id.txtGrupo));
        assertEquals("Matemáticas I", texto(grupos, 0, R.id.txtMateria));
        assertEquals("4", texto(grupos, 0, R.id.txtAlumnos));
        // The first card is blue and the second orange; only these two are checked.
        assertEquals(app.getColor(R.color.colorAzul),
                ((ColorDrawable) fila(grupos, 0).findViewById(R.id.TarjetaConstrait).getBackground()).getColor());
        assertEquals(app.getColor(R.color.colorNaranja),
                ((ColorDrawable) fila(grupos, 1).findViewById(R.id.TarjetaConstrait).getBackground()).getColor());
    }

    @Test
    public void gruposSinRedDesdeLaBaseLocal() throws Exception {
        sincronizado("D001");
        sinRed();
        AppCompatActivity main = principal("D001");
        RecyclerView grupos = lista(main, R.id.recycler_view, 3);
        fila(grupos, 0);
        assertEquals("119MAT1A18", texto(grupos, 0, R.id.txtGrupo));
        // From the local database the count shows as "-", where the service gave "4".
        assertEquals("-", texto(grupos, 0, R.id.txtAlumnos));
    }

    @Test
    public void servicioConErrorMuestraLosGruposGuardados() throws Exception {
        sincronizado("D001");
        // An error status from the service leads to the same fallback as no network.
        rechazar();
        AppCompatActivity main = principal("D001");
        RecyclerView grupos = lista(main, R.id.recycler_view, 3);
        fila(grupos, 0);
        assertEquals("-", texto(grupos, 0, R.id.txtAlumnos));
    }

    @Test
    public void filaEnlazadaDeNuevoConservaLaMarca() throws Exception {
        AppCompatActivity main = principal("D001");
        RecyclerView alumnos = alumnosDelPrimerGrupo(main);
        fila(alumnos, 1).findViewById(R.id.btn_Falta).performClick();
        AdapterAsistencia adaptador = (AdapterAsistencia) alumnos.getAdapter();
        // The holder still showing the second student, now marked absent.
        AdapterAsistencia.ViewHolder marcada = (AdapterAsistencia.ViewHolder) alumnos.findViewHolderForAdapterPosition(1);
        // The row is bound to another student and back, as a row scrolled out of view and back is.
        adaptador.onBindViewHolder(marcada, 0);
        // Bound to the first, unmarked student, the row reads A, so the F did not stay behind on
        // the reused view.
        assertEquals("A", texto(alumnos, 1, R.id.txtEstatus));
        adaptador.onBindViewHolder(marcada, 1);
        // Back on the second student the F returns, which needs the tap to have stored FALTA in
        // the adapter's data, as the next line checks.
        assertEquals("F", texto(alumnos, 1, R.id.txtEstatus));
        assertEquals("FALTA", adaptador.dataSet.get(1).getAsistencia());
    }

    @Test
    public void paseEnviadoConLasMarcas() throws Exception {
        AppCompatActivity main = principal("D001");
        tomarAsistencia(main);
        // Waits for the post and for the screen to be back on the group cards.
        esperar(() -> servicio.pases().size() == 1 && pantalla(main) instanceof fragment_grupos);
        Asistencia pase = servicio.pases().get(0);
        assertEquals("119MAT1A18", pase.grupo_clave);
        assertEquals("MAT101", pase.materia_id);
        assertEquals("D001", pase.profesor_id);
        assertEquals("119", pase.plantel_id);
        List<String> marcas = new ArrayList<>();
        for (grupoAsistencia g : pase.grupo) {
            marcas.add(g.alumno_id + " " + g.asistencia + " " + g.observaciones);
        }
        // Marks follow list order; students not tapped go as PRESENTE, and only the absent one
        // carries a note.
        assertEquals("[A1190001 PRESENTE null, A1190002 FALTA Desconocido, A1190003 RETARDO null, "
                + "A1190004 PRESENTE null]", marcas.toString());
    }

    @Test
    public void paseSinRedQuedaLocalYSeEnviaAlVolverLaRed() throws Exception {
        sincronizado("D001");
        sinRed();
        AppCompatActivity main = principal("D001");
        tomarAsistencia(main);
        esperar(() -> pantalla(main) instanceof fragment_grupos);
        // Offline, the pass is saved with estatus LOCAL and its marks as detail rows keyed by
        // matricula.
        assertEquals(1, contar("SELECT * FROM asistencia WHERE estatus = 'LOCAL' AND grupo_clave = '119MAT1A18'"));
        assertEquals(1, contar("SELECT * FROM detalleAsistencia WHERE matricula = 'A1190002' AND asistencia = 'FALTA'"));
        assertTrue(servicio.pases().isEmpty());

        // Restores the network that sinRed saved, so the new launch can send the pending pass.
        conRed();
        principal("D001");
        // Once sent, the stored pass turns SERVIDOR.
        esperar(() -> contar("SELECT * FROM asistencia WHERE estatus = 'SERVIDOR'") == 1);
        assertEquals(1, servicio.pases().size());
        // The resent pass keeps the second student's FALTA.
        assertEquals("FALTA", servicio.pases().get(0).grupo.get(1).asistencia);
    }

    @Test
    public void paseQueNoSePuedeEnviarQuedaLocal() throws Exception {
        AppCompatActivity main = sincronizado("D001");
        lista(main, R.id.recycler_view, 3);
        // Stopped after the cards have loaded; the students then come from the local database and
        // the post cannot connect.
        servicio.detener();
        tomarAsistencia(main);
        esperar(() -> contar("SELECT * FROM asistencia WHERE estatus = 'LOCAL'") == 1);
    }

    @Test
    public void paseRechazadoPorElServicioQuedaLocal() throws Exception {
        AppCompatActivity main = sincronizado("D001");
        RecyclerView grupos = lista(main, R.id.recycler_view, 3);
        // From here every call gets an error status, both the student list and the post.
        rechazar();
        fila(grupos, 0).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        // A tap on save before the list has loaded does nothing.
        pantalla(main).getView().findViewById(R.id.btn_guardarAsistencia).performClick();
        // The user's answer is an error, so the list comes from the local database.
        lista(main, R.id.recycler_view, 4);
        assertEquals(0, contar("SELECT * FROM asistencia"));
        pantalla(main).getView().findViewById(R.id.btn_guardarAsistencia).performClick();
        esperar(() -> contar("SELECT * FROM asistencia WHERE estatus = 'LOCAL'") == 1);
        // Nothing reached the stub, since the pass met only the error path.
        assertTrue(servicio.pases().isEmpty());
    }

    @Test
    public void sinRedBuscaAlumnosConClavesAlternas() throws Exception {
        sincronizado("D001");
        try (android.database.sqlite.SQLiteDatabase db = bd()) {
            // Files the students under a group key unlike the card's, so offline they are found
            // only through the other key forms the lookup tries.
            db.execSQL("UPDATE alumno SET grupo_id = '119MAT1A13B' WHERE grupo_id = '119MAT1A18'");
        }
        sinRed();
        AppCompatActivity main = principal("D001");
        RecyclerView alumnos = alumnosDelPrimerGrupo(main);
        assertEquals("A1190001", texto(alumnos, 0, R.id.txtMatricula));
    }

    @Test
    public void fotoDelAlumnoServidaOImagenPorDefecto() throws Exception {
        AppCompatActivity main = principal("D001");
        RecyclerView alumnos = alumnosDelPrimerGrupo(main);
        ImageView conFoto = fila(alumnos, 0).findViewById(R.id.img_alumno);
        // The stub serves the first student's photo.
        fotoDeAna(conFoto);
        ImageView sinFoto = fila(alumnos, 1).findViewById(R.id.img_alumno);
        // The second student has no photo, so the default image shows at once.
        assertEquals(R.drawable.estudiante, shadowOf(sinFoto.getDrawable()).getCreatedFromResId());
        ImageView fotoFaltante = fila(alumnos, 3).findViewById(R.id.img_alumno);
        // The fourth student's photo is not served, so the default image appears only after the
        // load fails; hence the wait.
        esperar(() -> shadowOf(fotoFaltante.getDrawable()).getCreatedFromResId() == R.drawable.estudiante);

        // A tap on the photo opens a dialog that shows the same photo again.
        conFoto.performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertTrue(dialogo.isShowing());
        ImageView foto = dialogo.findViewById(R.id.img_foto_alumno);
        fotoDeAna(foto);
    }
}
