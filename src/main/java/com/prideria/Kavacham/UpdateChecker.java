package com.prideria.Kavacham;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Objects;

/**
 * Checks for an update using Firebase Remote Config and notifies the
 * listener with the url of the new version if the installed version differs.
 */
public class UpdateChecker {

    private static final String TAG = "n";


    private Context context;
    private UpdateListener listener;

    public UpdateChecker(Context context, UpdateListener listener) {
        this.context = context;
        this.listener = listener;
    }


    private String getAppVersionName(Context context) {
        // Stays empty if the package lookup fails.
        String appVersionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);
            // The version name then has ASCII letters and hyphens removed, so "1.2-beta" becomes
            // "1.2" before it is compared with the remote version string.
            appVersionName = packageInfo.versionName;
// regex = [a-zA-Z]|-
            appVersionName = appVersionName.replaceAll("[a-zA-Z]|-", "");
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, Objects.requireNonNull(e.getMessage()));
        }
        return appVersionName;
    }

    /**
     * Builder static call to provide programmatically initialization.
     *
     * @param context activity context
     */
    public static Builder builder(Context context) {
        return new Builder(context);
    }


    /**
     * The logic of checking for an update. Flow:
     * 1. Getting update required flag from Firebase Remote Config.
     * 2. If update required, check application version on user device.
     * 3. If these versions are not equal and a listener is provided, it receives
     *    the update url.
     */
    public void checkForUpdate() {
        // This method fetches nothing. It reads whatever Remote Config values are currently
        // active.
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();


            boolean updateRequired = mFirebaseRemoteConfig.getBoolean("Kavacham_Required");
            if (updateRequired) {
                String currentVersion = mFirebaseRemoteConfig.getString("Kavacham_version");
                String appVersion = getAppVersionName(context);
                String updateUrl = mFirebaseRemoteConfig.getString("Kavacham_url");
                // Plain string equality, not ordering: any difference triggers the prompt, even a
                // remote version older than the installed one. Without a listener nothing happens.
                if (!TextUtils.equals(currentVersion, appVersion) && listener != null) {
                    listener.onUpdateRequired(updateUrl);
                }
            }
        }


    /**
     * Builder class to set parameters to checker.
     */
    public static class Builder {
        private Context context;
        private UpdateListener listener;

        public Builder(Context context) {
            this.context = context;
        }


        public UpdateChecker build() {
            return new UpdateChecker(context, listener);
        }


        /**
         * Runs the check immediately on the calling thread.
         */
        public UpdateChecker buildAndCheck() {
            UpdateChecker checker = build();
            checker.checkForUpdate();
            return checker;
        }


        /**
         * Optional. Without a listener, checkForUpdate still reads the config but notifies nobody.
         */
        public Builder setListener(UpdateListener listener) {
            this.listener = listener;
            return this;
        }


    }


    public interface UpdateListener {
        void onUpdateRequired(String newVersionUrl);
    }
}
