package com.calrotec.brokenglass;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screens that the galleries and the Dashboard open.
 */
final class ActivityLauncher {

    private ActivityLauncher() {
    }

    static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
