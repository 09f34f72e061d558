// Stand-in for the Facebook SDK's (obfuscated) app settings object read by sensor.ShakeListener.
package com.facebook.internal;

public class o_2 {
    /** Whether events are enabled for the app. */
    public boolean g;

    public o_2(boolean eventsEnabled) {
        this.g = eventsEnabled;
    }
}
