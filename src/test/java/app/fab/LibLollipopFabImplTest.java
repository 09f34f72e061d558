/*
 * Checks LollipopFabImpl against a real FloatingActionButton: how it layers the tinted shape, an
 * optional border and the ripple into the background, how compat padding insets that background
 * for the shadow, and how elevation and translationZ follow the pressed and enabled states, both
 * through the state list animator and through onStateChanged when the SDK level is forced to 21.
 */
package app.fab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LibLollipopFabImplTest {
    private final ColorStateList tint = ColorStateList.valueOf(Color.RED);
    private final ColorStateList ripple = ColorStateList.valueOf(Color.WHITE);
    private FloatingActionButton fab;
    private LollipopFabImpl impl;

    @Before
    public void setUp() {
        fab = new FloatingActionButton(RuntimeEnvironment.getApplication());
        impl = new LollipopFabImpl(fab, new FloatingActionButton.ShadowDelegateImpl(fab));
    }

    /**
     * Jumping the state list animator to its current state applies the end values at once, so the
     * asserts never wait on an animation.
     */
    private void assertZ(float elevation, float translationZ) {
        fab.getStateListAnimator().jumpToCurrentState();
        assertEquals(elevation, fab.getElevation(), 0f);
        assertEquals(translationZ, fab.getTranslationZ(), 0f);
    }

    @Test
    public void backgroundIsTintedRippleWithOptionalBorder() {
        // With border width 0, the ripple's first layer is the tinted shape itself and no border
        // drawable exists.
        impl.setBackground(tint, PorterDuff.Mode.SRC_IN, ripple, 0);
        RippleDrawable background = (RippleDrawable) fab.getBackground();
        assertSame(impl.shapeDrawable, background.getDrawable(0));
        assertSame(tint, ReflectionHelpers.getField(impl.shapeDrawable.getConstantState(), "mTint"));
        assertNull(impl.borderDrawable);

        // A border width of 4 wraps the content in a LayerDrawable, with the border below the
        // shape.
        impl.setBackground(tint, null, ripple, 4);
        LayerDrawable content = (LayerDrawable) ((RippleDrawable) fab.getBackground()).getDrawable(0);
        assertSame(impl.borderDrawable, content.getDrawable(0));
        assertSame(impl.shapeDrawable, content.getDrawable(1));
    }

    @Test
    public void compatPaddingLeavesRoomForTheShadow() {
        impl.setBackground(tint, null, ripple, 0);
        fab.setElevation(6f);
        impl.shadowSize = 6f;
        fab.compatPadding = true;
        // With compat padding on and a shadow size of 6, the background becomes an InsetDrawable,
        // and the test expects 12 px of left padding and 18 px of top padding.
        impl.onAttachedToWindow();
        assertTrue(fab.getBackground() instanceof InsetDrawable);
        assertEquals(12, fab.getPaddingLeft());
        assertEquals(18, fab.getPaddingTop());

        fab.compatPadding = false;
        impl.onAttachedToWindow();
        assertSame(impl.contentDrawable, fab.getBackground());
        // The rect is seeded with ones, so the empty result proves that getPadding overwrote it.
        Rect rect = new Rect(1, 1, 1, 1);
        impl.getPadding(rect);
        assertEquals(new Rect(), rect);
    }

    @Test
    public void elevationFollowsTheButtonState() {
        // The first value is the resting elevation and pressing adds the third as translationZ;
        // the second value is not checked by these asserts.
        impl.setElevation(6f, 3f, 8f);
        fab.refreshDrawableState();
        assertZ(6f, 0f);
        fab.setPressed(true);
        assertZ(6f, 8f);
        fab.setPressed(false);
        fab.setEnabled(false);
        assertZ(0f, 0f);
    }

    @Test
    public void api21SetsElevationOnStateChange() {
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced through reflection and restored in finally, so later tests see the
        // real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 21);
        try {
            impl.elevation = 6f;
            impl.shadowSize = 4f;
            fab.setPressed(true);
            impl.onStateChanged(fab.getDrawableState());
            assertEquals(6f, fab.getElevation(), 0f);
            assertEquals(4f, fab.getTranslationZ(), 0f);
            fab.setEnabled(false);
            impl.onStateChanged(fab.getDrawableState());
            assertEquals(0f, fab.getElevation() + fab.getTranslationZ(), 0f);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
