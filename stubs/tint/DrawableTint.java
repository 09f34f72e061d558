// Stand-in for the drawable tinting helper (DrawableCompat-style) used by app.fab.LollipopFabImpl.
package tint;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public class DrawableTint {
    /** A drawable of its own, so tinting it does not tint others sharing its state. */
    public static Drawable wrap(Drawable drawable) {
        return drawable.mutate();
    }

    public static void setTintList(Drawable drawable, ColorStateList tint) {
        drawable.setTintList(tint);
    }

    public static void setTintMode(Drawable drawable, PorterDuff.Mode mode) {
        drawable.setTintMode(mode);
    }
}
