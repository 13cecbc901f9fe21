/*
 * Retrofit interface for the web service calls on users, teachers, parameters, attendance,
 * students, tokens, incidents and notices. Each method returns a Call that does nothing until it
 * is executed or enqueued. The paths have no leading slash, so they resolve relative to the base
 * URL's path. Query parameters are appended to the URL, while Body objects are serialized by the
 * Retrofit converter.
 */
package mx.edu.zennotix.asistencia_sia.Views.remote.api;

import java.util.List;

import mx.edu.zennotix.asistencia_sia.Views.Model.Alumnos;
import mx.edu.zennotix.asistencia_sia.Views.Model.Asistencia;
import mx.edu.zennotix.asistencia_sia.Views.Model.Avisos;
import mx.edu.zennotix.asistencia_sia.Views.Model.Incidencias;
import mx.edu.zennotix.asistencia_sia.Views.Model.Parametros;
import mx.edu.zennotix.asistencia_sia.Views.Model.Profesor;
import mx.edu.zennotix.asistencia_sia.Views.Model.usuario;
import mx.edu.zennotix.asistencia_sia.Views.response.BaseResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IGetDataService {


    /**
     * Uses the same path as getUsuarioModel; the two requests differ only by the extra contrasena
     * query parameter.
     */
    @GET("api/Usuario")
    Call<usuario> getUsuario(@Query("usuario") String usuario,
                             @Query("contrasena") String contrasena);

    @GET("api/Usuario")
    Call<usuario> getUsuarioModel(@Query("usuario") String usuario);

    @GET("api/Profesor")
    Call<Profesor> getProfesor(@Query("usuario") String usuario);

    @GET("api/Parametros")
    Call<Parametros> getParametro();

    @GET("api/Asistencia")
    Call<Asistencia> getAsistencia(@Query("id") String id);

    /**
     * Shares the path of getAsistencia but sends docenteID and expects a JSON array instead of a
     * single object.
     */
    @GET("api/Asistencia")
    Call<List<Asistencia>> getAsistenciasHoy(@Query("docenteID") String docenteID);

    @GET("api/Alumnos")
    Call<List<Asistencia>> getPasesTotales(@Query("docente") String docente);

    @GET("api/Alumnos")
    Call<List<Alumnos>> getAlumnos(@Query("grupoID") String grupoID,
                                   @Query("plantelID") String plantelID);

    /**
     * Both values travel as URL query parameters, so this POST has no body.
     */
    @POST("GuardaTokenDocente")
    Call<BaseResponse> guardarToken(@Query("usuarioID") String usuarioID,
                                                  @Query("token") String token);

    @POST("api/Asistencia")
    Call<BaseResponse> guardarAsistencia(@Body Asistencia asistencia);

    @POST("api/Incidencias")
    Call<BaseResponse> guardarIncidencia(@Body Incidencias incidencia);

    @GET("AvisosDocente")
    Call<List<Avisos>> AvisosDocente(@Query("usuarioID") String usuarioID);

}
