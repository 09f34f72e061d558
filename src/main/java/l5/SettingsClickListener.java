/*
 * Holds the MicActivity it was built with and, on any click, starts SettingsActivity through an
 * explicit intent whose context is that same activity; the clicked view is ignored.
 */
package l5;

import android.content.Intent;
import android.view.View;

import com.talvovo.microphone.activities.MicActivity;
import com.talvovo.microphone.activities.SettingsActivity;

/**
 * Opens the settings screen; MicActivity applies the changed settings in onResume.
 */
public class SettingsClickListener implements View.OnClickListener {
    public final MicActivity activity;

    public SettingsClickListener(MicActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View v) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }
}
