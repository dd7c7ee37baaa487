/*
 * Initializes the default Firebase app from a context, which must happen before Remote Config's
 * instance is requested.
 */
package com.prideria.Kavacham;

import android.content.Context;

import com.google.firebase.FirebaseApp;

/**
 * Sets up Firebase for the app, so that the update check can read Remote Config.
 */
public class AppSetup {

    public static void init(Context context) {
        FirebaseApp.initializeApp(context);
    }
}
