/*
 * Floating action button behaviour for newer platform releases, built on native elevation,
 * RippleDrawable and StateListAnimator over a shared base implementation. setBackground builds a
 * tinted shape, places an optional border under it, wraps both in a ripple and installs that
 * ripple as the button background. applyPadding may later swap in an inset copy when compat
 * padding is on. Depth comes from elevation plus translationZ. On API 21 exactly, onStateChanged
 * sets these values directly; later releases get a StateListAnimator from setElevation. No compat
 * shadow is drawn, because requiresCompatShadow returns false.
 */
package app.fab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import ripple.RippleColors;
import shadow.ShadowDelegate;
import shadow.ShadowMetrics;
import tint.DrawableTint;
import widget.FabImageButton;
import widget.LollipopShapeDelegate;
import widget.ShapeDelegate;

public class LollipopFabImpl extends FabBaseImpl {

   public LollipopFabImpl(FabImageButton view, ShadowDelegate shadowViewDelegate) {
      super(view, shadowViewDelegate);
   }

   @Override
   public void onAttachedToWindow() {
      updatePadding();
   }

   @Override
   public boolean requiresCompatShadow() {
      return false;
   }

   @Override
   public void onCompatShadowChanged() {
   }

   @Override
   public void setBackground(ColorStateList backgroundTint,
                           PorterDuff.Mode mode, ColorStateList rippleColor, int borderWidth) {
      // Tint the shape drawable with the background tint and mode
		shapeDrawable = DrawableTint.wrap(getShapeDrawable());
      DrawableTint.setTintList(shapeDrawable, backgroundTint);
      if (mode != null) {
			DrawableTint.setTintMode(shapeDrawable, mode);
      }

      // The ripple's content: the border, if any, drawn under the shape
      Drawable rippleContent;
      // Widths of zero or less clear borderDrawable, so the field holds only the border that is
      // actually part of the background.
      if (borderWidth > 0) {
         this.borderDrawable = createBorderDrawable(borderWidth, backgroundTint);

         rippleContent =
            new LayerDrawable(new Drawable[]{this.borderDrawable, shapeDrawable});
      } else {
         this.borderDrawable = null;

         rippleContent = shapeDrawable;
      }

      // With a null mask, the ripple is bounded by its content layers. backgroundDrawable and
      // contentDrawable both point to this one ripple.
      contentDrawable =
         new RippleDrawable(RippleColors.toRippleColor(rippleColor), rippleContent, null);
      backgroundDrawable = contentDrawable;
      FloatingActionButton.applyBackground(((FloatingActionButton.ShadowDelegateImpl) delegate).button, backgroundDrawable);
   }

   @Override
   public void setRippleColor(ColorStateList rippleColor) {
      // Recolours the existing ripple in place; the base path is taken only when contentDrawable
      // is not a RippleDrawable, for example before setBackground has run.
      if (contentDrawable instanceof RippleDrawable) {
         ((RippleDrawable) contentDrawable).setColor(RippleColors.toRippleColor(rippleColor));
      } else {
         super.setRippleColor(rippleColor);
      }
   }

   @Override
   public void getPadding(Rect rect) {
      // Padding must fit the deepest shadow, taken as elevation plus shadowSize around a circle of
      // half the button size, so a 56 px button gives radius 28. The float results are rounded up
      // so the shadow is not clipped; without compat padding the rect is zeroed.
      if (((FloatingActionButton.ShadowDelegateImpl) delegate).button.compatPadding) {
         final float radius = ((FloatingActionButton.ShadowDelegateImpl) delegate).button.getSizeDimension() / 2f;
         final float maxShadowSize = getElevation() + shadowSize;

         final int hPadding =
            (int) Math.ceil(ShadowMetrics.calculateHorizontalPadding(maxShadowSize, radius, false));
         final int vPadding =
            (int) Math.ceil(ShadowMetrics.calculateVerticalPadding(maxShadowSize, radius, false));

         rect.set(hPadding, vPadding, hPadding, vPadding);
      } else {
         rect.set(0, 0, 0, 0);
      }
   }

   @Override
   public void applyPadding(final Rect rect) {
      // With compat padding the ripple is wrapped in an InsetDrawable built from rect, which draws
      // the background inside the padding; otherwise the bare ripple is applied.
      if (((FloatingActionButton.ShadowDelegateImpl) delegate).button.compatPadding) {
         insetDrawable =
            new InsetDrawable(contentDrawable, rect.left, rect.top, rect.right, rect.bottom);

         FloatingActionButton.applyBackground(((FloatingActionButton.ShadowDelegateImpl) delegate).button, insetDrawable);
      } else {
         FloatingActionButton.applyBackground(((FloatingActionButton.ShadowDelegateImpl) delegate).button, contentDrawable);
      }
   }

