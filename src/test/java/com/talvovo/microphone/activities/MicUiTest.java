/*
 * Robolectric UI tests for MicActivity that drive its toolbar buttons, dialogs, menu and lifecycle
 * through the helpers and fields inherited from MicUiBase. Most checks look at three places at
 * once: the bound service's fields, the preferences stored under the K prefix, and the button
 * labels. Several tests destroy and rebuild the activity to show that saved preferences, not the
 * live stream or widget state, decide what a new instance shows. Tests that need an equalizer
 * install MicUiEqualizerShadow; without it no presets exist and the equalizer button is hidden.
 */
package com.talvovo.microphone.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;

import com.talvovo.microphone.services.MicrophoneService;
import com.talvovo.views.CheckableImageButton;
import com.talvovo.views.ToolCheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import rich.phonemic.app.R;

@RunWith(RobolectricTestRunner.class)
public class MicUiTest extends MicUiBase {

    @Test
    public void gainPanelSendsSavesAndLabels() {
        start();
        click(R.id.button_gain);
        SeekBar seek = (SeekBar) mic.gainDialog.findView(R.id.mic_gain);
        assertTrue(mic.gainDialog.dialog.isShowing());
        assertEquals(100, seek.getMax());
        // 32 is the position the panel opens at when no gain has been saved, on a 0 to 100 range.
        assertEquals(32, seek.getProgress());
        // Moving the bar is enough: the same value 70 must appear in the service, the saved
        // preference and the label with a dB suffix.
        seek.setProgress(70);
        assertEquals(70, service.gain);
        assertEquals(70, prefs.getInt(K + "PARAM_GAIN", 0));
        assertEquals("70dB", content(R.id.button_gain));
    }

    @Test
    public void acousticsStereoAndBalanceReachServiceAndPrefs() {
        start();
        // Tapping the first child of the control layout is expected to give channel config 1 and
        // to reveal the balance controls.
        click(R.id.button_acostics);
        ((ViewGroup) mic.acosticsDialog.findView(R.id.acostics_control_layout)).getChildAt(0).performClick();
        assertEquals(1, service.channelConfig);
        assertEquals(1, prefs.getInt(K + "PARAM_CHANNEL_CONFIG", 0));
        assertTrue(((ToolCheckBox) mic.findViewById(R.id.button_acostics)).checkBox.isChecked());
        assertEquals(View.VISIBLE, mic.acosticsDialog.findView(R.id.acostics_balance_layout).getVisibility());
        // The balance bar works in tenths: a drag to 4 becomes 0.4 in the service and preferences,
        // while the label shows the raw step 4.
        drag((SeekBar) mic.acosticsDialog.findView(R.id.acostics_balance_right_seek), 4);
        assertEquals(0.4f, service.balanceRight, 1e-6);
        assertEquals(0.4f, prefs.getFloat(K + "PARAM_ACOSTICS_BALANCE_RIGHT", 0), 1e-6);
        assertEquals("4", ((android.widget.TextView) mic.acosticsDialog.findView(R.id.acostics_balance_right_value)).getText());
    }

    @Test
    @Config(shadows = {MicUiEqualizerShadow.class, MicUiEqualizerShadow.Track.class})
    public void equalizerPresetBandAndResetAreAppliedSavedAndRestored() {
        // The release counter is static on the shadow, so it is zeroed first; exactly one release
        // is expected once the activity has started.
        MicUiEqualizerShadow.Track.released = 0;
        start();
        assertEquals(1, MicUiEqualizerShadow.Track.released);
        assertEquals(View.VISIBLE, mic.findViewById(R.id.button_equalizer).getVisibility());
        click(R.id.button_equalizer);
        assertTrue(mic.equalizerDialog.dialog.isShowing());
        // Preset views use ids counted down from Integer.MAX_VALUE; the view at this offset is
        // expected to be the preset titled Rock.
        mic.equalizerDialog.findView(Integer.MAX_VALUE - 3 - 1).performClick();
        assertEquals("Rock", content(R.id.button_equalizer));
        assertEquals("Rock", prefs.getString(K + "PARAM_EQUALIZER_TITLE", ""));
        // Band bars use small ids, so id 2 is saved as PARAM_EQUALIZER_LEVEL_1; 18 is three steps
        // above the reset position 15 and is stored as level 300. Moving a band by hand turns the
        // title into Custom.
        drag((SeekBar) mic.equalizerDialog.findView(2), 18);
        assertEquals("Custom", content(R.id.button_equalizer));
        assertEquals(300, prefs.getInt(K + "PARAM_EQUALIZER_LEVEL_1", 0));
        // A fresh activity after teardown must restore the Custom title and the band position 18
        // from preferences.
        controller.pause().stop().destroy();
        start();
        click(R.id.button_equalizer);
        assertEquals("Custom", content(R.id.button_equalizer));
        assertEquals(18, ((SeekBar) mic.equalizerDialog.findView(2)).getProgress());
        // Reset returns the bar to 15, stores level 0 and shows the Off title.
        mic.equalizerDialog.findView(R.id.eq_btn_reset).performClick();
        assertEquals("Off", content(R.id.button_equalizer));
        assertEquals(15, ((SeekBar) mic.equalizerDialog.findView(2)).getProgress());
        assertEquals(0, prefs.getInt(K + "PARAM_EQUALIZER_LEVEL_1", -1));
    }

