// Stand-in for Firebase (not the real library): Firebase needs Google Play services, Google's
// servers and a project configuration that this app does not hold. Nothing is set up here.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}
