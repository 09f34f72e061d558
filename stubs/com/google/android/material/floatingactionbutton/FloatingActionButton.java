// Stand-in for Material's FloatingActionButton: the members app.fab.LollipopFabImpl reads and calls.
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.graphics.drawable.Drawable;

import shadow.ShadowDelegate;
import widget.FabImageButton;

public class FloatingActionButton extends FabImageButton {
    /** Whether the button leaves room for its shadow inside its bounds. */
    public boolean compatPadding;

    public FloatingActionButton(Context context) {
        super(context);
    }

    /** The diameter of a normal-size button (56dp) in pixels. */
    public int getSizeDimension() {
        return Math.round(56 * getResources().getDisplayMetrics().density);
    }

    /** Sets the background on the button itself. */
    public static void applyBackground(FloatingActionButton button, Drawable background) {
        button.setBackground(background);
    }

    /** The shadow delegate of one button. */
    public static class ShadowDelegateImpl implements ShadowDelegate {
        public final FloatingActionButton button;

        public ShadowDelegateImpl(FloatingActionButton button) {
            this.button = button;
        }
    }
}
