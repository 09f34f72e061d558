package app.intent;

import android.content.Intent;
import android.os.Bundle;

/**
 * Checks intents and bundles that come from outside the app before their extras are read.
 */
public final class IntentChecker {

    /**
     * False for a null intent, an intent whose extras can't be read and, when requireAction is
     * set, an intent with no action.
     */
    public static boolean isValidIntent(final Intent intent, final boolean requireAction) {
        if (intent == null)
            return false;
        if (requireAction && intent.getAction() == null)
            return false;
        final Bundle extras;
        try {
            extras = intent.getExtras();
        } catch (final RuntimeException e) {
            return false;
        }
        return extras == null || isValidBundle(extras);
    }

    /**
     * False for a null bundle and for one that can't be unparcelled (a bad parcel or a value of a
     * class the app doesn't hold).
     */
    @SuppressWarnings("deprecation")
    public static boolean isValidBundle(final Bundle bundle) {
        if (bundle == null)
            return false;
        try {
            // Values are unparcelled lazily, so every one is read here.
            for (final String key : bundle.keySet())
                bundle.get(key);
        } catch (final RuntimeException e) {
            return false;
        }
        return true;
    }
}
