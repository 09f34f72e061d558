package controls;

import android.os.Build;

public final class ApiConstants {
  public static final int API_LEVEL_FLOOR;

  static {
    int sdkInt = Build.VERSION.SDK_INT;
    // This is always 7, whatever SDK level the device reports.
    API_LEVEL_FLOOR = 7;
  }
}