    @Test
    public void equalizerHiddenWithoutDevicePresets() {
        start();
        // Without the equalizer shadow no presets are found, so preset stays null and the button
        // is GONE rather than just invisible.
        assertNull(mic.preset);
        assertEquals(View.GONE, mic.findViewById(R.id.button_equalizer).getVisibility());
    }

    @Test
    public void lineInAndOutPanelsSetServiceSaveAndRelabel() {
        // These flags are saved before start so the line-in and line-out buttons are present when
        // the activity builds.
        prefs.edit().putBoolean(K + "PARAM_TOOLBOX_CHANNEL_IN", true).putBoolean(K + "PARAM_TOOLBOX_CHANNEL_OUT", true).commit();
        // The music and alarm streams start at different volumes so the bar can be seen to switch
        // to the alarm stream's values when the output changes.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 3, 0);
        start();
        click(R.id.button_mics);
        mic.lineInDialog.dialog.findViewById(R.id.line_in_mic).performClick();
        // Picking an entry closes the panel at once.
        assertFalse(mic.lineInDialog.dialog.isShowing());
        assertEquals(MediaRecorder.AudioSource.MIC, service.channelIn);
        assertEquals(MediaRecorder.AudioSource.MIC, prefs.getInt(K + "PARAM_CHANNEL_IN", 0));
        assertEquals("Microphone", content(R.id.button_mics));
        click(R.id.button_speakers);
        mic.lineOutDialog.dialog.findViewById(R.id.line_out_alarm).performClick();
        assertEquals(AudioManager.STREAM_ALARM, service.channelOut);
        assertEquals(AudioManager.STREAM_ALARM, prefs.getInt(K + "PARAM_CHANNEL_OUT", 0));
        assertEquals("Alarm", content(R.id.button_speakers));
        // After switching output the volume bar takes both its maximum and its position from the
        // newly chosen stream, here 3 from the alarm stream rather than 7 from music.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), mic.volumeSeek.getMax());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_ALARM));
        assertEquals(3, mic.volumeSeek.getProgress());
    }

