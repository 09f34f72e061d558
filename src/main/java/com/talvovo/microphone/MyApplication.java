package com.talvovo.microphone;

import android.app.Application;

public class MyApplication extends Application {
    /**
     * Stays false until onCreate reads the debuggable flag (FLAG_DEBUGGABLE, value 2).
     */
    public static boolean DEBUG;

    @Override
    public void onCreate() {
        super.onCreate();
        //DEBUG sign will be true in development debug environment
        DEBUG = (0 != (getApplicationInfo().flags & 2));
    }


}
