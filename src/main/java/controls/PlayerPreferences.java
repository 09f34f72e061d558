/*
 * Reads and writes player settings in the default shared preferences through one editor, created
 * in the constructor and shared by every write method. Boolean feature flags are read with fixed
 * defaults. Equalizer title, unit and band levels are restored into an AudioConfig or saved from
 * one. A stored tuner value scales a pitch, and integer lists are kept as a count key plus a
 * comma-joined string.
 */
package controls;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import equalizer.AudioConfig;
import equalizer.EqualizerBand;

import rich.phonemic.app.R;

public class PlayerPreferences {
	public SharedPreferences preferences;
	public SharedPreferences.Editor editor;
	
	public PlayerPreferences(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		editor = preferences.edit();
	}	
	/**
	 * After Froyo the pending edits are applied and then committed as well; the returned value is
	 * the commit result in either case.
	 */
	public boolean commitChanges() {
		if (SdkVersion.sdkInt > Build.VERSION_CODES.FROYO) {
			editor.apply();
		}
		return editor.commit();
	}
	/**
	 * Gets the auto hide feature
	 */
	public boolean isAutoHideControls() {
		return preferences.getBoolean("com.talvovo.microphone.action.PARAM_AUTO_HIDE_CONTROLS", true);
	}
	/**
	 * Gets the focus audio call feature
	 */
	public boolean isFocusAudioCall() {
		return preferences.getBoolean("com.talvovo.microphone.action.PARAM_FOCUS_AUDIO_CALL", true);
	}
	/**
	 * Gets the focus audio headset feature
	 */
	public boolean isFocusAudioHeadset() {
		return preferences.getBoolean("com.talvovo.microphone.action.PARAM_FOCUS_AUDIO_HEADSET", true);
	}
	/**
	 * Gets the focus audio media feature
	 */
	public boolean isFocusAudioMedia() {
		return preferences.getBoolean("com.talvovo.microphone.action.PARAM_FOCUS_AUDIO_MEDIA", false);
	}
	/**
	 * Gets the focus audio speaker feature
	 */
	public boolean isFocusAudioSpeaker() {
		return preferences.getBoolean("com.talvovo.microphone.action.PARAM_FOCUS_AUDIO_SPEAKER", false);
	}
	/**
	 * Applies the saved equalizer settings to the equalizer config
	 */
	public AudioConfig applyEqualizerSettings(Context context, AudioConfig equalizerConfig) {
		if (equalizerConfig != null) {
			equalizerConfig.title = getEqualizerTitle(context);
			equalizerConfig.unit = getEqualizerUnit();
			for (EqualizerBand eq : equalizerConfig.bands) {
				// The band key holds the band's own index as a marker, and a saved level is used
				// only when that marker matches. For example, saving band 2 writes BAND_2 = 2 and
				// LEVEL_2. A band that was never saved reads -1 and keeps its current level.
				int savedEq = preferences.getInt("com.talvovo.microphone.action.PARAM_EQUALIZER_BAND_" + eq.index, -1);
				int eqLevel = Integer.MIN_VALUE;
				if (savedEq == eq.index) {
					eqLevel = preferences.getInt("com.talvovo.microphone.action.PARAM_EQUALIZER_LEVEL_" + eq.index, 0);
				}
				// Integer.MIN_VALUE means no saved level. A saved level is narrowed to short.
				if (eqLevel > Integer.MIN_VALUE) {
					eq.level = (short) eqLevel;
				}
			}
		}
		return equalizerConfig;
	}
	public String getEqualizerTitle(Context context) {
		String eqTitle = preferences.getString("com.talvovo.microphone.action.PARAM_EQUALIZER_TITLE", "");
		if (eqTitle.length() == 0) {
			eqTitle = context.getString(R.string.equalizer_custom);
		}
		return eqTitle;
	}
	public String getEqualizerUnit() {
		return preferences.getString("com.talvovo.microphone.action.PARAM_EQUALIZER_UNIT", "db");
	}	
	public int applyTunerOffset(int pitch) {
		// The stored value is negated and used as a percentage of the pitch. For example, a stored
		// 10 with pitch 440 gives 440 + (int)(-0.1 * 440) = 396.
		int tuner = preferences.getInt("com.talvovo.microphone.action.PARAM_TUNER_VALUE", 0) * -1;
		if (tuner != 0) {
			return pitch + (int) (tuner / 100F * pitch);
		}
		return pitch;
	}
	/**
	 * Saves equalizer settings
	 */
	public void saveEqualizer(AudioConfig equalizerConfig) {
		if (equalizerConfig != null) {
			for (EqualizerBand eq : equalizerConfig.bands) {
				// The title is written once per band, so a config with no bands saves no title,
				// but it is still committed.
				editor.putString("com.talvovo.microphone.action.PARAM_EQUALIZER_TITLE", equalizerConfig.title);
				editor.putInt("com.talvovo.microphone.action.PARAM_EQUALIZER_BAND_" + eq.index, eq.index);
				editor.putInt("com.talvovo.microphone.action.PARAM_EQUALIZER_LEVEL_" + eq.index, eq.level);
			}
			editor.commit();
		}
	}	
	/**
	 * Sets the volume
	 */
	public void setVolume(int volume) {
		editor.putInt("com.talvovo.microphone.action.PARAM_VOLUME", volume);
		if (SdkVersion.sdkInt <= Build.VERSION_CODES.FROYO) {
			editor.commit();
		} else {
			editor.apply();
		}
	}
	/**
	 * Returns null when the stored count is 0 or less. Otherwise it reads as many tokens as the
	 * stored count.
	 */
	public final List<Integer> readIntList(String key) {
		// For example, a count of 3 with "4,7,9," yields [4, 7, 9]. A token that fails to parse,
		// or a missing token, is skipped, so the list can be shorter than the count.
		int count = preferences.getInt(key + "Count", 0);
		if (count <= 0) return null; // no items
		String items = preferences.getString(key, "");
		StringTokenizer tokenizer = new StringTokenizer(items, ",");
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < count; i++) {
			try {
				list.add(Integer.parseInt(tokenizer.nextToken()));
			} catch (Exception e) { }
		}
		return list;
	}
	public final void writeIntList(String key, List<Integer> list) {
		// A null or empty list writes nothing, which leaves any earlier list and count in place.
		// Each item gets a trailing comma, so [1, 2] is stored as "1,2," with count 2.
		if (list != null && list.size() > 0) {
			editor.putInt(key + "Count", list.size());
			StringBuilder sb = new StringBuilder();
			for (Integer i : list) {
				sb.append(i);
				sb.append(",");
			}
			editor.putString(key, sb.toString());
			
			if (SdkVersion.sdkInt <= Build.VERSION_CODES.FROYO) {
				editor.commit();
			} else {
				editor.apply();
			}
		}
	}
}
