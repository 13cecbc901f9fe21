/*
 * Holds one student as plain data, with public fields, getters and setters and no checks, so any
 * value stays null until something sets it. The mark kept in asistencia is a word such as
 * PRESENTE, FALTA or RETARDO, the forms the attendance tests expect in a sent pass.
 */
package mx.edu.zennotix.asistencia_sia.Views.Model;

/**
 * Model of a student of a group, as the web service sends it. asistencia holds the mark taken on
 * the attendance screens.
 */
public class Alumnos {

    /**
     * When Gson fills this model, as the Retrofit services of ApiManager do, each field name must
     * match its JSON key, so Id keeps its capital letter.
     */
    public String Id;
    public String matricula;
    public String nombre;
    public String apellidoPaterno;
    public String apellidoMaterno;
    /**
     * A group key such as 119MAT1A18 in the tests.
     */
    public String grupo_clave;
    public String plantel_id;
    public String foto;
    public String asistencia;

    public Alumnos() {
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getMatricula() {
        return matricula;
    }

    public void setMatricula(String matricula) {
        this.matricula = matricula;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getApellidoPaterno() {
        return apellidoPaterno;
    }

    public void setApellidoPaterno(String apellidoPaterno) {
        this.apellidoPaterno = apellidoPaterno;
    }

    public String getApellidoMaterno() {
        return apellidoMaterno;
    }

    public void setApellidoMaterno(String apellidoMaterno) {
        this.apellidoMaterno = apellidoMaterno;
    }

    public String getGrupo_clave() {
        return grupo_clave;
    }

    public void setGrupo_clave(String grupo_clave) {
        this.grupo_clave = grupo_clave;
    }

    public void setPlantel_id(String plantel_id) {
        this.plantel_id = plantel_id;
    }

    public String getFoto() {
        return foto;
    }

    public String getAsistencia() {
        return asistencia;
    }

    public void setAsistencia(String asistencia) {
        this.asistencia = asistencia;
    }
}
