package mx.edu.zennotix.asistencia_sia.Views.Model;

import java.util.List;

/**
 * Model of a teacher with the groups they teach.
 */
public class Profesor {

    public String Id;
    public List<Grupo> grupo;

    public Profesor() {
    }

    public String getId() {
        return Id;
    }

    public List<Grupo> getGrupo() {
        return grupo;
    }
}
