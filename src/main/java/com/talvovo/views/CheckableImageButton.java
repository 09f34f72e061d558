/*
 * An ImageButton that flips a checked flag on every click and exposes it as android's
 * state_checked, so selector drawables can draw it. Its own click listener is installed in the
 * base class, and a caller's listener is stored separately and called after the toggle.
 */
package com.talvovo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

public class CheckableImageButton extends ImageButton {
    // No initializer: the base constructor may already have stored a handler that the layout
    // declares.
    public OnClickListener clickListener;
    public OnClickListener internalClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            toggle();
            if (clickListener != null)
                clickListener.onClick(v);
        }
    };
    public static final int[] STATE_CHECKED_SET = {
            android.R.attr.state_checked
    };
    public boolean checked;

    public CheckableImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // super is needed here: the overridden setOnClickListener would only store the internal
        // listener as clickListener, and nothing would toggle.
        super.setOnClickListener(internalClickListener);
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    public void setChecked(boolean isChecked) {
        if (isChecked != checked) {
            checked = isChecked;
            // Redraws only on a real change; refreshDrawableState leads to onCreateDrawableState
            // below, which adds or drops state_checked.
            refreshDrawableState();
        }
    }

    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // The extra slot is room for state_checked, which mergeDrawableStates needs in order to
        // append it.
        final int[]states = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked())
            mergeDrawableStates(states, STATE_CHECKED_SET);
        return states;
    }
}
