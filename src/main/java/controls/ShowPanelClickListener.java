/*
 * Click handler that calls the delegate and then forces the on state: the on panel becomes
 * visible, the off panel becomes GONE and the toggle is unchecked.
 */
package controls;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

public final class ShowPanelClickListener implements OnClickListener {
  public final LinearLayout panelOn;
  public final LinearLayout panelOff;
  public final OnClickListener delegate;
  public final ToggleButton toggleButton;

  public ShowPanelClickListener(
  		OnClickListener delegate, LinearLayout onState, LinearLayout offState, ToggleButton toggleButton) {
    this.delegate = delegate;
    this.panelOn = onState;
    this.panelOff = offState;
    this.toggleButton = toggleButton;
  }

  @SuppressLint("WrongConstant") @Override 
  public void onClick(View v) {
    // The delegate must be non-null because it is called unguarded, and it sees the panels before
    // they change.
    this.delegate.onClick(v);
    this.panelOn.setVisibility(View.VISIBLE);
    this.panelOff.setVisibility(View.GONE);
    this.toggleButton.setChecked(false);
  }
}
