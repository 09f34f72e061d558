// Stand-in for Material's floating action button implementation base: the fields, state sets and
// methods app.fab.LollipopFabImpl uses or overrides.
package app.fab;

import android.animation.TimeInterpolator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.animation.AccelerateDecelerateInterpolator;

import shadow.ShadowDelegate;
import widget.FabImageButton;
import widget.ShapeDelegate;

public abstract class FabBaseImpl {
    public static final TimeInterpolator INTERPOLATOR = new AccelerateDecelerateInterpolator();

    public static final int[] PRESSED_ENABLED_STATE_SET =
            {android.R.attr.state_pressed, android.R.attr.state_enabled};
    public static final int[] FOCUSED_ENABLED_STATE_SET =
            {android.R.attr.state_focused, android.R.attr.state_enabled};
    public static final int[] HOVERED_ENABLED_STATE_SET =
            {android.R.attr.state_hovered, android.R.attr.state_enabled};
    public static final int[] ENABLED_STATE_SET = {android.R.attr.state_enabled};
    public static final int[] EMPTY_STATE_SET = new int[0];

    public final FabImageButton view;
    public final ShadowDelegate delegate;

    /** Set by the button before it calls setElevation or changes state. */
    public float elevation;
    public float hoveredFocusedTranslationZ;
    public float shadowSize;

    public Drawable shapeDrawable;
    public ShapeDelegate borderDrawable;
    public Drawable contentDrawable;
    public Drawable backgroundDrawable;

    public FabBaseImpl(FabImageButton view, ShadowDelegate delegate) {
        this.view = view;
        this.delegate = delegate;
    }

    public abstract void onAttachedToWindow();

    public abstract boolean requiresCompatShadow();

    public abstract void onCompatShadowChanged();

    public abstract void setBackground(ColorStateList backgroundTint, PorterDuff.Mode mode,
            ColorStateList rippleColor, int borderWidth);

    public void setRippleColor(ColorStateList rippleColor) {
        // The base draws no ripple of its own.
    }

    public abstract void getPadding(Rect rect);

    public abstract void applyPadding(Rect rect);

    public abstract void setElevation(float elevation, float hoveredFocusedTranslationZ,
            float pressedTranslationZ);

    public abstract float getElevation();

    public abstract void onStateChanged(int[] state);

    public abstract GradientDrawable newGradientDrawable();

    public abstract ShapeDelegate createShapeDelegate();

    /** Works out the padding and applies it to the background. */
    public final void updatePadding() {
        Rect rect = new Rect();
        getPadding(rect);
        applyPadding(rect);
    }

    /** A white circle, coloured by the background tint. */
    public GradientDrawable getShapeDrawable() {
        GradientDrawable shape = newGradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(Color.WHITE);
        return shape;
    }

    /** A ring of the given width in the colours of the background tint. */
    public ShapeDelegate createBorderDrawable(int borderWidth, ColorStateList backgroundTint) {
        ShapeDelegate border = createShapeDelegate();
        border.setBorder(borderWidth, backgroundTint);
        return border;
    }
}
