/*
 * Callback contract for editing or deleting one group in a list.
 */
package mx.edu.zennotix.asistencia_sia.Views.Views.Fragments;

import mx.edu.zennotix.asistencia_sia.Views.Model.Grupo;

public interface OnItemClickListenerGrupos {
    void onEdit(Grupo item);
    void onDelete(Grupo item);
}
