/*
 * Starts the app from its launcher entry under Robolectric and checks the first screen: the
 * permission request it makes, the loading dialog and interstitial state left after ad loading,
 * the three buttons and the screens they open, finishing on back, and that the loading dialog
 * closes by timeout when no ad answer arrives.
 */
package com.talvovo.microphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.facebook.ads.InterstitialAd;
import com.talvovo.microphone.VoiceChanger.Audio_REcorder;
import com.talvovo.microphone.VoiceChanger.mycretion.MyCreationActivity;
import com.talvovo.microphone.activities.MicActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import rich.phonemic.app.R;

@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {
    private Selection_Activity activity;

    @Before
    public void startFromLauncherIntent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An implicit MAIN/LAUNCHER query limited to the app's package; the first match is taken
        // as the launcher activity.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityInfo info = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo;
        Class<? extends Activity> launcher = Class.forName(info.name).asSubclass(Activity.class);
        // The same intent, made explicit with the resolved class name, is given to the activity.
        activity = (Selection_Activity) Robolectric.buildActivity(launcher, main.setClassName(app, info.name)).setup().get();
    }

    /**
     * Checks that the button is visible, clicks it and returns the class of the next activity it
     * started.
     */
    private Class<?> opened(int buttonId) throws Exception {
        Button button = activity.findViewById(buttonId);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        return Class.forName(shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launcherShowsButtonsAsksPermissionsClosesAdDialogAndOpensScreens() throws Exception {
        // Expects request code 111 and exactly these four permissions; the length check rules out
        // any extra ones.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(111, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE)));
        assertEquals(4, request.requestedPermissions.length);

        // the ad stand-in has answered "no fill" before the 5 s timeout
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog is the activity's loading dialog, already closed, with the
        // interstitial field cleared and the native ad card gone.
        assertEquals(activity.loadingDialog, dialog);
        assertFalse(dialog.isShowing());
        assertNull(activity.facebookInterstitial);
        assertEquals(View.GONE, activity.findViewById(R.id.cv_native_ad).getVisibility());

        List<String> labels = Arrays.asList("Phone Mike", "Voice Changer", "My Creation");
        int[] ids = {R.id.phoneMike, R.id.voice_changer, R.id.ad_creation};
        Class<?>[] screens = {MicActivity.class, Audio_REcorder.class, MyCreationActivity.class};
        // Each button is checked for its label and for the activity class its click starts.
        for (int i = 0; i < ids.length; i++) {
            assertEquals(labels.get(i), ((Button) activity.findViewById(ids[i])).getText().toString());
            assertEquals(screens[i], opened(ids[i]));
        }

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadingDialogClosesAfterFiveSecondsWithoutAnAdAnswer() {
        activity.loadingDialog.show();
        activity.facebookInterstitial = new InterstitialAd(activity, "unanswered");
        // At 4900 ms the dialog is still open; 100 ms more reaches 5000 ms, where it closes and
        // the interstitial, never loaded here, is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertTrue(activity.loadingDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(activity.loadingDialog.isShowing());
        assertNull(activity.facebookInterstitial);
    }
}
