package app.config;

import android.content.Context;

/**
 * Settings received from the server: the stored JSON and the links it names.
 */
public class AppConfig {

    public static final String PREFS_NAME = "app_config";

    public static String privacyLink;
    public static String acLink;

    /**
     * Stores the JSON under the given key in the app's preferences.
     */
    public static void saveJson(Context context, String key, String json) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(key, json)
                .apply();
    }
}
