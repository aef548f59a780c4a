// Stand-in for Google Mobile Ads (not served): records that the SDK was initialised; AdView loads nothing before that.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static boolean initialized = false;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }

    static boolean isInitialized() {
        return initialized;
    }
}
