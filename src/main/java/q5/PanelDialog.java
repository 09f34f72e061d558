package q5;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A small panel opened next to a toolbar button: a title, then content views and/or a list of
 * items. Choosing an item closes the panel and tells the listener.
 */
public class PanelDialog {

    public interface OnItemSelectedListener {
        void onItemSelected(PanelDialog dialog, int position, int id);
    }

    public final Dialog dialog;
    /** Set when the skin or configuration changed; the owner rebuilds its drawables on next show. */
    public boolean needsRefresh = false;
    public OnItemSelectedListener listener;

    public final Context context;
    public final TextView titleView;
    public final LinearLayout contentLayout;
    public final LinearLayout itemsLayout;
    public final List<DialogItem> items = new ArrayList<DialogItem>();

    /**
     * @param cancelable whether a touch outside the panel closes it
     */
    public PanelDialog(Context context, boolean cancelable) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(cancelable);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(10, 10, 10, 10);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 0, 0, 10);
        root.addView(titleView);

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(contentLayout);

        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(itemsLayout);

        dialog.setContentView(root);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /**
     * Adds a content view under the given id (findView finds it by that id), with a dividing
     * line above it when asked.
     */
    public void addContent(int id, View view, boolean divider) {
        if (divider) {
            View line = new View(context);
            line.setBackgroundColor(Color.WHITE);
            contentLayout.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        view.setId(id);
        contentLayout.addView(view);
    }

    public View findView(int id) {
        return contentLayout.findViewById(id);
    }

    public void addItem(DialogItem item) {
        items.add(item);
        itemsLayout.addView(createItemView(items.size() - 1, item));
    }

    public DialogItem findItem(int id) {
        for (DialogItem item : items) {
            if (item.id == id) return item;
        }
        return null;
    }

    /** Rebuilds the item rows, showing the items' current icons. */
    public void refreshItems() {
        itemsLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            itemsLayout.addView(createItemView(i, items.get(i)));
        }
    }

    /** Opens the panel just below the anchor view. */
    public void show(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = location[0];
        params.y = location[1] + anchor.getHeight();
        window.setAttributes(params);
        dialog.show();
    }

    public final View createItemView(final int position, final DialogItem item) {
        TextView view = new TextView(context);
        view.setId(item.id);
        view.setText(item.title);
        view.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
        view.setCompoundDrawablePadding(10);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(10, 10, 10, 10);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) listener.onItemSelected(PanelDialog.this, position, item.id);
            }
        });
        return view;
    }
}
