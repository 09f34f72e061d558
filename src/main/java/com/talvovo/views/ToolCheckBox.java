/*
 * A vertical tile holding a title, a CheckBox whose button drawable serves as the icon, and a
 * content line. The content line shows one of two attribute-supplied texts, depending on the check
 * state. A tap on the tile itself goes to an internal listener that forwards it to the caller with
 * the tile as the view, and does not change the check state. Checking comes from taps on the
 * CheckBox or from setChecked, and the change listener then rewrites the content text.
 */
package com.talvovo.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import rich.phonemic.app.R;

import app.styles.StyleableIds;

public class ToolCheckBox extends LinearLayout {
    public CheckBox checkBox;
    public TextView contentView;
    public TextView titleView;
    public OnClickListener clickListener = null;
    public CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // The texts are read in the constructor before this listener is attached, so they are
            // already set when it first fires.
            contentView.setText(isChecked ? checkedText : uncheckedText);
        }
    };
    public OnClickListener internalClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickListener != null)
                clickListener.onClick(ToolCheckBox.this);
        }
    };
    public String checkedText;
    public String uncheckedText;
    @SuppressLint({"WrongConstant", "ResourceType"})
    public ToolCheckBox(final Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )
        );
        super.setOrientation(VERTICAL);
        super.setBackgroundResource(R.drawable.widget_background);
        super.setClickable(true);
        super.setFocusable(true);
        super.setGravity(Gravity.CENTER_HORIZONTAL);
        // super keeps the internal listener in the base class; the overridden setOnClickListener
        // only stores the caller's listener.
        super.setOnClickListener(internalClickListener);
        ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.control_tool_check_box, this);
        titleView = (TextView)findViewById(R.id.tool_chk_title);
        checkBox = (CheckBox)findViewById(R.id.tool_chk_icon);
        contentView = (TextView)findViewById(R.id.tool_chk_content);

        // This reuses the ToolButton attribute set. A missing attribute gives a null string, and
        // setText(null) shows empty text.
        final TypedArray a = context.obtainStyledAttributes(
                attrs,
                StyleableIds.ToolButton,
                0, 0
        );
        // attribute indices: 0 title, 1 icon, 3 checked text, 4 unchecked text
        setTitle(a.getString(0));
        checkedText = a.getString(3);
        uncheckedText = a.getString(4);
        setIcon(a.getResourceId(1, 0));

        // Attaching the listener does not fire for the current state, so the initial text is set
        // explicitly two lines below.
        checkBox.setOnCheckedChangeListener(checkChangeListener);
        checkBox.setBackgroundColor(Color.TRANSPARENT);
        contentView.setText(checkBox.isChecked() ? checkedText : uncheckedText);
        a.recycle();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setChecked(boolean checked) {
        // The change listener fires only if the state actually changes, and it then updates the
        // content text.
        checkBox.setChecked(checked);
    }

    /**
     * Text set here lasts only until the next check change, which writes back the checked or
     * unchecked text.
     */
    public void setContent(int resId) {
        contentView.setText(resId);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setIcon(int resId) {
        // The icon becomes the CheckBox's button drawable, so a state-list drawable can show the
        // checked state.
        checkBox.setButtonDrawable(resId);
    }
}
