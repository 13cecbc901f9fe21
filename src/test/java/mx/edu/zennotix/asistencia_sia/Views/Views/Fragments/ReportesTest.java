package mx.edu.zennotix.asistencia_sia.Views.Views.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mx.edu.zennotix.asistencia_sia.ConServicio;
import mx.edu.zennotix.asistencia_sia.R;
import mx.edu.zennotix.asistencia_sia.Views.Model.Incidencias;

/** The reports menu and the group and individual report forms. */
public class ReportesTest extends ConServicio {

    private AppCompatActivity formulario(int boton) throws Exception {
        AppCompatActivity main = principal("D001");
        abrir(main, R.id.nav_reportes);
        pantalla(main).getView().findViewById(boton).performClick();
        shadowOf(main.getMainLooper()).idle();
        return main;
    }

    private MaterialBetterSpinner spinner(AppCompatActivity main, int id, int entradas) throws Exception {
        MaterialBetterSpinner spinner = pantalla(main).getView().findViewById(id);
        esperar(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == entradas);
        return spinner;
    }

    private void guardar(AppCompatActivity main) {
        pantalla(main).getView().findViewById(R.id.btn_guardarIncidencia).performClick();
    }

    private static boolean faltanCampos() {
        AlertDialog alerta = (AlertDialog) ShadowDialog.getLatestDialog();
        return alerta != null && alerta.isShowing() && "Faltan campos por llenar o seleccionar."
                .equals(((TextView) alerta.findViewById(android.R.id.message)).getText().toString());
    }

    /** Sends the form and returns the report the web service received. */
    private Incidencias enviado(AppCompatActivity main) throws Exception {
        guardar(main);
        esperar(() -> pantalla(main) instanceof fragment_reporte_incidencia);
        assertEquals("Reporte enviado", ShadowToast.getTextOfLatestToast());
        return servicio.incidencias().get(0);
    }

    @Test
    public void menuSinPingNoAbreFormulario() throws Exception {
        System.setProperty("ping.comando", "false");
        AppCompatActivity main = formulario(R.id.btnIndividual);
        assertEquals("VERIFICA TÚ CONEXIÓN", ShadowToast.getTextOfLatestToast());
        assertTrue(pantalla(main) instanceof fragment_reporte_incidencia);
    }

    @Test
    public void reporteGrupal() throws Exception {
        AppCompatActivity main = formulario(R.id.btnGrupal);
        fragment_reporte_grupal grupal = (fragment_reporte_grupal) pantalla(main);
        elegir(spinner(main, R.id.spiner_grupos, 3), 1);
        esperar(() -> "119".equals(grupal.plantelID));
        grupal.getView().findViewById(R.id.rd_indisciplina).performClick();
        guardar(main);
        assertTrue(faltanCampos());
        assertTrue(servicio.incidencias().isEmpty());

        ((EditText) grupal.getView().findViewById(R.id.edt_descripcion)).setText("El grupo no entró a clase.");
        Incidencias reporte = enviado(main);
        assertEquals("Grupal Indisciplina 119FIS2B18 119 D001 proceso El grupo no entró a clase.",
                String.join(" ", reporte.tipo_reporte, reporte.categoria, reporte.grupo_cv, reporte.plantel_id,
                        reporte.docente_id, reporte.estatus, reporte.descripcion_problema));
    }

    @Test
    public void reporteIndividual() throws Exception {
        AppCompatActivity main = formulario(R.id.btnIndividual);
        View vista = pantalla(main).getView();
        elegir(spinner(main, R.id.spiner_grupos, 3), 0);
        MaterialBetterSpinner alumnos = spinner(main, R.id.spiner_alumnos, 4);
        vista.findViewById(R.id.rd_indisciplina).performClick();
        MaterialBetterSpinner motivos = spinner(main, R.id.spinner_motivos, 10);
        assertEquals("Falta a clase", motivos.getAdapter().getItem(0));
        elegir(motivos, 9);
        assertEquals(View.VISIBLE, vista.findViewById(R.id.txt_otro).getVisibility());

        guardar(main);
        assertEquals("Faltan campos por llenar o seleccionar", ShadowToast.getTextOfLatestToast());
        elegir(alumnos, 0);
        guardar(main);
        assertTrue(faltanCampos());
        assertTrue(servicio.incidencias().isEmpty());

        ((EditText) vista.findViewById(R.id.edt_otro)).setText("Se durmió en clase");
        Incidencias reporte = enviado(main);
        assertEquals("Individual Indisciplina A1190001 119MAT1A18 119 Se durmió en clase",
                String.join(" ", reporte.tipo_reporte, reporte.categoria, reporte.matricula, reporte.grupo_cv,
                        reporte.plantel_id, reporte.motivo));
    }
}
