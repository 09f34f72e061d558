/*
 * Seek bar listener that forwards every callback to the delegate unchanged. After each progress
 * change it writes the raw progress as a decimal number into the text view.
 */
package controls;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

public final class SeekBarTextListener implements OnSeekBarChangeListener {
  public final OnSeekBarChangeListener delegate;
  public final TextView textView;

  public SeekBarTextListener(OnSeekBarChangeListener delegate, TextView textView) {
    this.delegate = delegate;
    this.textView = textView;
  }

  @Override 
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    this.delegate.onProgressChanged(seekBar, progress, fromUser);
    // The text view is updated after the delegate has run, using String.format with the default
    // locale.
    this.textView.setText(String.format("%d", progress));
  }

  @Override 
  public void onStartTrackingTouch(SeekBar seekBar) {
    this.delegate.onStartTrackingTouch(seekBar);
  }

  @Override 
  public void onStopTrackingTouch(SeekBar seekBar) {
    this.delegate.onStopTrackingTouch(seekBar);
  }
}
