// Stand-in for Google Mobile Ads, an ad service that is not rebuilt here: the ad view serves no
// ad, and a loaded request shows a plain grey placeholder where the ad would be.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Makes no ad request, unlike the real AdView, which fetches one.
     */
    public void loadAd(AdRequest adRequest) {
        setBackgroundColor(Color.LTGRAY);
    }
}
