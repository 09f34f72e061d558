/*
 * Shows a read-only list chosen by the int extra EXTRA_TYPE; start builds that intent, and
 * onCreate picks the title and lines from resources.
 */
package com.talvovo.microphone.activities;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import rich.phonemic.app.R;

/**
 * A plain list screen whose lines depend on the type it is started with; type 0 is the credits.
 */
public class DynamicListActivity extends ListActivity {
	public static final String EXTRA_TYPE = "com.talvovo.microphone.extra.LIST_TYPE";

	public static void start(Context context, int type) {
		Intent intent = new Intent(context, DynamicListActivity.class);
		intent.putExtra(EXTRA_TYPE, type);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra reads as 0, so a bare intent shows the credits; any other type closes
		// the screen at once without showing anything.
		switch (getIntent().getIntExtra(EXTRA_TYPE, 0)) {
			case 0:
				setTitle(R.string.micui_credits_title);
				setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
						getResources().getStringArray(R.array.micui_credits)));
				break;
			default:
				finish();
				break;
		}
	}
}
