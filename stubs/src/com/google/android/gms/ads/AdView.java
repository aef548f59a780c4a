// Stand-in for Google Mobile Ads (not served): a banner view that never shows real ads; loadAd shows a plain "Ad" placeholder, or reports a failure before MobileAds.initialize or when a test asks for no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private static boolean noFill = false;

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Test-only: when true, every load fails with "no fill". */
    public static void setNoFillForTesting(boolean value) {
        noFill = value;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /** Reports on the main thread after the call returns, as a network load would. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = adListener;
            if (!MobileAds.isInitialized()) {
                if (listener != null) listener.onAdFailedToLoad(new LoadAdError(0, "MobileAds.initialize was not called."));
            } else if (noFill) {
                if (listener != null) listener.onAdFailedToLoad(new LoadAdError(3, "No fill."));
            } else {
                removeAllViews();
                TextView placeholder = new TextView(getContext());
                placeholder.setText("Ad");
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setBackgroundColor(Color.LTGRAY);
                addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                if (listener != null) listener.onAdLoaded();
            }
        });
    }
}
