package m5;

import android.os.Bundle;

/**
 * Checks the plugin bundle the Locale/Tasker host hands back: it must carry the state as an int.
 * 0 means not recording / stop, 1 recording / start, 2 start when idle (as MicrophoneService reads it).
 */
public final class BundleChecker {

    public static final String EXTRA_STATE = "com.talvovo.microphone.locale.extra.STATE";

    @SuppressWarnings("deprecation")
    public static boolean isValid(final Bundle bundle) {
        if (bundle == null || !bundle.containsKey(EXTRA_STATE))
            return false;
        final Object state = bundle.get(EXTRA_STATE);
        if (!(state instanceof Integer))
            return false;
        final int value = (Integer) state;
        return value >= 0 && value <= 2;
    }
}
