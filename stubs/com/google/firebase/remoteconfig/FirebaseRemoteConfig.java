// Stand-in for Firebase Remote Config, whose console can't be reached here: it reads the values
// given to setDefaults, as the console's published values would be read.
package com.google.firebase.remoteconfig;

import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private Map<String, Object> values = new HashMap<>();

    /** Throws IllegalStateException until FirebaseApp.initializeApp has run. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        FirebaseApp.getInstance();
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public void setDefaults(Map<String, Object> defaults) {
        values = new HashMap<>(defaults);
    }

    public boolean getBoolean(String key) {
        // Only "true", in any case, is true here; the real Remote Config also takes values such as
        // "1" or "yes".
        return Boolean.parseBoolean(getString(key));
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? "" : value.toString();
    }
}
