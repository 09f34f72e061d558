// Stand-in for the Facebook SDK's runtime switches and background executor, as sensor.ShakeListener uses them.
package sdk;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class RuntimeHelper {
    public static volatile boolean indexingEnabled = true;
    public static volatile Executor executor = Executors.newSingleThreadExecutor();

    public static boolean isIndexingEnabled() {
        return indexingEnabled;
    }

    public static Executor getExecutor() {
        return executor;
    }
}
