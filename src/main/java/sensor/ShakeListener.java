/*
 * Treats an accelerometer reading above 2.3 g as a shake. When codeless events and indexing are
 * both enabled, it starts one session check on a background executor.
 */
package sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.facebook.internal.FetchedAppSettings;

import sdk.RuntimeHelper;

public class ShakeListener implements SensorEventListener {
	public ShakeCallback listener;

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (listener != null) {
			final float ShakeThreshold = 2.3F;
			// Each axis is divided by standard gravity, so the magnitude is in g. A device at rest
			// reads about 1.
			double accelerationX = event.values[0] / SensorManager.GRAVITY_EARTH;
			double accelerationY = event.values[1] / SensorManager.GRAVITY_EARTH;
			double accelerationZ = event.values[2] / SensorManager.GRAVITY_EARTH;
			double zeroGravVector = Math.sqrt(accelerationX * accelerationX + accelerationY * accelerationY + accelerationZ * accelerationZ);
			if (zeroGravVector > ShakeThreshold) {
				// The listener is cast to SessionManager.Tracker.ShakeHandler, so any other
				// ShakeCallback implementation throws ClassCastException on a shake.
				SessionManager.Tracker.ShakeHandler handler = (SessionManager.Tracker.ShakeHandler) listener;
				FetchedAppSettings settings = handler.settings;
				boolean eventsEnabled = settings != null && settings.codelessEventsEnabled;
				boolean indexingEnabled = RuntimeHelper.isIndexingEnabled();
				if (eventsEnabled && indexingEnabled) {
					String id = handler.id;
					// only starts a session check when none has been started yet
					if (!SessionManager.checkingSession) {
						// The flag is set before the task is submitted, so later shakes submit
						// nothing while it stays true.
						SessionManager.checkingSession = true;
						RuntimeHelper.getExecutor().execute(new SessionCheckTask(id));
					}
				}
			}
		}
	}

	public static interface ShakeCallback {}
}
