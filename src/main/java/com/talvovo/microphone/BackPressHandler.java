package com.talvovo.microphone;

import android.app.Activity;

/**
 * Back on the launcher screen leaves the app.
 */
public class BackPressHandler {

    /**
     * Finishes the launcher and every activity of the app below it in its task.
     */
    public static void handleBackPress(Activity launcher) {
        launcher.finishAffinity();
    }
}
