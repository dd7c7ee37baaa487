/*
 * Launches MainActivity under Robolectric and checks its startup: the song list and load toast,
 * the privacy prompt and its stored answer, the offline warning, and the update prompt driven by
 * Remote Config values. Dialogs are looked up by title, and their buttons are clicked with the
 * main looper drained afterwards, so posted listeners have run before each assertion.
 */
package com.prideria.Kavacham;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Empties the Remote Config values so update settings from one test never reach another.
     */
    @After
    public void clearRemoteConfig() {
        FirebaseRemoteConfig.getInstance().setDefaults(new HashMap<>());
    }

    /** The shown dialog whose title, plain or custom, is the given text, or null. */
    private static AlertDialog dialogTitled(String title) {
        AlertDialog found = null;
        // Keeps the last shown dialog whose title matches, so a newer one wins; every shown dialog
        // must be an AlertDialog.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
            View custom = shadow.getCustomTitleView();
            // A custom title is read as a TextView, else the builder's plain title is used; the
            // match is exact.
            CharSequence text = custom == null ? shadow.getTitle() : ((TextView) custom).getText();
            if (title.contentEquals(text)) found = (AlertDialog) dialog;
        }
        return found;
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Dialog buttons post their listener and the dismissal to the main looper, so they run
        // only here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startListsTheNineSongs() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.findViewById(R.id.Song_List);
        assertEquals(9, list.getAdapter().getCount());
        assertEquals(activity.songTitles[8], ((TextView) list.getAdapter().getView(8, null, list)).getText());
        assertEquals("Loaded:- 9 Songs", ShadowToast.getTextOfLatestToast());
        // The AdView here paints a background on loadAd, so a background shows the activity
        // requested an ad.
        assertNotNull(activity.findViewById(R.id.adView).getBackground());
    }

    @Test
    public void agreeToThePolicyIsRememberedAndNoClosesTheTask() {
        MainActivity first = Robolectric.setupActivity(MainActivity.class);
        click(dialogTitled(first.getString(R.string.PrivacyPolicy)), DialogInterface.BUTTON_POSITIVE);
        // Agreeing stores a preference keyed by the version string resource.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(first).contains(first.getString(R.string.version)));
        // Forgets the dialogs already shown, so the check below sees only what the second launch
        // opens.
        ShadowDialog.reset();
        Robolectric.setupActivity(MainActivity.class);
        assertNull(dialogTitled(first.getString(R.string.PrivacyPolicy)));

        // With the stored answer cleared the prompt returns, and No finishes the activity.
        PreferenceManager.getDefaultSharedPreferences(first).edit().clear().commit();
        MainActivity refused = Robolectric.setupActivity(MainActivity.class);
        click(dialogTitled(first.getString(R.string.PrivacyPolicy)), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(refused.isFinishing());
    }

    @Test
    public void offlineStartWarnsAndOkFinishes() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With mobile removed and Wi-Fi disconnected, no connected network is left at launch.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        click(dialogTitled("Network Error"), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void requiredUpdateOfAnotherVersionPromptsAndOpensItsUrl() {
        // FirebaseRemoteConfig.getInstance throws until Firebase is initialized.
        AppSetup.init(RuntimeEnvironment.getApplication());
        Map<String, Object> console = new HashMap<>();
        console.put("Kavacham_Required", true);
        console.put("Kavacham_version", "2.0");
        console.put("Kavacham_url", "https://example.com/kavacham");
        FirebaseRemoteConfig.getInstance().setDefaults(console);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The title must match exactly, leading space included.
        click(dialogTitled(" ▶ Update Required...!"), DialogInterface.BUTTON_POSITIVE);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/kavacham", opened.getDataString());

        ShadowDialog.reset();
        // The same flag with version "1.0" gives no prompt, so Required alone does not trigger it;
        // setDefaults runs again because it copies the map it is given.
        console.put("Kavacham_version", "1.0");
        FirebaseRemoteConfig.getInstance().setDefaults(console);
        Robolectric.setupActivity(MainActivity.class);
        assertNull(dialogTitled(" ▶ Update Required...!"));
    }
}
