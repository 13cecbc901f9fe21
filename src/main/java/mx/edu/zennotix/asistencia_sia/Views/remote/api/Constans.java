/*
 * Static success markers for responses: the text "Ok" and status code 200.
 */
package mx.edu.zennotix.asistencia_sia.Views.remote.api;

public class Constans {
    public static String OK = "Ok";
    public static int OK_NUMBER = 200;
}
