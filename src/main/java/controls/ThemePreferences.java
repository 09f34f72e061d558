package controls;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import rich.phonemic.app.R;

/**
 * Theme choices live in their own private preferences file, apart from the player settings.
 */
public class ThemePreferences {
	public SharedPreferences preferences;
	public SharedPreferences.Editor editor;
	
	public ThemePreferences(Context context) {
		preferences = context.getSharedPreferences("com.talvovo.microphone.THEME", Context.MODE_PRIVATE);
		editor = preferences.edit();
	}	
	/**
	 * Above SDK 8, apply runs and then commit runs as well. The result always comes from commit.
	 */
	public boolean commitChanges() {
		if (SdkVersion.sdkInt > Build.VERSION_CODES.FROYO) {
			editor.apply();
		}
		return editor.commit();
	}	
	/**
	 * Gets the music inner skin
	 */
	public int getMusicSkin() {
		// Skins are stored as drawable resource ids. When nothing is saved, the gray drawable for
		// that slot is returned.
		return preferences.getInt("com.talvovo.microphone.SKIN_MUSIC", R.drawable.audio_gray);  
	}
	/**
	 * Gets the notify inner skin
	 */
	public int getNotifySkin() {
		return preferences.getInt("com.talvovo.microphone.SKIN_NOTIFY", R.drawable.mobile_msg_gray);  
	}
	/**
	 * Gets the voice in inner skin
	 */
	public int getVoiceInSkin() {
		return preferences.getInt("com.talvovo.microphone.SKIN_VOICE_IN", R.drawable.mic_wire_gray);  
	}
	/**
	 * Gets the voice out inner skin
	 */
	public int getVoiceOutSkin() {
		return preferences.getInt("com.talvovo.microphone.SKIN_VOICE_OUT", R.drawable.phone_speaker_gray);  
	}
	/**
	 * Gets the alarm inner skin
	 */
	public int getAlarmSkin() {
		return preferences.getInt("com.talvovo.microphone.SKIN_ALARM", R.drawable.time_gray);  
	}	
	/**
	 * Gets the call inner skin
	 */
	public int getCallSkin() {
		return preferences.getInt("com.talvovo.microphone.SKIN_CALL", R.drawable.phone_wire_gray);  
	}
	/**
	 * Gets the cam inner skin
	 */
	public int getCamSkin() {
		return preferences.getInt("com.talvovo.microphone.SKIN_CAM", R.drawable.video_gray);  
	}
	/**
	 * Gets the ring inner skin
	 */
	public int getRingSkin() {
		return preferences.getInt("com.talvovo.microphone.SKIN_RING", R.drawable.mobile_speaker_gray);  
	}
	/**
	 * Gets the mic inner skin
	 */
	public int getMicSkin() {
		return preferences.getInt("com.talvovo.microphone.SKIN_MIC", R.drawable.mic_wire_stand_gray);  
	}
	/**
	 * Gets the horizontal seekbar skin
	 */
	public int getSeekHorizontalSkin() {
		// The fallback is the gray horizontal progress background.
		return preferences.getInt("com.talvovo.microphone.SKIN_SEEK_HORIZONTAL", R.drawable.progress_bar_horizontal_background_gray);  
	}	
	/**
	 * Gets the default inner skin
	 */
	public int getDefaultSkin() {
		return preferences.getInt("com.talvovo.microphone.SKIN_DEFAULT", R.drawable.phone_gray);  
	}
	/**
	 * Builds one key per widget. For example, 5 gives "com.talvovo.microphone.SKIN_WIDGET_ID_5".
	 */
	public static final String widgetSkinKey(int appWidgetId) {
		return String.format("%s_%d", "com.talvovo.microphone.SKIN_WIDGET_ID", appWidgetId);
	}
}
