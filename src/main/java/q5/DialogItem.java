package q5;

import android.graphics.drawable.Drawable;

/**
 * One choice of a PanelDialog: the id handed to the listener, the shown title and icon.
 */
public class DialogItem {
    public final int id;
    public final String title;
    /** Replaced in place on a skin change; PanelDialog.refreshItems shows the new one. */
    public Drawable icon;

    public DialogItem(int id, String title, Drawable icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }
}
