package com.talvovo.microphone.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import rich.phonemic.app.R;

/**
 * The settings screen: toolbar buttons, auto hide, equalizer unit and audio focus flags, kept in
 * the default shared preferences that PlayerPreferences reads.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.settings);
	}
}
