/*
 * Callback contract that lets a list report delete or edit requests for an Asistencia item.
 */
package mx.edu.zennotix.asistencia_sia.Views.Views;

import mx.edu.zennotix.asistencia_sia.Views.Model.Asistencia;

public interface onItemClickListenerPA {
    void onDelete(Asistencia item);
    void onEdit(Asistencia item);

}
