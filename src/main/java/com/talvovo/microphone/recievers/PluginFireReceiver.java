/*
 * Handles the plugin fire-setting broadcast. It validates the intent and its settings bundle,
 * reads the requested state, and starts MicrophoneService with that state as the action and 2 as
 * the source. A partial wake lock, shared through the static AdsLogger.wakeLock field, is acquired
 * before the startService call and released after it. Any other action is only logged.
 */
package com.talvovo.microphone.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

import com.talvovo.microphone.services.MicrophoneService;

import controls.Logger;

import m5.BundleChecker;

import app.intent.IntentChecker;

import r3.AdsLogger;

public final class PluginFireReceiver extends BroadcastReceiver {

    public static Logger logger;

    @Override
    public void onReceive( final Context context, final Intent intent ) {
        // The logger is static and created on the first broadcast, so every instance shares it.
        if (logger == null)
            logger = new Logger(PluginFireReceiver.class);
        logger.logVerbose("Fire Recieving...");
        /*
         * Always be strict on input parameters! A malicious third-party app could send a malformed Intent.
         */
        if ("com.twofortyfouram.locale.intent.action.FIRE_SETTING".equals(intent.getAction()) ) {
            logger.logVerbose("Intent...");
            if (!IntentChecker.isValidIntent(intent, true))
                return;

            logger.logVerbose("Intent...ok");
            final Bundle bundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
            logger.logVerbose("bundle...");
            // Both checks must pass; an invalid intent or bundle returns before the service is
            // started or the wake lock is touched.
            if (!IntentChecker.isValidBundle(bundle) || !BundleChecker.isValid(bundle))
                return;

            logger.logVerbose("bundle...ok");
            final int action = bundle.getInt(BundleChecker.EXTRA_STATE);

            logger.logVerbose(String.format("Action: %s", String.valueOf(action)));

            Intent serviceIntent = new Intent(context, MicrophoneService.class);
            // Source 2 is nonzero, so onStartCommand acts on this intent; a source of 0 would be
            // ignored there.
            serviceIntent.putExtra("com.talvovo.microphone.source", 2);
            serviceIntent.putExtra("com.talvovo.microphone.action", action);

			logger.logVerbose("wakelock aquire...");

			PowerManager.WakeLock wakeLock = AdsLogger.wakeLock;
			// The wake lock is created once and reused by later broadcasts; with reference
			// counting, each acquire here is matched by the release below.
			if (wakeLock == null) {
				AdsLogger.wakeLock = wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
						.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "microphone:plugin");
				wakeLock.setReferenceCounted(true);
			}
            
			AdsLogger.wakeLock.acquire();
            
			logger.logVerbose("wakelock aquire...ok");

			logger.logVerbose("starting service...");

            context.startService(serviceIntent);

			logger.logVerbose("starting service...ok");

			logger.logVerbose("wakelock release...");

            AdsLogger.wakeLock.release();
            
			logger.logVerbose("wakelock release...ok");
        }
        else
        {
            logger.logError("invalid intent action!");
            logger.logInfo(intent.getAction());
        }
    }
	
}
