/*
 * Answers the plugin condition query with an ordered-broadcast result code. The code says whether
 * the service's recording state matches the state stored in the settings bundle. Invalid intents,
 * invalid bundles and other actions all answer 18.
 */
package com.talvovo.microphone.recievers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talvovo.microphone.services.MicrophoneService;

import controls.Logger;

import m5.BundleChecker;

import app.intent.IntentChecker;

public final class PluginQueryReceiver 
extends BroadcastReceiver 
{
    public static Logger logger;
    
    /**
     * Relies on logger having been set in onReceive before this is called.
     */
    public final void setResult( boolean state ){
    	logger.logVerbose(String.format("Setting result code...%s", String.valueOf(state)));
    	// 16: condition satisfied, 17: condition unsatisfied
    	setResultCode(state ? 16 : 17);
    }
    
    @Override
    public void onReceive( final Context context, final Intent intent ) {
		if (logger == null)
			logger = new Logger(PluginQueryReceiver.class);
        logger.logVerbose("Query Recieving...");
        /*
         * Always be strict on input parameters! A malicious third-party app could send a malformed Intent.
         */
        if ( "com.twofortyfouram.locale.intent.action.QUERY_CONDITION".equals(intent.getAction()) ) 
        {
			logger.logVerbose("Intent...");
        	if (IntentChecker.isValidIntent(intent, true)) {
				logger.logVerbose("Intent...ok");

				final Bundle bundle = intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
				logger.logVerbose("bundle...");
				if (!IntentChecker.isValidBundle(bundle) || !BundleChecker.isValid(bundle)) {
					// 18: condition unknown
					setResultCode(18);
					return;
				}

				logger.logVerbose("bundle...ok");

				int action = bundle.getInt(BundleChecker.EXTRA_STATE);

                logger.logVerbose(String.format("Action: %s", String.valueOf(action)));

                // Reads the static running flag under the class lock, so no service binding is
                // needed.
                boolean state = MicrophoneService.isRecordingSync();

				logger.logVerbose(String.format("Running: %s", String.valueOf(state)));

				// Action 0 asks for not recording and any other value asks for recording. With
				// action 0 and state false, setResult(true) sends 16; with action 1 and state
				// false, it sends 17.
				if ( action == 0 )
				 {
				     setResult(!state);
				} 
				else 
				{
					setResult(state);
				}

            } 
        	else 
        	{
            	setResultCode(18);
        	}
        }
        else
        {
        	logger.logVerbose("Setting result code...");
            setResultCode(18);
            logger.logError("invalid intent action!");
            logger.logInfo(intent.getAction());
        }
        
    }
}
