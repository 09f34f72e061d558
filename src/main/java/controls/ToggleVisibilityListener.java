/*
 * Click handler for a toggle button. When the button is checked it shows the on panel and hides
 * the off panel; when unchecked it does the reverse. Hidden panels use GONE, so they take no
 * layout space.
 */
package controls;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

public final class ToggleVisibilityListener implements OnClickListener {
  public final LinearLayout onStatePanel;
  public final LinearLayout offStatePanel;

  /**
   * Arguments come off state first, then on state, the reverse of the field order.
   */
  public ToggleVisibilityListener(LinearLayout offState, LinearLayout onState) {
    this.onStatePanel = onState;
    this.offStatePanel = offState;
  }

  @SuppressLint("WrongConstant") @Override 
  public void onClick(View v) {
    if (((ToggleButton) v).isChecked()) {
      this.onStatePanel.setVisibility(View.VISIBLE);
      this.offStatePanel.setVisibility(View.GONE);
      return;
    }
    this.onStatePanel.setVisibility(View.GONE);
    this.offStatePanel.setVisibility(View.VISIBLE);
  }
}
