/*
 * Covers the reports menu and the group and individual report forms on ActivityMain. formulario
 * opens the menu and taps a form button until the menu is gone. spinner waits for a list of a
 * given size, and guardar taps send. A missing field is reported either by the alert checked in
 * faltanCampos or by a toast. envioFallido must come before a successful send, because it expects
 * the stub to hold no report and it points api.url back at the stub. The sent report is checked
 * field by field against servicio.incidencias().
 */
package mx.edu.zennotix.asistencia_sia.Views.Views.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mx.edu.zennotix.asistencia_sia.ConServicio;
import mx.edu.zennotix.asistencia_sia.R;
import mx.edu.zennotix.asistencia_sia.Views.Model.Incidencias;
import mx.edu.zennotix.asistencia_sia.Views.Views.ActivityMain;

/** The reports menu and the group and individual report forms. */
public class ReportesTest extends ConServicio {

    /**
     * Returns the controller, not the activity, so reporteGrupal can pause, stop and resume the
     * activity around a send.
     */
    private ActivityController<ActivityMain> formulario(int boton) throws Exception {
        ActivityController<ActivityMain> control = controlador("D001");
        AppCompatActivity main = control.get();
        abrir(main, R.id.nav_reportes);
        pantalla(main).getView().findViewById(boton).performClick();
        esperar(() -> !(pantalla(main) instanceof fragment_reporte_incidencia));
        return control;
    }

    private MaterialBetterSpinner spinner(AppCompatActivity main, int id, int entradas) throws Exception {
        MaterialBetterSpinner spinner = pantalla(main).getView().findViewById(id);
        // The entry count tells which list has loaded. The reasons list has 6 entries before a
        // category is checked and 10 after indisciplina.
        esperar(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == entradas);
        return spinner;
    }

    private void guardar(AppCompatActivity main) {
        pantalla(main).getView().findViewById(R.id.btn_guardarIncidencia).performClick();
    }

    /**
     * True only while the newest dialog is showing with this exact text, final period included; no
     * dialog gives false.
     */
    private static boolean faltanCampos() {
        AlertDialog alerta = (AlertDialog) ShadowDialog.getLatestDialog();
        return alerta != null && alerta.isShowing() && "Faltan campos por llenar o seleccionar."
                .equals(((TextView) alerta.findViewById(android.R.id.message)).getText().toString());
    }

    /**
     * A send that the service refuses, and one that does not reach it, keep the form with its
     * button enabled to send again.
     */
    private void envioFallido(AppCompatActivity main) throws Exception {
        View boton = pantalla(main).getView().findViewById(R.id.btn_guardarIncidencia);
        rechazar();
        guardar(main);
        // Both the toast and the re-enabled button are required, so a failure that leaves the
        // button disabled fails the wait.
        esperar(() -> "Ocurrio un error".equals(ShadowToast.getTextOfLatestToast()) && boton.isEnabled());
        sinServicio();
        guardar(main);
        esperar(() -> "Falló la conexion".equals(ShadowToast.getTextOfLatestToast()) && boton.isEnabled());
        assertTrue(servicio.incidencias().isEmpty());
        // Same button instance, so the failures neither left nor rebuilt the form.
        assertSame(boton, pantalla(main).getView().findViewById(R.id.btn_guardarIncidencia));
        // Points api.url at the stub's base URL, so the next send reaches it.
        System.setProperty("api.url", servicio.url());
    }

    /** Sends the form and returns the report the web service received. */
    private Incidencias enviado(AppCompatActivity main) throws Exception {
        guardar(main);
        esperar(() -> pantalla(main) instanceof fragment_reporte_incidencia);
        assertEquals("Reporte enviado", ShadowToast.getTextOfLatestToast());
        // envioFallido left the stub without reports, so entry 0 is the one just sent.
        return servicio.incidencias().get(0);
    }

    @Test
    public void menuSinPingNoAbreFormulario() throws Exception {
        // A ping that gets no answer for 3 s and then fails; the tap does not wait for it.
        System.setProperty("ping.comando", "timeout 3 sleep 9");
        AppCompatActivity main = principal("D001");
        abrir(main, R.id.nav_reportes);
        long inicio = System.nanoTime();
        pantalla(main).getView().findViewById(R.id.btnIndividual).performClick();
        // 2 000 000 000 ns is 2 s, under the 3 s the ping takes to fail, so the click must return
        // before the ping ends.
        assertTrue(System.nanoTime() - inicio < 2_000_000_000L);
        esperar(() -> "VERIFICA TÚ CONEXIÓN".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pantalla(main) instanceof fragment_reporte_incidencia);
    }

