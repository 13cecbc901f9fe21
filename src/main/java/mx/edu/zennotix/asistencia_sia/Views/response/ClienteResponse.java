/*
 * Response type with no fields or methods, so it carries no data.
 */
package mx.edu.zennotix.asistencia_sia.Views.response;

public class ClienteResponse {
}
