package com.talvovo.views;

import android.content.Context;
import android.util.AttributeSet;

import com.talvovo.microphone.activities.MicActivity.VolumeListener;

/**
 * Slider that drives the activity's output volume. The listener must be a VolumeListener; any
 * other Listener makes the casts below throw ClassCastException.
 */
public class VerticalSeekBar extends app.slider.SliderBase {
    public VerticalSeekBar(Context context) {
        this(context, null);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Has no methods; it only types the listener field.
     */
    public interface Listener {
    }
    // Progress changes set the activity's output stream volume and store it.
    @Override
    public void onProgressRefresh(float f, boolean onTouch) {
        super.onProgressRefresh(f, onTouch);
        if (listener != null) {
            // The progress is passed unscaled as the stream volume index, then stored in settings.
            int v = getProgress();
            VolumeListener l = (VolumeListener)listener;
            // Every progress change and every touch start or stop resets hideCountdown to 5.
            l.activity.hideCountdown = 5;
            l.activity.audioManager.setStreamVolume(l.activity.channelOut, v, 8);
            l.activity.settings.setVolume(v);
        }
    }

    public Listener listener;

    @Override
    public void onStartTrackingTouch() {
        if (listener != null)
            ((VolumeListener)listener).activity.hideCountdown = 5;
    }

    @Override
    public void onStopTrackingTouch() {
        if (listener != null)
            ((VolumeListener)listener).activity.hideCountdown = 5;
    }

    public void setOnSeekBarChangeListener(Listener listener) {
        this.listener = listener;
    }
}
