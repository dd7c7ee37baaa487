/*
 * Opens a screen that inflates the ad layout, finds its banner view and asks it to load an ad from
 * a request built with nothing added to it.
 */
package com.prideria.Kavacham;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * The ad screen: one full-screen ad. Back returns to the player.
 */
public class Ad extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
