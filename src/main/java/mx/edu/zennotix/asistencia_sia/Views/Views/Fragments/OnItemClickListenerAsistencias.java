/*
 * Callback contract for editing or deleting one student in a list.
 */
package mx.edu.zennotix.asistencia_sia.Views.Views.Fragments;

import mx.edu.zennotix.asistencia_sia.Views.Model.Alumnos;

public interface OnItemClickListenerAsistencias {
    void onEdit(Alumnos item);
    void onDelete(Alumnos item);
}
