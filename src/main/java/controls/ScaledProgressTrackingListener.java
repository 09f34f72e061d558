/*
 * Forwards seek bar events to a delegate with the progress shifted by offset and multiplied by
 * scale. The text view shows only the shifted value, formatted with the given pattern. Touch start
 * and stop pass through unchanged.
 */
package controls;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

public final class ScaledProgressTrackingListener implements OnSeekBarChangeListener {
  public final OnSeekBarChangeListener delegate;
  public final TextView textView;
  public final String format;
  public final int scale;
  public final int offset;

  public ScaledProgressTrackingListener(
  		OnSeekBarChangeListener delegate, int offset, int scale, TextView textView, String format) {
    this.delegate = delegate;
    this.offset = offset;
    this.scale = scale;
    this.textView = textView;
    this.format = format;
  }

  @Override 
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // For example, offset -10, scale 2 and progress 15 give the delegate 2 * 5 = 10 and the text
    // view the value 5.
    delegate.onProgressChanged(seekBar, scale * (offset + progress), fromUser);
    this.textView.setText(String.format(this.format, offset + progress));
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
