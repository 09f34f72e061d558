package app.styles;

import rich.phonemic.app.R;

/**
 * Attribute sets read with obtainStyledAttributes; ids must stay in ascending order.
 */
public final class StyleableIds {
    /** ToolButton and ToolCheckBox: 0 title, 1 icon, 2 content, 3 checked text, 4 unchecked text. */
    public static final int[] ToolButton = {
            R.attr.toolTitle,
            R.attr.toolIcon,
            R.attr.toolContent,
            R.attr.toolCheckedText,
            R.attr.toolUncheckedText
    };
}
