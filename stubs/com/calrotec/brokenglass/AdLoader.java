package com.calrotec.brokenglass;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network, which is not part of this app: it serves no ad and leaves the
 * screen's ad slot empty and hidden.
 */
final class AdLoader {

    private AdLoader() {
    }

    static void loadAds(Activity activity, LinearLayout adLayout) {
        adLayout.removeAllViews();
        adLayout.setVisibility(View.GONE);
    }
}