    @Test
    public void openingKeepsStreamOrSavedVolumeAndBarAndKeysSetStreamAndSave() {
        // No volume is saved yet, so the first start takes 6 from the music stream and saves it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        start();
        assertEquals(6, mic.volumeSeek.getProgress());
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(6, prefs.getInt(K + "PARAM_VOLUME", 0));
        mic.volumeSeek.setProgress(9);
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The volume-up key must be consumed (true) and moves stream, bar and saved value together
        // from 9 to 10.
        assertTrue(key(android.view.KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(10, mic.volumeSeek.getProgress());
        assertEquals(10, prefs.getInt(K + "PARAM_VOLUME", 0));
        controller.pause().stop().destroy();
        // The stream is lowered to 2 while no activity exists; the rebuilt activity restores the
        // saved 10 and pushes it back to the stream, so a saved volume wins over the current
        // stream.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        start();
        assertEquals(10, mic.volumeSeek.getProgress());
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void speakButtonShowsTheServiceStateOnReturn() {
        // A plugged wired headset is set before recording starts, as in the service tests.
        audio.setWiredHeadsetOn(true);
        start();
        click(R.id.button_speak);
        assertTrue(MicrophoneService.isRecording());
        // Recording is stopped through the service while the activity is stopped, so the unchecked
        // button after restart and idle shows the activity reads the service state on return
        // instead of keeping its own.
        controller.pause().stop();
        service.stopRecording(false);
        controller.restart().start().resume();
        idle();
        assertFalse(mic.speakButton.isChecked());
    }

    @Test
    public void speakButtonTogglesAndCallsTheHandlerItsLayoutDeclares() {
        // A plain Activity hosts the button so the onClick attribute names a method every Activity
        // has, registerForContextMenu(View).
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CheckableImageButton button = new CheckableImageButton(host, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.onClick, "registerForContextMenu").build());
        // One click must toggle the checked state and call the declared handler; long-clickable is
        // the visible trace of that call, since registering a view for a context menu makes it
        // long-clickable.
        button.performClick();
        assertTrue(button.isChecked());
        assertTrue(button.isLongClickable());
    }

    @Test
    public void menuOpensSettingsSkinsRateResourcesAndCredits() {
        start();
        shadowOf(mic).clickMenuItem(R.id.menu_settings);
        // getNextStartedActivity removes each intent from the shadow's queue, so every menu click
        // is checked against its own started activity.
        assertEquals(SettingsActivity.class.getName(), shadowOf(mic).getNextStartedActivity().getComponent().getClassName());
        shadowOf(mic).clickMenuItem(R.id.menu_skins);
        assertEquals(SkinActivity.class.getName(), shadowOf(mic).getNextStartedActivity().getComponent().getClassName());
        shadowOf(mic).clickMenuItem(R.id.menu_rate_me);
        assertEquals("https://play.google.com/store/apps/details?id=com.talvovo.microphone",
                shadowOf(mic).getNextStartedActivity().getDataString());
        shadowOf(mic).clickMenuItem(R.id.menu_resources);
        assertEquals(Intent.ACTION_VIEW, shadowOf(mic).getNextStartedActivity().getAction());
        shadowOf(mic).clickMenuItem(R.id.menu_credits);
        Intent credits = shadowOf(mic).getNextStartedActivity();
        assertEquals(DynamicListActivity.class.getName(), credits.getComponent().getClassName());
        // The credits intent is replayed into a real DynamicListActivity, whose list must show one
        // row per entry of the credits string array.
        DynamicListActivity list = Robolectric.buildActivity(DynamicListActivity.class, credits).setup().get();
        assertEquals(app.getResources().getStringArray(R.array.micui_credits).length, list.getListAdapter().getCount());
    }

    /**
     * The equalizer shadow is needed so the equalizer button exists and its dialog can be opened
     * after the settings change.
     */
    @Test
    @Config(shadows = {MicUiEqualizerShadow.class, MicUiEqualizerShadow.Track.class})
    public void settingsScreenChangesAreAppliedOnReturn() {
        start();
        click(R.id.settings);
        Intent intent = shadowOf(mic).getNextStartedActivity();
        // The preference screen is built from the intent the settings button started; the four
        // changes below are made in it before returning.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ((CheckBoxPreference) settings.findPreference(K + "PARAM_TOOLBOX_GAIN")).setChecked(false);
        ((CheckBoxPreference) settings.findPreference(K + "PARAM_TOOLBOX_CHANNEL_IN")).setChecked(true);
        ((CheckBoxPreference) settings.findPreference(K + "PARAM_FOCUS_AUDIO_MEDIA")).setChecked(true);
        ((ListPreference) settings.findPreference(K + "PARAM_EQUALIZER_UNIT")).setValue("mb");
        comeBack();
        // On return the gain button is hidden, the line-in button shown, audio focus handling
        // enabled in the service, and with the mb unit the band bars have a maximum of 3000.
        assertEquals(View.GONE, mic.findViewById(R.id.button_gain).getVisibility());
        assertEquals(View.VISIBLE, mic.findViewById(R.id.button_mics).getVisibility());
        assertTrue(service.useAudioFocus);
        click(R.id.button_equalizer);
        assertEquals(3000, ((SeekBar) mic.equalizerDialog.findView(1)).getMax());
    }

    @Test
    public void skinButtonOpensSkinsAndResumeReskins() {
        start();
        // Opening the gain panel first means it exists when the skin changes, so its refresh flag
        // can be checked afterwards.
        click(R.id.button_gain);
        click(R.id.skin);
        Intent intent = shadowOf(mic).getNextStartedActivity();
        SkinActivity skins = Robolectric.buildActivity(SkinActivity.class, intent).setup().get();
        GridView grid = skins.findViewById(android.R.id.list);
        // Position 12 is the skin whose speak button image is bg_mic_red, as the widget test in
        // SkinActivityTest also expects.
        grid.performItemClick(null, 12, 0);
        comeBack();
        assertEquals(R.drawable.bg_mic_red, shadowOf(mic.speakButton.getDrawable()).getCreatedFromResId());
        // Checking the button must change the current background layer, so the new skin supplies
        // both checked and unchecked states.
        Drawable off = mic.speakButton.getBackground().getCurrent();
        mic.speakButton.setChecked(true);
        assertNotSame(off, mic.speakButton.getBackground().getCurrent());
        // A reskin marks the already built gain panel as stale; opening it again clears the flag.
        assertTrue(mic.gainDialog.needsRefresh);
        click(R.id.button_gain);
        assertFalse(mic.gainDialog.needsRefresh);
    }

    @Test
    public void configurationChangeClosesOpenPanels() {
        start();
        click(R.id.button_gain);
        Configuration landscape = new Configuration(mic.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        MicActivity before = mic;
        // The controller must keep the same instance through the orientation change, and the open
        // gain panel must be dismissed.
        controller.configurationChange(landscape);
        assertSame(before, controller.get());
        assertFalse(mic.gainDialog.dialog.isShowing());
    }
}
