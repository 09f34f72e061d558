package com.talvovo.microphone;

import android.app.Application;
import android.content.pm.ApplicationInfo;

public class MyApplication extends Application {
    /**
     * Stays false until onCreate reads the debuggable flag.
     */
    public static boolean DEBUG;

    @Override
    public void onCreate() {
        super.onCreate();
        //DEBUG sign will be true in development debug environment
        DEBUG = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }


}
