package l5;

import android.content.Intent;
import android.view.View;

import com.talvovo.microphone.activities.MicActivity;
import com.talvovo.microphone.activities.SkinActivity;

/**
 * Opens the skin picker; MicActivity re-skins itself in onResume when the skin changed.
 */
public class SkinClickListener implements View.OnClickListener {
    public final MicActivity activity;

    public SkinClickListener(MicActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View v) {
        activity.startActivity(new Intent(activity, SkinActivity.class));
    }
}
