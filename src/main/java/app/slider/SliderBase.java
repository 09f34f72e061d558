/*
 * Turns the stock horizontal seek bar into a vertical one: measuring and sizing run with width and
 * height exchanged, drawing rotates the canvas, and touches are turned into progress here rather
 * than by SeekBar. While a finger is down, tracking is set, so progress changes made during a drag
 * are reported as user changes. setProgress and setProogressResource re-run sizing so the drawable
 * follows the new value.
 */
package app.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar drawn and dragged vertically, minimum at the bottom. Subclasses hear of every
 * progress change in onProgressRefresh and of drags in onStartTrackingTouch / onStopTrackingTouch.
 */
public class SliderBase extends SeekBar {
    public boolean tracking = false;

    public SliderBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int max = getMax();
                // Example: progress 25 of max 100 gives 0.25; a max of 0 reports 0 instead of
                // dividing.
                onProgressRefresh(max > 0 ? (float) progress / max : 0f, fromUser || tracking);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Called on every progress change with the progress as a fraction of the max.
     */
    public void onProgressRefresh(float scale, boolean fromUser) {
    }

    public void onStartTrackingTouch() {
    }

    public void onStopTrackingTouch() {
    }

    public void setProogressResource(int resId) {
        setProgressDrawable(getResources().getDrawable(resId));
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Re-running onSizeChanged with the current size makes SeekBar lay out its drawables again
        // for the new value.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Sizes are passed exchanged so the bar lays out along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // After the -90 degree turn the content lies above the view; shifting by the height brings
        // it back, running bottom to top.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                tracking = true;
                onStartTrackingTouch();
                trackTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                // The final position is applied, then the cancel case ends tracking.
                trackTouch(event);
                // fall through
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                tracking = false;
                onStopTrackingTouch();
                break;
        }
        return true;
    }

    /** Sets the progress from the touch height: the bottom is 0, the top is the max. */
    public final void trackTouch(MotionEvent event) {
        int available = getHeight() - getPaddingLeft() - getPaddingRight();
        if (available <= 0) return;
        // Example with height 200, left and right padding 10, and max 100: available is 180, a
        // touch at y 100 gives fromBottom 90 and progress 50, and touches past either end clamp to
        // 0 or max.
        float fromBottom = getHeight() - getPaddingLeft() - event.getY();
        int progress = Math.round(getMax() * fromBottom / available);
        setProgress(Math.max(0, Math.min(getMax(), progress)));
    }
}
