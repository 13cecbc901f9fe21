package mx.edu.zennotix.asistencia_sia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import mx.edu.zennotix.asistencia_sia.Views.Model.Asistencia;
import mx.edu.zennotix.asistencia_sia.Views.Views.Fragments.fragment_grupos;
import mx.edu.zennotix.asistencia_sia.Views.Views.Fragments.fragment_modificar_pase;
import mx.edu.zennotix.asistencia_sia.Views.Views.Fragments.fragment_pases_realizados;

/** Passes taken today, and the edit of a sent pass. */
public class PasesTest extends ConServicio {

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
        assertEquals("Sin enviar", texto(pases, 0, R.id.txtEstatus));

        conRed();
        abrir(main, R.id.nav_pases);
        esperar(() -> contar("SELECT * FROM asistencia WHERE estatus = 'SERVIDOR'") == 1);
        assertEquals(1, servicio.pases().size());
    }

    @Test
    public void modificarPaseConservaLasMarcasDelServidor() throws Exception {
        AppCompatActivity main = principal("D001");
        tomarAsistencia(main);
        esperar(() -> pantalla(main) instanceof fragment_grupos);
        String id = servicio.pases().get(0).Id;
        abrir(main, R.id.nav_pases);
        fila(lista(main, R.id.recycler_view_main, 1), 0).performClick();
        shadowOf(main.getMainLooper()).idle();
        esperar(() -> pantalla(main) instanceof fragment_modificar_pase);
        RecyclerView alumnos = lista(main, R.id.recycler_view, 4);
        ImageView foto = fila(alumnos, 0).findViewById(R.id.img_alumno);
        fotoDeAna(foto);
        assertEquals("F", texto(alumnos, 1, R.id.txtEstatus));
        assertEquals("R", texto(alumnos, 2, R.id.txtEstatus));

        fila(alumnos, 1).findViewById(R.id.btn_Asistencia).performClick();
        pantalla(main).getView().findViewById(R.id.btn_guardarAsistencia).performClick();
        esperar(() -> pantalla(main) instanceof fragment_pases_realizados);
        assertEquals(1, servicio.pases().size());
        Asistencia pase = servicio.pases().get(0);
        assertEquals(id, pase.Id);
        assertEquals("PRESENTE", pase.grupo.get(1).asistencia);
        assertEquals("RETARDO", pase.grupo.get(2).asistencia);
    }
}
