package mx.edu.zennotix.asistencia_sia.Views.response;

/**
 * Reply of the web service to each post. The app reads none of its fields.
 */
public class BaseResponse {
}
