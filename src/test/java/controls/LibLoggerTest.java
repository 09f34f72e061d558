/*
 * Checks that Logger writes to logcat only while the static MyApplication.DEBUG is true, using the
 * simple class name as the tag, and reads the result back through ShadowLog.
 */
package controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talvovo.microphone.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LibLoggerTest {
    @Test
    public void logsOnlyInDebug() {
        MyApplication.DEBUG = false;
        new Logger(LibLoggerTest.class).logInfo("quiet");
        assertTrue(ShadowLog.getLogsForTag("LibLoggerTest").isEmpty());
        // DEBUG is static, and this test leaves it true for any test run after it.
        MyApplication.DEBUG = true;
        new Logger(LibLoggerTest.class).logInfo("loud");
        assertEquals("loud", ShadowLog.getLogsForTag("LibLoggerTest").get(0).msg);
    }
}
