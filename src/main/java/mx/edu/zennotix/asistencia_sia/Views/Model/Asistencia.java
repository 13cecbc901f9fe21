/*
 * Mutable holder for one attendance session: date, time, subject, teacher, group, campus and a
 * list of grupoAsistencia entries. Its fields are public and also reachable through getters and
 * setters, so both access paths read and change the same state.
 */
package mx.edu.zennotix.asistencia_sia.Views.Model;

import java.util.Date;
import java.util.List;

public class Asistencia {

    public String Id;
    /**
     * Held as a Date, while the fecha column built in Utilidades is TEXT, so saving or loading it
     * requires a conversion.
     */
    public Date fecha;
    public String  hora;
    public String materia_id;
    public String profesor_id;
    public String grupo_clave;
    public String plantel_id;
    /**
     * Null until setGrupo is called, because the constructor does not create a list; getGrupo
     * returns this same reference, so changes made through it change this object.
     */
    public List<grupoAsistencia> grupo;


    public Asistencia() {
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public String getHora() {
        return hora;
    }

    public void setHora(String hora) {
        this.hora = hora;
    }

    public String getMateria_id() {
        return materia_id;
    }

    public void setMateria_id(String materia_id) {
        this.materia_id = materia_id;
    }

    public String getProfesor_id() {
        return profesor_id;
    }

    public void setProfesor_id(String profesor_id) {
        this.profesor_id = profesor_id;
    }

    public String getGrupo_clave() {
        return grupo_clave;
    }

    public void setGrupo_clave(String grupo_clave) {
        this.grupo_clave = grupo_clave;
    }

    public String getPlantel_id() {
        return plantel_id;
    }

    public void setPlantel_id(String plantel_id) {
        this.plantel_id = plantel_id;
    }

    public List<grupoAsistencia> getGrupo() {
        return grupo;
    }

    public void setGrupo(List<grupoAsistencia> grupo) {
        this.grupo = grupo;
    }
}
