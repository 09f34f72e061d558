/*
 * Shared setup for MicActivity UI tests. Before each test it creates a MicrophoneService and makes
 * bindService for that component return its binder, so the screen and the test read the same
 * service. Subclasses seed preferences, then call start to build the screen. click, drag, key and
 * content act on mic, and click and comeBack idle the main looper so posted UI work has run before
 * assertions.
 */
package com.talvovo.microphone.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.talvovo.microphone.services.MicrophoneService;
import com.talvovo.views.ToolButton;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts MicActivity as the app does, bound to a real MicrophoneService. */
public abstract class MicUiBase {
    /**
     * Prefix shared by every preference key the tests set or read.
     */
    static final String K = "com.talvovo.microphone.action.";
    Application app;
    SharedPreferences prefs;
    AudioManager audio;
    MicrophoneService service;
    ActivityController<MicActivity> controller;
    MicActivity mic;

    @Before
    public void bindService() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        audio = (AudioManager) app.getSystemService(AudioManager.class);
        service = Robolectric.buildService(MicrophoneService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MicrophoneService.class), service.onBind(null));
    }

    MicActivity start() {
        controller = Robolectric.buildActivity(MicActivity.class).setup();
        idle();
        return mic = controller.get();
    }

    /** Leaves for another screen and comes back. */
    void comeBack() {
        // Runs the full leave-and-return lifecycle back to resumed, then idles so the work posted
        // on resume has run.
        controller.pause().stop().restart().start().resume();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        mic.findViewById(id).performClick();
        idle();
    }

    /** What a drag of the bar to this progress reports. */
    static void drag(SeekBar seek, int progress) {
        // Calling the listener directly with fromUser true reproduces a user drag; setProgress
        // reports fromUser as false.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, progress, true);
    }

    boolean key(int code) {
        // Sends only the down event. The result says whether the screen consumed the key.
        return mic.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    String content(int id) {
        // Reads the ToolButton's contentView field directly for its text.
        return ((ToolButton) mic.findViewById(id)).contentView.getText().toString();
    }
}
