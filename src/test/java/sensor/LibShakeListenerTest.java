/*
 * Drives ShakeListener with accelerometer events built by hand and a ShakeHandler.
 * RuntimeHelper.executor is replaced with a list, so started session checks are queued instead of
 * run, and setUp resets the static switches. In these tests a check starts only when the shake is
 * strong enough, the settings exist with codeless events on, indexing is enabled and no check is
 * already in progress.
 */
package sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.facebook.internal.FetchedAppSettings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import sdk.RuntimeHelper;

@RunWith(RobolectricTestRunner.class)
public class LibShakeListenerTest {
    private static final float G = SensorManager.GRAVITY_EARTH;
    private final List<Runnable> queued = new ArrayList<>();
    private final ShakeListener shakeListener = new ShakeListener();

    @Before
    public void setUp() {
        RuntimeHelper.executor = queued::add;
        RuntimeHelper.indexingEnabled = true;
        SessionManager.checkingSession = false;
        handler(new FetchedAppSettings(true));
    }

    private void handler(FetchedAppSettings settings) {
        shakeListener.listener = new SessionManager.Tracker.ShakeHandler(settings, "app-id");
    }

    private void shake(float x, float y, float z) {
        shakeListener.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {x, y, z}).build());
    }

    @Test
    public void shakeStartsOneSessionCheckAtATime() {
        // The vector (2G, G, G) has magnitude sqrt(6)·G ≈ 2.45G, which starts a check. The second
        // shake is ignored because checkingSession is still true.
        shake(2 * G, G, G);
        shake(2 * G, G, G);
        assertEquals(1, queued.size());
        assertEquals("app-id", ((SessionCheckTask) queued.get(0)).id);
        assertTrue(SessionManager.checkingSession);
        // Running the queued task ends the check, so a later shake can queue a second one.
        queued.get(0).run();
        shake(2 * G, G, G);
        assertEquals(2, queued.size());
    }

    @Test
    public void nothingStartsBelowThresholdOrWithASwitchOff() {
        // 2.25G on a single axis does not reach the threshold.
        shake(0, 0, 2.25f * G);
        handler(new FetchedAppSettings(false));
        shake(3 * G, 0, 0);
        // Null settings block a check just as codeless events turned off do.
        handler(null);
        shake(3 * G, 0, 0);
        handler(new FetchedAppSettings(true));
        RuntimeHelper.indexingEnabled = false;
        shake(3 * G, 0, 0);
        assertTrue(queued.isEmpty());
        assertFalse(SessionManager.checkingSession);
    }
}
