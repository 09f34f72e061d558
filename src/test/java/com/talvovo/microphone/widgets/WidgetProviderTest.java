/*
 * Robolectric tests for the microphone home-screen widget. Widgets are created through the shadow
 * AppWidgetManager, and each widget's img_speak drawable is read back as the resource id it was
 * decoded from. Streaming state comes from the static MicrophoneService.running and reaches the
 * widgets through a MICROPHONE_UPDATE broadcast, which is delivered once the main looper is idled.
 * Because that flag is static and shared by all tests, setUp and tearDown both reset it to false.
 */
package com.talvovo.microphone.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.talvovo.microphone.services.MicrophoneService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import controls.ThemePreferences;
import rich.phonemic.app.R;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {
    private Application app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        MicrophoneService.running = false;
    }

    @After
    public void tearDown() {
        MicrophoneService.running = false;
    }

    /**
     * Works only if the RemoteViews put a bitmap-backed drawable on img_speak, since the cast
     * needs a BitmapDrawable. The shadow bitmap remembers which resource it was created from, so
     * the test compares drawable ids rather than pixels.
     */
    private int shown(int id) {
        ImageView img = widgets.getViewFor(id).findViewById(R.id.img_speak);
        return shadowOf(((BitmapDrawable) img.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    @Test
    public void idleShowsMicOffAndTapTogglesService() {
        int id = widgets.createWidget(MicrophoneWidgetProvider.class, R.layout.widget_layout);
        assertEquals(R.drawable.mic_off, shown(id));
        View root = widgets.getViewFor(id);
        // The click fires the pending intent that the provider set on the widget root. Idling the
        // main looper afterwards lets any posted work finish before the started service is read.
        root.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MicrophoneService.class.getName(), started.getComponent().getClassName());
        // The source and action extras are checked by their raw values, so changing the numbers
        // the provider puts in the tap intent breaks this test.
        assertEquals(1, started.getIntExtra("com.talvovo.microphone.source", 0));
        assertEquals(2, started.getIntExtra("com.talvovo.microphone.action", 0));
    }

    @Test
    public void updateBroadcastShowsEachWidgetsSkinWhileStreaming() {
        int skinned = widgets.createWidget(MicrophoneWidgetProvider.class, R.layout.widget_layout);
        int plain = widgets.createWidget(MicrophoneWidgetProvider.class, R.layout.widget_layout);
        // The skin is stored per widget id in the THEME preferences file and only for the first
        // widget. The second widget has no skin, so while streaming it should fall back to mic_on.
        app.getSharedPreferences("com.talvovo.microphone.THEME", Context.MODE_PRIVATE).edit()
                .putInt(ThemePreferences.widgetSkinKey(skinned), R.drawable.bg_mic_red).commit();
        MicrophoneService.running = true;
        app.sendBroadcast(new Intent("com.talvovo.microphone.action.MICROPHONE_UPDATE")
                .putExtra("com.talvovo.microphone.action.PARAM_UPDATE_STATUS", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.bg_mic_red, shown(skinned));
        assertEquals(R.drawable.mic_on, shown(plain));
        MicrophoneService.running = false;
        app.sendBroadcast(new Intent("com.talvovo.microphone.action.MICROPHONE_UPDATE")
                .putExtra("com.talvovo.microphone.action.PARAM_UPDATE_STATUS", false));
        shadowOf(Looper.getMainLooper()).idle();
        // After streaming stops, the skinned widget shows mic_off and not its skin, so a skin only
        // applies while the service runs.
        assertEquals(R.drawable.mic_off, shown(skinned));
    }
}
