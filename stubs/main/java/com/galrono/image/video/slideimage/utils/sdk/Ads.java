// Stand-in for the app's ad wrapper over the ad SDK: no ads here. The interstitial has nothing to
// show; the banner has no ad, so it reports onError() and the screen hides its ad slot.
package com.galrono.image.video.slideimage.utils.sdk;

import android.app.Activity;
import android.widget.RelativeLayout;

public class Ads {

    public interface OnAdsListener {
        void onError();

        void onAdLoaded();

        void onAdOpened();
    }

    // Interstitial.
    public static void f(Activity activity) {
    }

    // Banner in the given slot.
    public static void b(Activity activity, RelativeLayout relativeLayout, OnAdsListener listener) {
        listener.onError();
    }
}
