package mx.edu.zennotix.asistencia_sia.Views.Model;

/**
 * Model of a parameter of the web service; valor names the local database.
 */
public class Parametros {

    public String Id;
    public String valor;

    public Parametros() {
    }

    public String getId() {
        return Id;
    }

    public String getValor() {
        return valor;
    }
}
