/*
 * Static web service settings: the base URL, plus a timeout of 60 whose unit is seconds.
 */
package mx.edu.zennotix.asistencia_sia.Views.remote.api;

import java.util.concurrent.TimeUnit;

public class ApiConfiguration {

    public static final String BASE_URL_PROD = "http://203.0.113.10:8085/WEBSERVICE/";

    public static final int TIME_OUT = 60;
    public static final TimeUnit TIME_UNIT = TimeUnit.SECONDS;
}
