/*
 * Tests MicActivity UI rules on top of MicUiBase. It covers equalizer bar scaling per unit, the
 * preset layout and panel switching (with the equalizer shadows), balance swap and the stereo
 * switch, parsing of saved sample rates, volume key bounds, and the volume bar's auto-hide timer.
 * Each test writes preferences before start so the screen reads them when it is created.
 */
package com.talvovo.microphone.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rich.phonemic.app.R;

@RunWith(RobolectricTestRunner.class)
public class MicUiRulesTest extends MicUiBase {

    /**
     * Advances the main looper's clock and runs the delayed callbacks due by then, so timers are
     * tested without real waiting.
     */
    static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    @Config(shadows = {MicUiEqualizerShadow.class, MicUiEqualizerShadow.Track.class})
    public void equalizerBarsFollowTheUnit() {
        // Band 0 is stored at level 300, and the shadow's range is -1500 to 1500. In db (scale
        // 100) the bar max is 3000 / 100 = 30, progress is (300 + 1500) / 100 = 18, and the label
        // is "3 db"; in cb these become 300, 180 and "30 cb". Dragging to 0 must store -1500 in
        // every unit.
        String[] units = {"db", "cb", "mb"};
        int[] scale = {100, 10, 1};
        for (int u = 0; u < 3; u++) {
            prefs.edit().putString(K + "PARAM_EQUALIZER_UNIT", units[u])
                    .putInt(K + "PARAM_EQUALIZER_BAND_0", 0).putInt(K + "PARAM_EQUALIZER_LEVEL_0", 300).commit();
            start();
            click(R.id.button_equalizer);
            // The test expects the band 0 bar at id 1, its level label at id 60001 and its
            // frequency label at id 60000.
            SeekBar band0 = (SeekBar) mic.equalizerDialog.findView(1);
            assertEquals(3000 / scale[u], band0.getMax());
            assertEquals(1800 / scale[u], band0.getProgress());
            assertEquals(300 / scale[u] + " " + units[u], ((TextView) mic.equalizerDialog.findView(60001)).getText());
            assertEquals("60 Hz", ((TextView) mic.equalizerDialog.findView(60000)).getText());
            drag(band0, 0);
            assertEquals(-1500, prefs.getInt(K + "PARAM_EQUALIZER_LEVEL_0", 0));
            // Destroying the screen before the next loop gives each unit a fresh screen that reads
            // the new preference.
            controller.pause().stop().destroy();
        }
    }

