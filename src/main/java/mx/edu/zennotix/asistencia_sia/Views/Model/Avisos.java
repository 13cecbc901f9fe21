package mx.edu.zennotix.asistencia_sia.Views.Model;

/**
 * Model of a notice sent to a teacher. categoria is "avisoR" or "avisoD".
 */
public class Avisos {

    public String fecha;
    public String hora;
    public String mensaje;
    public String categoria;
    public String plantel_id;

    public Avisos() {
    }

    public String getFecha() {
        return fecha;
    }

    public String getHora() {
        return hora;
    }

    public String getMensaje() {
        return mensaje;
    }

    public String getCategoria() {
        return categoria;
    }

    public String getPlantel_id() {
        return plantel_id;
    }
}
