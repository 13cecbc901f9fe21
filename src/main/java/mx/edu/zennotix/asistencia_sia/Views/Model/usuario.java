/*
 * Holds the signed-in user as public fields with getters only; nothing here writes them, so
 * whatever builds the object sets the fields directly.
 */
package mx.edu.zennotix.asistencia_sia.Views.Model;

/**
 * Model of a signed-in user.
 */
public class usuario {

    public String Id;
    public String nombre;
    public String estatus;
    public String rol;
    public String plantel_id;

    public usuario() {
    }

    public String getId() {
        return Id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getEstatus() {
        return estatus;
    }

    public String getRol() {
        return rol;
    }

    public String getPlantel_id() {
        return plantel_id;
    }
}
