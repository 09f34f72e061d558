// Stand-in for Material's API 21+ circular border drawable: also gives the platform shadow a round outline.
package widget;

import android.graphics.Outline;

public class LollipopShapeDelegate extends ShapeDelegate {
    @Override
    public void getOutline(Outline outline) {
        outline.setOval(getBounds());
    }
}
