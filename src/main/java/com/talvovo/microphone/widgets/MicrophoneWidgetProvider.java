/*
 * Draws every widget instance of this provider as a microphone button whose image reflects the
 * recording state, and whose tap starts MicrophoneService with source 1 and action 2 extras.
 * onReceive handles a custom MICROPHONE_UPDATE broadcast: it takes the new status from its extra,
 * looks up all widget IDs of this provider, and redraws them through onUpdate. Other intents go to
 * the base class, which dispatches the standard widget broadcasts. onAir is instance state, and
 * because the system may create a fresh receiver for each broadcast, it often starts out false.
 */
package com.talvovo.microphone.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import com.talvovo.microphone.services.MicrophoneService;

import app.intent.IntentChecker;
import controls.Logger;
import controls.ThemePreferences;

import rich.phonemic.app.R;

public class MicrophoneWidgetProvider extends AppWidgetProvider {
    public boolean onAir = false;
    public static Logger logger = new Logger(MicrophoneWidgetProvider.class);

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        logger.logVerbose("Updating...");
        // The service is only queried while onAir is false. For example, a broadcast carrying
        // false leads to a query, and if isRecordingSync reports true the widgets still show
        // mic_on; a true value is never rechecked.
        if (!onAir)
            onAir = MicrophoneService.isRecordingSync();
        for (int widgetId : appWidgetIds) {
            Intent updateIntent = new Intent(context, MicrophoneService.class);
            updateIntent.putExtra("com.talvovo.microphone.source", 1);
            updateIntent.putExtra("com.talvovo.microphone.action", 2);
            // The request code is the current time truncated to int, and FLAG_UPDATE_CURRENT
            // refreshes the extras of any matching PendingIntent. Widgets drawn in the same
            // millisecond share one, which is harmless because every widget carries the same
            // extras.
            PendingIntent pendingIntnet = PendingIntent.getService(
                    context,
                    (int)System.currentTimeMillis(),
                    updateIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT
            );
            // The package name here must be the one holding R.layout.widget_layout, or the host
            // cannot inflate the views.
            RemoteViews rViews = new RemoteViews("com.talvovo.microphone", R.layout.widget_layout);
            rViews.setOnClickPendingIntent(R.id.layout_widget, pendingIntnet);
            Bitmap img;
            Resources res = context.getResources();
            if (onAir) {
                SharedPreferences prefs = context.getSharedPreferences(
                        "com.talvovo.microphone.THEME",
                        Context.MODE_PRIVATE
                );
                // The skin resource ID is stored per widget under the ThemePreferences key. With
                // the default 0, or an ID that is not a decodable bitmap, decodeResource returns
                // null, and the check below falls back to mic_on.
                img = BitmapFactory.decodeResource(
                        res,
                        prefs.getInt(ThemePreferences.widgetSkinKey(widgetId), 0)
                );
                if (img == null) {
                    img = BitmapFactory.decodeResource(
                            res,
                            R.drawable.mic_on
                    );
                }
            } else {
                img = BitmapFactory.decodeResource(
                        res,
                        R.drawable.mic_off
                );
            }
            rViews.setImageViewBitmap(R.id.img_speak, img);
            appWidgetManager.updateAppWidget(widgetId, rViews);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        logger.logVerbose("Recieving...");
        logger.logVerbose("Intent...");
        // Only an intent that passes IntentChecker and carries the exact MICROPHONE_UPDATE action
        // is handled here.
        if (IntentChecker.isValidIntent(intent, true)) {
            logger.logVerbose("Intent...ok");
            String action = intent.getAction();
            logger.logVerbose("Action...");
            if (action.equals("com.talvovo.microphone.action.MICROPHONE_UPDATE")) {
                logger.logVerbose("Action...ok");
                // The current value is the default, so an update broadcast without the extra
                // leaves onAir unchanged.
                onAir = intent.getBooleanExtra(
                        "com.talvovo.microphone.action.PARAM_UPDATE_STATUS",
                        onAir
                );
                logger.logVerbose(String.format("On-Air: %s", String.valueOf(onAir)));
                AppWidgetManager wManager = AppWidgetManager.getInstance(context);
                int[] ids = wManager.getAppWidgetIds(
                        new ComponentName(
                                context,
                                MicrophoneWidgetProvider.class
                        )
                );
                logger.logVerbose("Update...");
                onUpdate(
                        context,
                        wManager,
                        ids
                );
                // Returning skips super.onReceive, because the base class has no handling for this
                // custom action.
                return;
            }
        }
        super.onReceive(context, intent);
    }
}
