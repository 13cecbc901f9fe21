package mx.edu.zennotix.asistencia_sia.Views.remote.api;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of the web service. The base URL is the system property api.url
 * when it is set, else ApiConfiguration.BASE_URL_PROD.
 */
public class ApiManager {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(ApiConfiguration.TIME_OUT, ApiConfiguration.TIME_UNIT)
            .readTimeout(ApiConfiguration.TIME_OUT, ApiConfiguration.TIME_UNIT)
            .writeTimeout(ApiConfiguration.TIME_OUT, ApiConfiguration.TIME_UNIT)
            .build();

    public static <T> T createService(Class<T> serviceClass) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.url", ApiConfiguration.BASE_URL_PROD))
                .client(CLIENT)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(serviceClass);
    }
}