    @Test
    @Config(shadows = {MicUiEqualizerShadow.class, MicUiEqualizerShadow.Track.class})
    public void presetsTwoPerLineAndPanelsSwitch() {
        start();
        click(R.id.button_equalizer);
        ViewGroup eq = (ViewGroup) mic.equalizerDialog.findView(R.id.eq_layout);
        LinearLayout bands = (LinearLayout) eq.getChildAt(1);
        LinearLayout presets = (LinearLayout) eq.getChildAt(2);
        // With three presets, the preset panel has 4 children. Child 1 is the first row of 3
        // views, and child 3 a second row holding only Voice.
        assertEquals(4, presets.getChildCount());
        ViewGroup first = (ViewGroup) presets.getChildAt(1);
        ViewGroup second = (ViewGroup) presets.getChildAt(3);
        assertEquals(3, first.getChildCount());
        assertEquals(1, second.getChildCount());
        assertEquals("Voice", ((TextView) second.getChildAt(0)).getText());
        assertEquals(Integer.MAX_VALUE - 5, second.getChildAt(0).getId());
        assertEquals(5, ((LinearLayout.LayoutParams) first.getLayoutParams()).topMargin);
        ToggleButton toggle = (ToggleButton) mic.equalizerDialog.findView(R.id.eq_toggle_preset);
        // The toggle swaps the band panel for the preset panel. Picking Voice must swap back,
        // uncheck the toggle and set the preset title, and reset must do the same.
        toggle.performClick();
        assertEquals(View.VISIBLE, presets.getVisibility());
        assertEquals(View.GONE, bands.getVisibility());
        second.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, bands.getVisibility());
        assertEquals(View.GONE, presets.getVisibility());
        assertFalse(toggle.isChecked());
        assertEquals("Voice", mic.preset.title);
        toggle.performClick();
        mic.equalizerDialog.findView(R.id.eq_btn_reset).performClick();
        assertEquals(View.GONE, presets.getVisibility());
        assertFalse(toggle.isChecked());
    }

    @Test
    public void swapExchangesBalancesAndStereoSwitchResetsThem() {
        // Left 0.3 and right 0.8 on a 0 to 10 bar. Swapping must give the service left 0.8 and set
        // the right bar to 3. The swap must survive recreation, with the left bar at 8. Swapping
        // back must restore 0.3 and store swap false. The first channel choice must then set
        // config 0 and reset left to 1.0, a bar of 10.
        prefs.edit().putInt(K + "PARAM_CHANNEL_CONFIG", 1).putFloat(K + "PARAM_ACOSTICS_BALANCE_LEFT", 0.3f)
                .putFloat(K + "PARAM_ACOSTICS_BALANCE_RIGHT", 0.8f).commit();
        start();
        click(R.id.button_acostics);
        mic.acosticsDialog.findView(R.id.acostics_control_swap).performClick();
        assertEquals(0.8f, service.balanceLeft, 1e-6);
        assertTrue(service.acousticSwap);
        assertEquals(3, ((SeekBar) mic.acosticsDialog.findView(R.id.acostics_balance_right_seek)).getProgress());
        controller.pause().stop().destroy();
        start();
        click(R.id.button_acostics);
        assertEquals(8, ((SeekBar) mic.acosticsDialog.findView(R.id.acostics_balance_left_seek)).getProgress());
        mic.acosticsDialog.findView(R.id.acostics_control_swap).performClick();
        assertEquals(0.3f, prefs.getFloat(K + "PARAM_ACOSTICS_BALANCE_LEFT", 0), 1e-6);
        assertFalse(prefs.getBoolean(K + "PARAM_ACOSTICS_SWAP", true));
        ((ViewGroup) mic.acosticsDialog.findView(R.id.acostics_control_layout)).getChildAt(0).performClick();
        assertEquals(0, service.channelConfig);
        assertEquals(1.0f, prefs.getFloat(K + "PARAM_ACOSTICS_BALANCE_LEFT", 0), 1e-6);
        assertEquals(10, ((SeekBar) mic.acosticsDialog.findView(R.id.acostics_balance_left_seek)).getProgress());
    }

    @Test
    public void savedSampleRatesAreReadInFull() {
        // Twelve rates are stored as a comma list with a trailing comma and a separate count; all
        // twelve must be parsed, with 96000 at index 11.
        prefs.edit().putInt(K + "PARAM_SUPPORTED_RATES_MONOCount", 12).putString(K + "PARAM_SUPPORTED_RATES_MONO",
                "8000,11025,12000,16000,22050,24000,32000,44100,48000,64000,88200,96000,").commit();
        start();
        assertEquals(12, mic.supportedRates.size());
        assertEquals(96000, (int) mic.supportedRates.get(11));
    }

    @Test
    public void volumeKeysStopAtTheStreamBounds() {
        start();
        // At 0 a down key is still consumed and the volume stays 0. At 15 an up key leaves it at
        // 15, and a down key then moves the bar to 14.
        mic.volumeSeek.setProgress(0);
        assertTrue(key(KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        mic.volumeSeek.setProgress(15);
        assertTrue(key(KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(15, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(key(KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(14, mic.volumeSeek.getProgress());
    }

    @Test
    public void volumeBarHidesSixSecondsAfterLastTouchOrKey() {
        start();
        idleFor(5);
        assertEquals(View.VISIBLE, mic.volumeSeek.getVisibility());
        idleFor(1);
        assertEquals(View.INVISIBLE, mic.volumeSeek.getVisibility());
        mic.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.VISIBLE, mic.volumeSeek.getVisibility());
        idleFor(4);
        key(KeyEvent.KEYCODE_VOLUME_UP);
        idleFor(5);
        assertEquals(View.VISIBLE, mic.volumeSeek.getVisibility());
        idleFor(1);
        assertEquals(View.INVISIBLE, mic.volumeSeek.getVisibility());
        idleFor(2);
        comeBack();
        comeBack();
        idleFor(6);
        assertEquals(View.INVISIBLE, mic.volumeSeek.getVisibility());
    }

    @Test
    public void volumeBarStaysWithoutAutoHide() {
        // With auto-hide off, the bar must still show after 20 seconds.
        prefs.edit().putBoolean(K + "PARAM_AUTO_HIDE_CONTROLS", false).commit();
        start();
        idleFor(20);
        assertEquals(View.VISIBLE, mic.volumeSeek.getVisibility());
    }
}
