package base;

import android.app.Activity;

/**
 * The common base of the app's full-screen activities (launcher and voice changer).
 */
public class BaseActivity extends Activity {
}
