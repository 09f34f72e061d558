/*
 * A vertical, centered, clickable tile that inflates control_tool_button into itself and shows a
 * title, an icon and a content line. The constructor reads their first values from the
 * StyleableIds.ToolButton attributes, and the setters later change the three child views directly.
 */
package com.talvovo.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import rich.phonemic.app.R;

import app.styles.StyleableIds;

public class ToolButton extends LinearLayout {
    public TextView contentView;
    public TextView titleView;
    public ImageView iconView;

    public ToolButton(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // When the view is inflated from XML, the parent's params replace these, so they only
        // apply when it is added in code without params.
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
        ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.control_tool_button, this);
        TypedArray a = context.obtainStyledAttributes(
                attrs,
                StyleableIds.ToolButton,
                0, 0
        );
        // These lookups must come after the inflate above, since the children exist only in the
        // inflated layout.
        contentView = (TextView)findViewById(R.id.tool_btn_content);
        iconView = (ImageView)findViewById(R.id.tool_btn_icon);
        titleView = (TextView)findViewById(R.id.tool_btn_title);
        // attribute indices: 0 title, 1 icon, 2 content
        setTitle(a.getString(0));
        // Resolves to 0 when the icon attribute is absent.
        setIcon(a.getResourceId(1, 0));
        setContent(a.getString(2));
        // Recycled only after the last attribute read; the TypedArray must not be used afterwards.
        a.recycle();
    }

    /**
     * Ellipsizing affects only the content line, not the title.
     */
    public void setConrtntEllipsize(TextUtils.TruncateAt where) {
        contentView.setEllipsize(where);
    }

    public void setContent(int resId) {
        contentView.setText(resId);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
