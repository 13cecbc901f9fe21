/*
 * Opens the notices screen for teacher D001 and checks both notices the stub sends: date, time and
 * text, plus the type label and sender line the screen derives from each notice's category.
 */
package mx.edu.zennotix.asistencia_sia;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

public class AvisosTest extends ConServicio {

    @Test
    public void avisosDelDocenteConTipoYRemitente() throws Exception {
        AppCompatActivity main = principal("D001");
        abrir(main, R.id.avisos);
        RecyclerView avisos = lista(main, R.id.recycler_view, 2);
        fila(avisos, 0);
        assertEquals("2026-12-14", texto(avisos, 0, R.id.txtFechaAviso));
        assertEquals("08:00", texto(avisos, 0, R.id.txtHoraAviso));
        assertEquals("Junta de academia el viernes a las 12:00.", texto(avisos, 0, R.id.txtMensaje));
        assertEquals("Aviso", texto(avisos, 0, R.id.txtTipo));
        assertEquals("Enviado por Dirección general", texto(avisos, 0, R.id.txtEnvia));
        // The second notice has a different category, so both labels and both senders are covered.
        assertEquals("Reporte de incidencia", texto(avisos, 1, R.id.txtTipo));
        assertEquals("Enviado por plantel", texto(avisos, 1, R.id.txtEnvia));
    }
}
