// Stand-in for the Facebook SDK's session manager that registers sensor.ShakeListener.
package sensor;

import com.facebook.internal.FetchedAppSettings;

public class SessionManager {
    /** Set once a session check has been queued. */
    public static volatile boolean checkingSession;

    public static class Tracker {
        /** The callback the manager gives the ShakeListener: the app's settings and id. */
        public static class ShakeHandler implements ShakeListener.ShakeCallback {
            public final FetchedAppSettings settings;
            public final String id;

            public ShakeHandler(FetchedAppSettings settings, String id) {
                this.settings = settings;
                this.id = id;
            }
        }
    }
}
