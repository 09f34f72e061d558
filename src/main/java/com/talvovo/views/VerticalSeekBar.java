/*
 * A SliderBase subclass that turns progress changes into the output stream volume. Each change
 * resets the activity's hideCountdown to 5, sets the activity's channelOut stream to the progress
 * value through AudioManager and stores that value in the activity's settings. Touch start and
 * stop only reset the countdown. Listener declares no methods, and every hook casts it to
 * MicActivity's VolumeListener, so any other implementation throws ClassCastException.
 */
package com.talvovo.views;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;

import com.talvovo.microphone.activities.MicActivity.VolumeListener;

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

    public interface Listener {
    }
    // Progress changes set the activity's output stream volume and store it.
    @Override
    public void onProgressRefresh(float scale, boolean onTouch) {
        super.onProgressRefresh(scale, onTouch);
        if (listener != null) {
            // The raw progress is used as the volume index, and setStreamVolume takes an index
            // from 0 up to the stream's maximum volume.
            int volume = getProgress();
            VolumeListener volumeListener = (VolumeListener)listener;
            volumeListener.activity.hideCountdown = 5;
            // This flag asks AudioManager to drop any queued feedback sounds or vibration while
            // the slider sets the volume.
            volumeListener.activity.audioManager.setStreamVolume(volumeListener.activity.channelOut, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            volumeListener.activity.settings.setVolume(volume);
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

    /**
     * Only a VolumeListener works here, because of the casts in the hooks above; a null listener
     * disables all of them.
     */
    public void setOnSeekBarChangeListener(Listener listener) {
        this.listener = listener;
    }
}
