/*
 * Chooses its two list entries from the intent's action: the edit-setting action gets start/stop,
 * and any other action gets recording/not recording. A tap returns RESULT_OK with an intent
 * carrying a Bundle that holds the state, plus a blurb, then finishes.
 */
package com.talvovo.microphone.activities;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import m5.BundleChecker;

import rich.phonemic.app.R;

/**
 * Locale/Tasker edit screen. As a condition it offers recording / not recording, as a setting
 * start / stop; the first choice stores state 1, the second 0 (read by PluginQueryReceiver and
 * PluginFireReceiver).
 */
public class PluginEditConditionActivity extends ListActivity {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final boolean setting = "com.twofortyfouram.locale.intent.action.EDIT_SETTING".equals(this.getIntent().getAction());
		final String[] choices = setting
				? new String[] { this.getString(R.string.plugin_start), this.getString(R.string.plugin_stop) }
				: new String[] { this.getString(R.string.plugin_recording), this.getString(R.string.plugin_not_recording) };
		this.setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, choices));
	}

	@Override
	protected void onListItemClick(final ListView list, final View view, final int position, final long id) {
		final Bundle bundle = new Bundle();
		// Only two positions exist, so position 0 maps to 1 and position 1 to 0.
		bundle.putInt(BundleChecker.EXTRA_STATE, position == 0 ? 1 : 0);
		final Intent result = new Intent();
		result.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", bundle);
		// The blurb is the label of the tapped row, for the host to display.
		result.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", (String) list.getItemAtPosition(position));
		this.setResult(Activity.RESULT_OK, result);
		this.finish();
	}
}
