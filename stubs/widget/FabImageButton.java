// Stand-in for Material's image button that the floating action button builds on.
package widget;

import android.content.Context;
import android.widget.ImageButton;

public class FabImageButton extends ImageButton {
    public FabImageButton(Context context) {
        super(context);
    }
}
