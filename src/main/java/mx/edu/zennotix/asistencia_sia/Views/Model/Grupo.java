/*
 * Holds one subject a teacher gives to one group, as plain data with getters and setters; a
 * Profesor carries a list of these, and the group cards show them.
 */
package mx.edu.zennotix.asistencia_sia.Views.Model;

/**
 * Model of a group and subject taught by a teacher. alumnos and asistencias are the counts shown on
 * the group card, as text.
 */
public class Grupo {

    public String Id;
    public String grupo_id;
    public String materia_id;
    public String materia_nombre;
    /**
     * Text, not a number, so a card can show the count as it comes: "4" from the service for the
     * first test group, or "-" when the groups come from the local database.
     */
    public String alumnos;
    public String asistencias;

    public Grupo() {
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getGrupo_id() {
        return grupo_id;
    }

    public void setGrupo_id(String grupo_id) {
        this.grupo_id = grupo_id;
    }

    public String getMateria_id() {
        return materia_id;
    }

    public void setMateria_id(String materia_id) {
        this.materia_id = materia_id;
    }

    public String getMateria_nombre() {
        return materia_nombre;
    }

    public void setMateria_nombre(String materia_nombre) {
        this.materia_nombre = materia_nombre;
    }

    public String getAlumnos() {
        return alumnos;
    }

    public void setAlumnos(String alumnos) {
        this.alumnos = alumnos;
    }

    public String getAsistencias() {
        return asistencias;
    }

    public void setAsistencias(String asistencias) {
        this.asistencias = asistencias;
    }
}
