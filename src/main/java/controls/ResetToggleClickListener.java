/*
 * Click handler that runs the delegate first and then shows the on panel, hides the off panel with
 * GONE and unchecks the toggle, whatever view was clicked.
 */
package controls;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

public final class ResetToggleClickListener implements OnClickListener {
  public final ToggleButton toggleButton;
  public final OnClickListener delegate;
  public final LinearLayout panelOn;
  public final LinearLayout panelOff;

  public ResetToggleClickListener(
  		OnClickListener delegate, LinearLayout panelOn, LinearLayout panelOff, ToggleButton toggleButton) {
    this.delegate = delegate;
    this.panelOn = panelOn;
    this.panelOff = panelOff;
    this.toggleButton = toggleButton;
  }

  @SuppressLint("WrongConstant") @Override 
  public void onClick(View v) {
    // The delegate is called without a null check, so it must be supplied. It runs before the
    // panels and toggle change.
    delegate.onClick(v);
    this.panelOn.setVisibility(View.VISIBLE);
    this.panelOff.setVisibility(View.GONE);
    this.toggleButton.setChecked(false);
  }
}