    @Test
    public void reporteGrupal() throws Exception {
        ActivityController<ActivityMain> control = formulario(R.id.btnGrupal);
        AppCompatActivity main = control.get();
        fragment_reporte_grupal grupal = (fragment_reporte_grupal) pantalla(main);
        elegir(spinner(main, R.id.spiner_grupos, 3), 1);
        esperar(() -> "119".equals(grupal.plantelID));
        grupal.getView().findViewById(R.id.rd_indisciplina).performClick();
        guardar(main);
        // The category is checked but the description is empty, so the alert shows and nothing
        // reaches the stub.
        assertTrue(faltanCampos());
        assertTrue(servicio.incidencias().isEmpty());

        ((EditText) grupal.getView().findViewById(R.id.edt_descripcion)).setText("El grupo no entró a clase.");
        envioFallido(main);
        // The app goes to the background before the answer arrives.
        guardar(main);
        // The send is made and the activity stopped before the answer is handled. The return to
        // the menu is awaited while stopped, and the toast is checked after resuming.
        control.pause().stop();
        esperar(() -> pantalla(main) instanceof fragment_reporte_incidencia);
        control.start().resume();
        assertEquals("Reporte enviado", ShadowToast.getTextOfLatestToast());
        Incidencias reporte = servicio.incidencias().get(0);
        // String.join writes a null field as "null", so a missing field shows up in the failure
        // message at its place in this order.
        assertEquals("Grupal Indisciplina 119FIS2B18 119 D001 proceso El grupo no entró a clase.",
                String.join(" ", reporte.tipo_reporte, reporte.categoria, reporte.grupo_cv, reporte.plantel_id,
                        reporte.docente_id, reporte.estatus, reporte.descripcion_problema));
    }

    @Test
    public void reporteIndividual() throws Exception {
        AppCompatActivity main = formulario(R.id.btnIndividual).get();
        View vista = pantalla(main).getView();
        elegir(spinner(main, R.id.spiner_grupos, 3), 0);
        MaterialBetterSpinner alumnos = spinner(main, R.id.spiner_alumnos, 4);
        vista.findViewById(R.id.rd_indisciplina).performClick();
        // Checking indisciplina changes the reasons list to 10 entries. Entry 9, the last, shows
        // the txt_otro field, whose text edt_otro later becomes the report's motivo.
        MaterialBetterSpinner motivos = spinner(main, R.id.spinner_motivos, 10);
        assertEquals("Falta a clase", motivos.getAdapter().getItem(0));
        elegir(motivos, 9);
        assertEquals(View.VISIBLE, vista.findViewById(R.id.txt_otro).getVisibility());

        guardar(main);
        // Without a student the form warns with this toast, which has no final period. Once a
        // student is chosen, the missing text is reported by the dialog instead.
        assertEquals("Faltan campos por llenar o seleccionar", ShadowToast.getTextOfLatestToast());
        elegir(alumnos, 0);
        guardar(main);
        assertTrue(faltanCampos());
        assertTrue(servicio.incidencias().isEmpty());

        ((EditText) vista.findViewById(R.id.edt_otro)).setText("Se durmió en clase");
        envioFallido(main);
        Incidencias reporte = enviado(main);
        assertEquals("Individual Indisciplina A1190001 119MAT1A18 119 Se durmió en clase",
                String.join(" ", reporte.tipo_reporte, reporte.categoria, reporte.matricula, reporte.grupo_cv,
                        reporte.plantel_id, reporte.motivo));
    }

    @Test
    public void reporteIndividualSinGrupoOSinCategoriaNoSeEnvia() throws Exception {
        // A reason of the list shown at start, with no category checked.
        AppCompatActivity main = formulario(R.id.btnIndividual).get();
        elegir(spinner(main, R.id.spiner_grupos, 3), 0);
        elegir(spinner(main, R.id.spiner_alumnos, 4), 0);
        elegir(spinner(main, R.id.spinner_motivos, 6), 0);
        guardar(main);
        assertTrue(faltanCampos());

        // A student of the first group, whose students load at once, with no group chosen.
        main = formulario(R.id.btnIndividual).get();
        elegir(spinner(main, R.id.spiner_alumnos, 4), 0);
        pantalla(main).getView().findViewById(R.id.rd_academico).performClick();
        elegir(spinner(main, R.id.spinner_motivos, 6), 0);
        guardar(main);
        assertTrue(faltanCampos());
        assertTrue(servicio.incidencias().isEmpty());
    }
}
