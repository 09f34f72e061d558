/*
 * Click handler for an acoustics check box. The checked state picks the box's label and a shared
 * visibility, which is applied to both the panel and the option box. Both seek bars are then
 * reset, and the optional delegate runs last, so it sees the updated views.
 */
package controls;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import rich.phonemic.app.R;

public final class CheckBoxClickListener implements OnClickListener {
  public final LinearLayout panel;
  public final OnClickListener delegate;
  public final CheckBox optionBox;
  public final SeekBar volumeBar;
  public final SeekBar gainBar;

  public CheckBoxClickListener(
  		LinearLayout panel, CheckBox optionBox, SeekBar volumeBar, SeekBar gainBar, OnClickListener delegate) {
    this.panel = panel;
    this.optionBox = optionBox;
    this.volumeBar = volumeBar;
    this.gainBar = gainBar;
    this.delegate = delegate;
  }

  @SuppressLint("WrongConstant") @Override 
  public void onClick(View v) {
  	// The clicked view is cast to CheckBox, so this listener may only be attached to check boxes.
  	CheckBox chkMode = ((CheckBox) v);
  	int visibility = 0;
    if (chkMode.isChecked()) {
      chkMode.setText(R.string.acostics_on);
      visibility = View.VISIBLE;
    } else {
    	chkMode.setText(R.string.acostics_off);
    	visibility = View.GONE;
    }
    this.panel.setVisibility(visibility);
    this.optionBox.setVisibility(visibility);
    // Both bars return to 10 on every click, whether the box was checked or unchecked.
    volumeBar.setProgress(10);
    gainBar.setProgress(10);
    if (delegate != null) delegate.onClick(v);
  }
}
