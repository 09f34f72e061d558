/*
 * Seek bar listener that adds an offset to the raw progress. It passes scale times that shifted
 * value to the delegate and shows the unscaled shifted value in the label through the format
 * string. Tracking events go straight to the delegate.
 */
package controls;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

public final class ScaledProgressListener implements OnSeekBarChangeListener {
  public final OnSeekBarChangeListener delegate;
  public final TextView label;
  public final String format;
  public final int scale;
  public final int offset;

  public ScaledProgressListener(
  		OnSeekBarChangeListener delegate, int offset, int scale, TextView label, String format) {
    this.delegate = delegate;
    this.offset = offset;
    this.scale = scale;
    this.label = label;
    this.format = format;
  }

  @Override 
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // For example, offset 1, scale 100 and progress 4 give the delegate 500 and the label
    // String.format(format, 5).
    delegate.onProgressChanged(seekBar, scale * (offset + progress), fromUser);
    label.setText(String.format(format, offset + progress));
  }

  @Override 
  public void onStartTrackingTouch(SeekBar seekBar) {
    delegate.onStartTrackingTouch(seekBar);
  }

  @Override 
  public void onStopTrackingTouch(SeekBar seekBar) {
    delegate.onStopTrackingTouch(seekBar);
  }
}
