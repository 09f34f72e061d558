// Stand-in for Material's ripple colour helper.
package ripple;

import android.content.res.ColorStateList;
import android.graphics.Color;

public class RippleColors {
    /** The colours a RippleDrawable takes; no ripple colour gives an invisible ripple. */
    public static ColorStateList toRippleColor(ColorStateList rippleColor) {
        return rippleColor != null ? rippleColor : ColorStateList.valueOf(Color.TRANSPARENT);
    }
}
