/*
 * Runs ConnectionTracker.bind under Robolectric and checks both its boolean result and the service
 * connections the shadow application records, to show that only an explicit component in a package
 * flagged as stopped is refused.
 */
package app.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibConnectionTrackerTest {
    private static final String STOPPED = "com.example.stopped";
    private Application app;
    private final ServiceConnection conn = new ServiceConnection() {
        @Override public void onServiceConnected(ComponentName name, IBinder service) {}
        @Override public void onServiceDisconnected(ComponentName name) {}
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = STOPPED;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = STOPPED;
        info.applicationInfo.flags = ApplicationInfo.FLAG_STOPPED;
        // Registers a package whose ApplicationInfo carries FLAG_STOPPED; the test application's
        // own package is left without that flag.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private boolean bind(Intent intent) {
        return ConnectionTracker.getInstance().bind(app, intent, conn, 0);
    }

    @Test
    public void bindsServiceOfRunningPackage() {
        assertTrue(bind(new Intent().setComponent(new ComponentName(app, "app.Service"))));
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void refusesOnlyAStoppedComponent() {
        // An explicit component in the stopped package is refused, and no connection is recorded
        // for it.
        assertFalse(bind(new Intent().setComponent(new ComponentName(STOPPED, "a.Service"))));
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        // A package the package manager does not know is still bound, so only the stopped flag
        // leads to a refusal.
        assertTrue(bind(new Intent().setComponent(new ComponentName("com.example.unknown", "a.Service"))));
        // An implicit action limited to the stopped package by setPackage is also bound, so the
        // refusal covers explicit components only.
        assertTrue(bind(new Intent("a.BIND").setPackage(STOPPED)));
        assertEquals(2, shadowOf(app).getBoundServiceConnections().size());
    }
}
