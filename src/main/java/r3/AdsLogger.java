package r3;

import android.os.PowerManager;
import android.util.Log;

/**
 * Logging for the ad calls, plus the wake lock the plugin receiver holds while it fires.
 */
public class AdsLogger {

    public static final String TAG = "Ads";

    /** Held by PluginFireReceiver while it starts or stops the service. */
    public static PowerManager.WakeLock wakeLock;

    public static void logError(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    public static void logWarning(String message, Throwable error) {
        Log.w(TAG, message, error);
    }
}
