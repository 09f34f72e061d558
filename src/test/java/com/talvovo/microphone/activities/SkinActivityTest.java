/*
 * Tests the skin picker in its two roles: opened from the app, a tap stores the full set of
 * drawables for the chosen skin in ThemePreferences and finishes; opened as a widget configuration
 * screen, it stores the skin only for that widget id, broadcasts an update and returns the id.
 * pick builds the activity, checks the grid offers 16 skins and taps one position. Configuration
 * intents without a valid widget id end the activity during setup with a cancelled result.
 */
package com.talvovo.microphone.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;

import com.talvovo.microphone.widgets.MicrophoneWidgetProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import controls.ThemePreferences;
import rich.phonemic.app.R;

@RunWith(RobolectricTestRunner.class)
public class SkinActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private static SkinActivity pick(Intent intent, int position) {
        SkinActivity activity = Robolectric.buildActivity(SkinActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(android.R.id.list);
        // Every pick first checks the grid has 16 entries, so positions 1 and 12 are in range.
        assertEquals(16, grid.getAdapter().getCount());
        // The click passes the adapter's id for the position, so id-based handlers see the same
        // value as a real tap.
        grid.performItemClick(null, position, grid.getItemIdAtPosition(position));
        return activity;
    }

    @Test
    public void tapStoresWholeSkinSetAndCloses() {
        SkinActivity activity = pick(new Intent(app, SkinActivity.class), 1);
        ThemePreferences skin = new ThemePreferences(app);
        // Position 1 is the brown set: one tap must store the microphone background, horizontal
        // seek bar, music, voice-out and tuner drawables together.
        assertEquals(R.drawable.bg_mic_coco, skin.preferences.getInt("com.talvovo.microphone.SKIN_ID", 0));
        assertEquals(R.drawable.progress_bar_horizontal_background_brown, skin.getSeekHorizontalSkin());
        assertEquals(R.drawable.audio_brown, skin.getMusicSkin());
        assertEquals(R.drawable.phone_speaker_brown, skin.getVoiceOutSkin());
        assertEquals(R.drawable.bg_tuner_brown, skin.preferences.getInt("com.talvovo.microphone.SKIN_FRAG", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void configureStoresWidgetSkinBroadcastsAndReturnsId() {
        // The shadow AppWidgetManager creates a widget id for the app's provider, so the configure
        // intent carries a valid id.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(MicrophoneWidgetProvider.class, R.layout.widget_layout);
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        SkinActivity activity = pick(intent, 12);
        // The widget's skin goes to the THEME preferences under the key derived from its id.
        assertEquals(R.drawable.bg_mic_red, app.getSharedPreferences("com.talvovo.microphone.THEME", Context.MODE_PRIVATE)
                .getInt(ThemePreferences.widgetSkinKey(id), 0));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // get(0) expects the update broadcast to be the first one sent in this test.
        assertEquals("com.talvovo.microphone.action.MICROPHONE_UPDATE", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void configureWithInvalidIdOrNoExtrasEnds() {
        Intent noId = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra("other", 1);
        Intent badId = new Intent(noId).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // The three intents cover no extras at all, extras without a widget id, and an id equal to
        // INVALID_APPWIDGET_ID; each must finish at setup with RESULT_CANCELED.
        for (Intent intent : new Intent[] {new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE), noId, badId}) {
            SkinActivity activity = Robolectric.buildActivity(SkinActivity.class, intent).setup().get();
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        }
    }
}
