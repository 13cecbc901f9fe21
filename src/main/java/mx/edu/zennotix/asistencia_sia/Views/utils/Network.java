/*
 * Tells callers whether the device has a usable network right now.
 */
package mx.edu.zennotix.asistencia_sia.Views.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Network {

    /**
     * True when the device reports a connected active network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the result is null, which counts as offline instead of failing.
        return info != null && info.isConnected();
    }
}
