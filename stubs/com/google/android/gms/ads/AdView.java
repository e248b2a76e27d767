/*
 * Stand-in for the ad service's banner view (play-services-ads is not served here, and an ad network is
 * not rebuilt): a plain grey bar that counts the requests it is given. No ad is fetched or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private int requests;

    /**
     * The adSize and adUnitId XML attributes are not read here, unlike the library's AdView.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#455A64"));
        setTextColor(Color.WHITE);
    }

    public void loadAd(AdRequest request) {
        requests++;
        setText("Ad banner (stand-in), request " + requests);
    }
}
