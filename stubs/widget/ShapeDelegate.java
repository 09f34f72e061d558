// Stand-in for Material's circular border drawable: a ring of the given width inside its bounds.
package widget;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class ShapeDelegate extends Drawable {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rect = new RectF();
    public float borderWidth;
    public ColorStateList borderColor;

    public ShapeDelegate() {
        paint.setStyle(Paint.Style.STROKE);
    }

    /** Width in pixels; the colour follows the drawable's state. */
    public void setBorder(float width, ColorStateList color) {
        borderWidth = width;
        borderColor = color;
        paint.setStrokeWidth(width);
        onStateChange(getState());
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws the ring in one flat colour taken from borderColor, unlike Material's circular
        // border drawable, which paints its border with a gradient and can rotate it.
        float half = borderWidth / 2f;
        rect.set(getBounds());
        rect.inset(half, half);
        canvas.drawOval(rect, paint);
    }

    @Override
    public boolean isStateful() {
        return borderColor != null && borderColor.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        int color = borderColor == null
                ? Color.TRANSPARENT : borderColor.getColorForState(state, borderColor.getDefaultColor());
        if (color == paint.getColor()) {
            return false;
        }
        paint.setColor(color);
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
