/*
 * Resolves the launcher activity class through the package manager and runs it through create,
 * start and resume with Robolectric. It then writes three reports to standard output: the window's
 * view tree, every dialog shown so far with whether it is still open, and the permissions last
 * requested.
 */
package com.talvovo.microphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (see README): launches the activity that the manifest's MAIN/LAUNCHER
 * filter names, under Robolectric, and prints what its screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityInfo info = app.getPackageManager().resolveActivity(launch, 0).activityInfo;
        Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launch).setup().get();
        // Running the main looper's due tasks lets work that the activity posted during startup
        // finish before anything is printed.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== " + info.name + " (" + activity.getTitle() + ")");
        print(activity.getWindow().getDecorView(), "");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            System.out.println("== dialog " + (dialog.isShowing() ? "showing" : "shown, then closed"));
            if (dialog.isShowing()) {
                print(dialog.getWindow().getDecorView(), "");
            }
        }
        // With no permission request the list is empty, so the printed line ends right after the
        // colon.
        String[] asked = shadowOf(activity).getLastRequestedPermission() == null
                ? new String[0] : shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        System.out.println("== permissions asked: " + String.join(", ", asked));
    }

    /**
     * Walks the tree depth first, two spaces deeper per level; a GONE view is skipped along with
     * all its children, and only views with an id or text get a line.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        String id = view.getId() > 0 ? "#" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            // isShown is false when the view or any of its ancestors is not visible, so such lines
            // are marked hidden.
            String shown = view.isShown() ? "" : " (hidden)";
            System.out.println(indent + view.getClass().getSimpleName() + id + text + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
