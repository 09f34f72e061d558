/*
 * Holds the device SDK level, read once from Build.VERSION.SDK_INT when the class loads.
 */
package controls;

import android.os.Build;

public final class SdkVersion {
  public static final int sdkInt = Build.VERSION.SDK_INT;
}
