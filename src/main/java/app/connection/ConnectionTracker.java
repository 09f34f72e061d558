/*
 * Binds to Android services through one shared instance and refuses to bind when the target
 * package is flagged as stopped. bind forwards to bindIfNotStopped, which checks the explicit
 * component's package flags before it calls Context.bindService. unbind simply unbinds.
 */
package app.connection;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import wrapper.ContextHolder;

public class ConnectionTracker {

    public static final Object lock = new Object();

    /**
     * Volatile so that the unlocked first check in getInstance sees a fully built object without
     * taking the lock.
     */
    public static volatile ConnectionTracker instance;

    public final boolean bindIfNotStopped(
            Context context, Intent service, ServiceConnection conn, int flags) {
        ComponentName component = service.getComponent();
        boolean stopped;
        if (component != null) {
            String packageName = component.getPackageName();
            try {
                // Reads the application flags of the component's package and tests the stopped
                // bit.
                stopped = (ContextHolder.of(context).context.getPackageManager()
                        .getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_STOPPED) != 0;
            } catch (PackageManager.NameNotFoundException e) {
                // An unknown package counts as not stopped, so bindService still runs and reports
                // the outcome.
                stopped = false;
            }
        } else {
            // With no explicit component there is no package to check, so binding goes ahead.
            stopped = false;
        }
        if (stopped) {
            Log.w("ConnectionTracker",
                    "Attempted to bind to a service in a STOPPED package.");
            return false;
        }
        return context.bindService(service, conn, flags);
    }

    public ConnectionTracker() {
    }

    public static ConnectionTracker getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ConnectionTracker();
                }
            }
        }
        return instance;
    }

    @SuppressLint("UntrackedBindService")
    public void unbind(Context context, ServiceConnection conn) {
        context.unbindService(conn);
    }

    public boolean bind(Context context, Intent intent, ServiceConnection conn, int flags) {
        return bindIfNotStopped(context, intent, conn, flags);
    }
}
