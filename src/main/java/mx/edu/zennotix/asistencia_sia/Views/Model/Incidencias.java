/*
 * Mutable holder for one incident report, made up only of String fields, including the date, with
 * public fields plus a getter and setter for each. Nothing here validates, converts or links the
 * values; any status or category text is accepted as given.
 */
package mx.edu.zennotix.asistencia_sia.Views.Model;

public class Incidencias {
    /**
     * Capitalised, unlike the other fields; setId assigns to it through the unqualified name Id,
     * because the parameter is named id.
     */
    public String Id;
    public String docente_id;
    public String usuario_id_atencion;
    public String matricula;
    public String grupo_cv;
    public String tipo_reporte;
    public String plantel_id;
    public String categoria;
    public String motivo;
    public String descripcion_problema;
    public String descripcion_atendido;
    public String descripcion_final;
    public String estatus;
    /**
     * Kept as a String, unlike the Date used in Asistencia, so its format is simply whatever text
     * was set.
     */
    public String fecha;

    /**
     * Leaves every field null; a caller that reads a getter before setting it gets null back.
     */
    public Incidencias() {
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getDocente_id() {
        return docente_id;
    }

    public void setDocente_id(String docente_id) {
        this.docente_id = docente_id;
    }

    public String getUsuario_id_atencion() {
        return usuario_id_atencion;
    }

    public void setUsuario_id_atencion(String usuario_id_atencion) {
        this.usuario_id_atencion = usuario_id_atencion;
    }

    public String getMatricula() {
        return matricula;
    }

    public void setMatricula(String matricula) {
        this.matricula = matricula;
    }

    public String getGrupo_cv() {
        return grupo_cv;
    }

    public void setGrupo_cv(String grupo_cv) {
        this.grupo_cv = grupo_cv;
    }

    public String getTipo_reporte() {
        return tipo_reporte;
    }

    public void setTipo_reporte(String tipo_reporte) {
        this.tipo_reporte = tipo_reporte;
    }

    public String getPlantel_id() {
        return plantel_id;
    }

    public void setPlantel_id(String plantel_id) {
        this.plantel_id = plantel_id;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getDescripcion_problema() {
        return descripcion_problema;
    }

    public void setDescripcion_problema(String descripcion_problema) {
        this.descripcion_problema = descripcion_problema;
    }

    /**
     * The problem, attended and final descriptions are three independent strings; nothing in this
     * class fills them in any order or requires one before another.
     */
    public String getDescripcion_atendido() {
        return descripcion_atendido;
    }

    public void setDescripcion_atendido(String descripcion_atendido) {
        this.descripcion_atendido = descripcion_atendido;
    }

    public String getDescripcion_final() {
        return descripcion_final;
    }

    public void setDescripcion_final(String descripcion_final) {
        this.descripcion_final = descripcion_final;
    }

    public String getEstatus() {
        return estatus;
    }

    public void setEstatus(String estatus) {
        this.estatus = estatus;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getMotivo() {
        return motivo;
    }

    public void setMotivo(String motivo) {
        this.motivo = motivo;
    }
}
