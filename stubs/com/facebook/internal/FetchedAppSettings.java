// Stand-in for the Facebook SDK's app settings object read by sensor.ShakeListener.
package com.facebook.internal;

public class FetchedAppSettings {
    /** Whether codeless events are enabled for the app. */
    public boolean codelessEventsEnabled;

    public FetchedAppSettings(boolean eventsEnabled) {
        this.codelessEventsEnabled = eventsEnabled;
    }
}
