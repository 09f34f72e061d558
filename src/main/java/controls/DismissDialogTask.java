/*
 * Runnable that dismisses the activity's loading dialog if it is still showing, and only in that
 * case sets the activity's interstitial reference to null.
 */
package controls;

import com.talvovo.microphone.Selection_Activity;

public class DismissDialogTask implements Runnable {
    public final Selection_Activity activity;

    public DismissDialogTask(Selection_Activity activity) {
        this.activity = activity;
    }

    @Override public void run() {
    	if (activity.loadingDialog.isShowing()) {
    		activity.loadingDialog.dismiss();
    		activity.facebookInterstitial = null;
    	}
    }

}
