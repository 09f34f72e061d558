/*
 * Tests the plugin flow: PluginEditConditionActivity builds the saved bundle when a list row is
 * tapped, and broadcasts carrying that bundle are then answered by the app's receivers, either
 * with a result code for a condition query or by starting MicrophoneService for a fire request.
 * The static MicrophoneService.running flag sets the recording state the query sees and is cleared
 * before and after every test, since it outlives a single test. Missing, foreign, mistyped and
 * unreadable bundles must all get result code 18 and start no service.
 */
package com.talvovo.microphone.recievers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ListView;

import com.talvovo.microphone.activities.PluginEditConditionActivity;
import com.talvovo.microphone.services.MicrophoneService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import m5.BundleChecker;
import r3.AdsLogger;
import rich.phonemic.app.R;

@RunWith(RobolectricTestRunner.class)
public class PluginReceiverTest {
    /**
     * Extra key carrying the plugin bundle in the edit result and in the query and fire
     * broadcasts.
     */
    private static final String BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";
    /**
     * Key inside that bundle holding the chosen row's state value.
     */
    private static final String STATE = "com.talvovo.microphone.locale.extra.STATE";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MicrophoneService.running = false;
    }

    @After
    public void tearDown() {
        MicrophoneService.running = false;
    }

    /**
     * Opens the edit screen for the given action suffix, taps one row and requires an immediate
     * finish with RESULT_OK; the result intent holds the blurb text and the bundle.
     */
    private Intent edit(String action, int position) {
        PluginEditConditionActivity activity = Robolectric.buildActivity(PluginEditConditionActivity.class,
                new Intent("com.twofortyfouram.locale.intent.action." + action)).setup().get();
        ListView list = activity.getListView();
        list.performItemClick(null, position, position);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    private static Bundle state(Object value) {
        Bundle bundle = new Bundle();
        // Integers are stored as int and anything else as text, so state("1") gives the right key
        // with the wrong type.
        if (value instanceof Integer) bundle.putInt(STATE, (Integer) value);
        else bundle.putString(STATE, String.valueOf(value));
        return bundle;
    }

    private int query(Bundle bundle) {
        // One-element array so the anonymous receiver can hand the result code back to this
        // method.
        final int[] code = {0};
        // The ordered broadcast reaches the app's receivers first and ends in the local receiver,
        // which reads the code they left; the initial code is 0.
        app.sendOrderedBroadcast(new Intent("com.twofortyfouram.locale.intent.action.QUERY_CONDITION").putExtra(BUNDLE, bundle),
                null, new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        code[0] = getResultCode();
                    }
                }, null, 0, null, null);
        // Delivery happens on the main looper, so idle is needed before the code is read.
        shadowOf(Looper.getMainLooper()).idle();
        return code[0];
    }

    private Intent fire(Bundle bundle) {
        app.sendBroadcast(new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING").putExtra(BUNDLE, bundle));
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the next service start request, or null when the broadcast started none.
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void editSettingStartFiresServiceUnderWakeLock() {
        Intent result = edit("EDIT_SETTING", 0);
        assertEquals(app.getString(R.string.plugin_start), result.getStringExtra("com.twofortyfouram.locale.intent.extra.BLURB"));
        Intent started = fire(result.getBundleExtra(BUNDLE));
        assertEquals(MicrophoneService.class.getName(), started.getComponent().getClassName());
        // Row 0 of the setting list starts the service with source 2 and action 1; row 1 gives
        // action 0, as the last line checks.
        assertEquals(2, started.getIntExtra("com.talvovo.microphone.source", 0));
        assertEquals(1, started.getIntExtra("com.talvovo.microphone.action", 0));
        // The shared wake lock must not be held once the fire broadcast has been handled.
        assertFalse(AdsLogger.wakeLock.isHeld());
        assertEquals(0, fire(edit("EDIT_SETTING", 1).getBundleExtra(BUNDLE)).getIntExtra("com.talvovo.microphone.action", -1));
    }

    @Test
    public void editConditionNotRecordingIsAnsweredByRecordingState() {
        Intent result = edit("EDIT_CONDITION", 1);
        assertEquals(app.getString(R.string.plugin_not_recording), result.getStringExtra("com.twofortyfouram.locale.intent.extra.BLURB"));
        Bundle bundle = result.getBundleExtra(BUNDLE);
        assertTrue(BundleChecker.isValid(bundle));
        // Row 1 answers 16 while not recording and 17 once running is set.
        assertEquals(16, query(bundle));
        MicrophoneService.running = true;
        assertEquals(17, query(bundle));
    }

    @Test
    public void conditionOneHoldsOnlyWhileRecording() {
        Bundle recording = edit("EDIT_CONDITION", 0).getBundleExtra(BUNDLE);
        // Row 0 gives the opposite answers: 17 while not recording and 16 while recording.
        assertEquals(17, query(recording));
        MicrophoneService.running = true;
        assertEquals(16, query(recording));
    }

    /**
     * Parcelable that writes nothing; it only puts a class in the bundle that the reading class
     * loader cannot find.
     */
    static class Foreign implements Parcelable {
        @Override public int describeContents() { return 0; }
        @Override public void writeToParcel(Parcel dest, int flags) { }
        public static final Creator<Foreign> CREATOR = new Creator<Foreign>() {
            @Override public Foreign createFromParcel(Parcel in) { return new Foreign(); }
            @Override public Foreign[] newArray(int size) { return new Foreign[size]; }
        };
    }

    @Test
    public void malformedOrForeignBundleIsRejected() {
        Bundle foreign = new Bundle();
        foreign.putInt("com.example.locale.extra.STATE", 1);
        Bundle unknown = state(1);
        unknown.putParcelable("x", new Foreign());
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(unknown);
        parcel.setDataPosition(0);
        // A ClassLoader with a null parent sees only bootstrap classes, so Foreign cannot be
        // loaded and the bundle fails once its contents are read.
        Bundle unreadable = parcel.readBundle(new ClassLoader(null) { });
        // The five cases are a missing bundle, a bundle with a foreign key, the state as text, an
        // int state of 7, and the unreadable bundle; each must get code 18 and start no service.
        for (Bundle bad : new Bundle[] {null, foreign, state("1"), state(7), unreadable}) {
            assertEquals(18, query(bad));
            assertNull(fire(bad));
        }
        parcel.recycle();
    }
}