   @Override
   public void setElevation(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ) {
      // API 21 skips the StateListAnimator; refreshing the drawable state leaves depth to
      // onStateChanged below.
      if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
         view.refreshDrawableState();
      } else {
         final StateListAnimator stateListAnimator = new StateListAnimator();

         // Animate elevation and translationZ to our
         // elevation when pressed
         stateListAnimator.addState(PRESSED_ENABLED_STATE_SET,
            createElevationAnimator(elevation, pressedTranslationZ));

         // Animate translationZ to our hovered/focused value
         stateListAnimator.addState(FOCUSED_ENABLED_STATE_SET,
            createElevationAnimator(elevation, hoveredFocusedTranslationZ));
         stateListAnimator.addState(HOVERED_ENABLED_STATE_SET,
            createElevationAnimator(elevation, hoveredFocusedTranslationZ));

         // Set the elevation at once, then move translationZ back to 0
         final AnimatorSet set = new AnimatorSet();
         ArrayList<Animator> animatorList = new ArrayList<Animator>();
         animatorList.add(
            ObjectAnimator.ofFloat(view, "elevation", elevation).setDuration(0));
         // On API 22 to 24 an extra step first animates translationZ to its current value. Because
         // the steps play in sequence, this delays the return to 0 by 100 ms.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            animatorList.add(
               ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, view.getTranslationZ())
                  .setDuration(100));
         }
         animatorList.add(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, 0f).setDuration(100));
         set.playSequentially(animatorList.toArray(new Animator[]{}));
         set.setInterpolator(INTERPOLATOR);
         // State sets match in the order they are added, so the pressed, focused and hovered
         // entries must come before the plain enabled entry, with EMPTY_STATE_SET last to catch
         // the disabled state.
         stateListAnimator.addState(ENABLED_STATE_SET, set);

         // Animate everything to 0 when disabled
         stateListAnimator.addState(EMPTY_STATE_SET,
            createElevationAnimator(0f, 0f));

         view.setStateListAnimator(stateListAnimator);
      }

      // getPadding depends on getElevation, so compat padding is recomputed whenever elevation
      // changes.
      if (((FloatingActionButton.ShadowDelegateImpl) delegate).button.compatPadding) {
         updatePadding();
      }
   }

   @Override
   public float getElevation() {
      // Reads the live view elevation, so padding follows whatever value the animator or
      // onStateChanged last set.
      return view.getElevation();
   }

   @Override
   public void onStateChanged(int[] state) {
      // Only API 21 does anything here; later releases leave state-driven depth to the
      // StateListAnimator.
      if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
         // Use elevation and translationZ to show the depth
         if (view.isEnabled()) {
            view.setElevation(elevation);
            if (view.isPressed()) {
               // Pressing lifts the view by shadowSize, the same extra depth that getPadding adds
               // to elevation.
               view.setTranslationZ(shadowSize);
            } else if (view.isFocused() || view.isHovered()) {
               view.setTranslationZ(hoveredFocusedTranslationZ);
            } else {
               view.setTranslationZ(0f);
            }
         } else {
            // Reset elevation and translationZ according to our enabled state
            view.setElevation(0f);
            view.setTranslationZ(0f);
         }
      }
   }

   /**
    * Reporting itself as stateful makes the view pass its drawable state down to this shape.
    */
   public static class StatefulGradientDrawable
      extends GradientDrawable {

      @Override
      public boolean isStateful() {
         return true;
      }
   }

   @Override
   public GradientDrawable newGradientDrawable() {
      return new StatefulGradientDrawable();
   }

   /**
    * Creates an Animator to animate the elevation and translationZ properties from
    * to the provided values. This allows us to coordinate the Z translation and elevation
    * together, coordinating the actions of ObjectAnimators.
    *
    * @param elevation the target elevation value
    * @param translationZ the target translationZ value
    * @return The Animator
    */
   public final Animator createElevationAnimator(
      float elevation, float translationZ) {
      // Elevation jumps at once (0 ms) while translationZ animates alongside it over 100 ms, both
      // using the shared INTERPOLATOR.
      final AnimatorSet set = new AnimatorSet();
      set.play(
         ObjectAnimator.ofFloat(view, "elevation", elevation).setDuration(0))
         .with(ObjectAnimator.ofFloat(view, View.TRANSLATION_Z, translationZ)
            .setDuration(100));
      set.setInterpolator(INTERPOLATOR);
      return set;
   }

   @Override
   public ShapeDelegate createShapeDelegate() {
      return new LollipopShapeDelegate();
   }

	/**
	 * The inset wrapper last installed by applyPadding; each call made with compat padding on
	 * rebuilds it.
	 */
	public InsetDrawable insetDrawable;
}
