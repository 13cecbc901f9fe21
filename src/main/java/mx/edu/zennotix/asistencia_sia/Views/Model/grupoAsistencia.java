/*
 * Plain data for one line of an attendance pass, written through its setters and read back through
 * its getters.
 */
package mx.edu.zennotix.asistencia_sia.Views.Model;

/**
 * Model of one student's mark inside an Asistencia. alumno_id holds the matricula.
 */
public class grupoAsistencia {

    public String alumno_id;
    public String asistencia;
    /**
     * Null unless set; in the tests only the absent student carries a note, Desconocido.
     */
    public String observaciones;

    public grupoAsistencia() {
    }

    public String getAlumno_id() {
        return alumno_id;
    }

    public void setAlumno_id(String alumno_id) {
        this.alumno_id = alumno_id;
    }

    public String getAsistencia() {
        return asistencia;
    }

    public void setAsistencia(String asistencia) {
        this.asistencia = asistencia;
    }

    public String getObservaciones() {
        return observaciones;
    }

    public void setObservaciones(String observaciones) {
        this.observaciones = observaciones;
    }
}
