package mx.edu.zennotix.asistencia_sia.Views.utils;

import android.content.Context;
import android.widget.Toast;

public class Util {

    /**
     * True when the text is empty, that is, when the field still has to be filled in.
     */
    public static boolean validar(String texto) {
        return texto.isEmpty();
    }

    public static void showToast(Context context, String mensaje) {
        Toast.makeText(context, mensaje, Toast.LENGTH_SHORT).show();
    }
}
