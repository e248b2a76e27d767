/* Stand-in for the ad service's start-up (play-services-ads is not served here): reports done at once. */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public interface OnInitializationCompleteListener {
        /**
         * The library's callback receives an InitializationStatus; this one receives nothing.
         */
        void onInitializationComplete();
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete();
    }
}
