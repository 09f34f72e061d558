/*
 * Shows a grid of skin images and stores the picked skin in the "com.talvovo.microphone.THEME"
 * shared preferences file. The intent action decides which click listener the grid gets. When the
 * activity is launched to configure an app widget, a tap stores the skin under a key for that
 * widget, sends an update broadcast limited to this package and returns RESULT_OK carrying the
 * widget id. Otherwise a tap reads the drawable at the same position in the skin_drawables array,
 * maps it to one colour family of icon resources, and writes the whole set under fixed keys. Both
 * listeners read the adapter created in onCreate, so no tap can be handled before onCreate runs.
 */
package com.talvovo.microphone.activities;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import controls.SdkVersion;
import controls.ThemePreferences;

import app.intent.IntentChecker;

import rich.phonemic.app.R;

/**
 * Single-screen skin picker; all state lives in the public fields, which onCreate sets up before
 * the grid can deliver any click.
 */
public class SkinActivity extends Activity {

	/** {@inheritDoc} */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_skin);

		final Intent intent = this.getIntent();
		// The second argument to isValidIntent is passed as false here; an intent that fails the
		// check closes the activity.
		if (! IntentChecker.isValidIntent(intent, false)) {
			this.finish();
		}

		// The app-wide skin listener is the default, and it is replaced only when the action is
		// the widget configure action.
		AdapterView.OnItemClickListener clickListener = SkinActivity.this.skinClickListener;
		final String action = intent.getAction();
		// In configure mode the result is set to RESULT_CANCELED before any extras are read, so an
		// early finish or a back press reports the configuration as cancelled to the widget host.
		if (action != null && action.equals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)) {

			// get widget id
			this.setResult(Activity.RESULT_CANCELED);
			final Bundle extras = intent.getExtras();
			if (! IntentChecker.isValidBundle(extras)) {
				this.finish();
				return;
			}
			// A missing EXTRA_APPWIDGET_ID yields INVALID_APPWIDGET_ID through the default
			// argument, which the next check treats as a reason to close.
			this.appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			if (this.appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
				this.finish();
			}

			// From here on, a tap saves a per-widget skin rather than the full app theme.
			clickListener = SkinActivity.this.widgetClickListener;
		}

		// get the views
		SkinActivity.this.adapter = new SkinGridAdapter(this);
		// The grid is looked up by the platform list id, so activity_skin must declare a GridView
		// with android.R.id.list.
		final GridView grid = (GridView)this.findViewById(android.R.id.list);
		grid.setOnItemClickListener(clickListener);
		grid.setAdapter(this.adapter);
	}

	/**
	 * Keeps INVALID_APPWIDGET_ID unless onCreate reads a valid id from configure-mode extras;
	 * widgetClickListener uses it both for the preference key and for the result intent.
	 */
	public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

	/** Used on the configuration screen of the app widget. */
	public AdapterView.OnItemClickListener widgetClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
			// The stored value is the skin_mics drawable resource id shown in the tapped cell, not
			// the grid position.
			final int skinId = SkinActivity.this.adapter.skinIds[position];

			// Same preferences file that saveSkinPrefs writes, so widget skins and the app theme
			// share one store.
			final SharedPreferences settings = SkinActivity.this.getSharedPreferences("com.talvovo.microphone.THEME", Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = settings.edit();
			// The key is derived from the widget id, so each placed widget keeps its own skin and
			// setting one does not overwrite another.
			editor.putInt(ThemePreferences.widgetSkinKey(SkinActivity.this.appWidgetId), skinId);

			// apply() is called only when SdkVersion.sdkInt is above FROYO; commit() on the next
			// line runs on every version and writes to disk synchronously.
			if (SdkVersion.sdkInt > Build.VERSION_CODES.FROYO) {
				editor.apply();
			}
			// The write is complete once commit returns, so receivers of the update broadcast sent
			// next can read the new skin value.
			editor.commit();

			// notify widget of changes
			SkinActivity.this.sendBroadcast(new Intent("com.talvovo.microphone.action.MICROPHONE_UPDATE")
					.setPackage(SkinActivity.this.getPackageName()));

			// send intent
			final Intent resultValue = new Intent();
			// RESULT_OK must carry the same widget id that was received; together with the earlier
			// RESULT_CANCELED, this makes a finished selection the only path that confirms the
			// widget.
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, SkinActivity.this.appWidgetId);
			SkinActivity.this.setResult(Activity.RESULT_OK, resultValue);
			// Closing here hands the result back to the widget host.
			SkinActivity.this.finish();
		}
	};

	/**
	 * Created in onCreate; both click listeners read it by grid position, widgetClickListener
	 * through skinIds and skinClickListener through its context.
	 */
	public SkinGridAdapter adapter;

	/**
	 * Static nested adapter, so it holds no reference to the activity beyond the Context it is
	 * given; its cell images come from the skin_mics array.
	 */
	public static class SkinGridAdapter extends BaseAdapter {
	    public final Context context;
	    public final int[] skinIds;

	    public SkinGridAdapter(final Context c) {
		    this.context = c;
		    // Resource ids are copied into a plain int array so the TypedArray can be released
		    // right after construction.
		    final TypedArray array = this.context.getResources().obtainTypedArray(R.array.skin_mics);
		    final int len = array.length();
		    this.skinIds = new int[len];
		    for (int i = 0; i < len; i++) {
			    // getResourceId returns 0 for an entry that is not a resource reference, and that
			    // 0 is stored as it is.
			    this.skinIds[i] = array.getResourceId(i, 0);
		    }
		    // The TypedArray must be recycled only after every id has been copied out.
		    array.recycle();
	    }

	    @Override
	    public int getCount() {
	        // An empty skin_mics array gives an empty grid, and neither listener can then be
	        // triggered.
	        return this.skinIds.length;
	    }

	    @Override
	    public Object getItem(final int position) {
	        // The int is autoboxed to Integer.
	        return this.skinIds[position];
	    }

	    @Override
	    public long getItemId(final int position) {
	        // The drawable resource id doubles as the stable item id, so two cells showing the
	        // same drawable share an id.
	        return this.skinIds[position];
	    }

	    @Override
	    public View getView(final int position, View convertView, final ViewGroup parent) {
	        // The grid passes back views this adapter created earlier, and those are reused
	        // instead of inflating new ones.
	        if (convertView == null) {
	            // if it's not recycled, create a new view
	            convertView = new ImageView(this.context);
	        }

	        // The cast holds because this adapter only ever creates ImageViews.
	        final ImageView imageView = (ImageView) convertView;
	        imageView.setImageResource(this.skinIds[position]);

	        // CENTER_INSIDE scales an image down to fit the cell while keeping its aspect ratio,
	        // and never scales it up.
	        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	        // Layout params are set on every bind, so a recycled view also gets full-cell sizing.
	        imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
	        return imageView;
	    }
	}

	/**
	 * Applies a skin to the whole app; the theme is encoded as a set of drawable ids chosen by the
	 * tapped cell.
	 */
	public AdapterView.OnItemClickListener skinClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

			final int resId;
			{
				// get the resource id for the item that was clicked
				final TypedArray array = SkinActivity.this.adapter.context.getResources().obtainTypedArray(R.array.skin_drawables);
				// Passing 0 as the default means an unresolvable entry yields 0, which matches no
				// case and falls to the gray default branch.
				resId = array.getResourceId(position, 0);
				array.recycle();
			}

			// These are declared final with no initialiser, so Java's definite-assignment rule
			// forces every switch branch to assign each one, and adding a new icon variable fails
			// to compile until all branches set it.
			final int seekVertical;
			final int seekHorizontal;
			final int gain;
            final int acoustics;
            final int equalizer;
            final int rate;
			final int tuner;
			// the blue light skins keep this initial icon
            int defaultIcon = R.drawable.phone_blue_light;
			final int call;
			final int cam;
			final int voiceIn;
			final int mic;
			final int system;
			final int alarm;
			final int music;
			final int notify;
			final int ring;
			final int voiceOut;
			// The case labels are R.drawable fields and must be compile-time constants for the
			// switch to compile.
			switch (resId) {
				// Two backgrounds share one branch through fall-through; for example, tapping the
				// cell mapped to bg_mic_dalmatian saves the white icon set with phone_white as the
				// default icon.
				case R.drawable.bg_mic_chess:
				case R.drawable.bg_mic_dalmatian:
					seekVertical = R.drawable.progress_bar_vertical_background_white;
					seekHorizontal = R.drawable.progress_bar_horizontal_background_white;
					gain = R.drawable.volume_white;
					acoustics = R.drawable.bg_acoustics_white;
					equalizer = R.drawable.equalizer_white;
					rate = R.drawable.wave_white;
					tuner = R.drawable.bg_tuner_white;
					defaultIcon = R.drawable.phone_white;
					cam = R.drawable.video_white;
					voiceIn = R.drawable.mic_wire_white;
					mic = R.drawable.mic_wire_stand_white;
					call = R.drawable.phone_wire_white;
					system = R.drawable.phone_white;
					alarm = R.drawable.time_white;
					music = R.drawable.audio_white;
					notify = R.drawable.mobile_msg_white;
					ring = R.drawable.mobile_speaker_white;
					voiceOut = R.drawable.phone_speaker_white;
					break;
				// Each single-case branch below follows the same pattern: one background selects
				// one colour suffix for all seventeen icon ids.
				case R.drawable.bg_mic_coco:
					seekVertical = R.drawable.progress_bar_vertical_background_brown;
					seekHorizontal = R.drawable.progress_bar_horizontal_background_brown;
					gain = R.drawable.volume_brown;
					acoustics = R.drawable.bg_acoustics_brown;
					equalizer = R.drawable.equalizer_brown;
					rate = R.drawable.wave_brown;
					tuner = R.drawable.bg_tuner_brown;
					defaultIcon = R.drawable.phone_brown;
					cam = R.drawable.video_brown;
					voiceIn = R.drawable.mic_wire_brown;
					mic = R.drawable.mic_wire_stand_brown;
					call = R.drawable.phone_wire_brown;
					system = R.drawable.phone_brown;
					alarm = R.drawable.time_brown;
					music = R.drawable.audio_brown;
					notify = R.drawable.mobile_msg_brown;
					ring = R.drawable.mobile_speaker_brown;
					voiceOut = R.drawable.phone_speaker_brown;
					break;
				// bg_mic_color falls through to the green set.
				case R.drawable.bg_mic_color:
				case R.drawable.bg_mic_green:
					seekVertical = R.drawable.progress_bar_vertical_background_green;
					seekHorizontal = R.drawable.progress_bar_horizontal_background_green;
					gain = R.drawable.volume_green;
					acoustics = R.drawable.bg_acoustics_green;
					equalizer = R.drawable.equalizer_green;
					rate = R.drawable.wave_green;
					tuner = R.drawable.bg_tuner_green;
					defaultIcon = R.drawable.phone_green;
					cam = R.drawable.video_green;
					voiceIn = R.drawable.mic_wire_green;
					mic = R.drawable.mic_wire_stand_green;
					call = R.drawable.phone_wire_green;
					system = R.drawable.phone_green;
					alarm = R.drawable.time_green;
					music = R.drawable.audio_green;
					notify = R.drawable.mobile_msg_green;
					ring = R.drawable.mobile_speaker_green;
					voiceOut = R.drawable.phone_speaker_green;
					break;
				// Three backgrounds map to the blue_light set; defaultIcon is not assigned here
				// and stays phone_blue_light from its initialiser.
				case R.drawable.bg_mic_denim:
				case R.drawable.bg_mic_hues:
				case R.drawable.bg_mic_jean:
					seekVertical = R.drawable.progress_bar_vertical_background_blue_light;
					seekHorizontal = R.drawable.progress_bar_horizontal_background_blue_light;
					gain = R.drawable.volume_blue_light;
					acoustics = R.drawable.bg_acoustics_blue_light;
					equalizer = R.drawable.equalizer_blue_light;
					rate = R.drawable.wave_blue_light;
					tuner = R.drawable.bg_tuner_blue_light;
					cam = R.drawable.video_blue_light;
					voiceIn = R.drawable.mic_wire_blue_light;
					mic = R.drawable.mic_wire_stand_blue_light;
					call = R.drawable.phone_wire_blue_light;
					system = R.drawable.phone_blue_light;
					alarm = R.drawable.time_blue_light;
					music = R.drawable.audio_blue_light;
					notify = R.drawable.mobile_msg_blue_light;
					ring = R.drawable.mobile_speaker_blue_light;
					voiceOut = R.drawable.phone_speaker_blue_light;
					break;
				case R.drawable.bg_mic_fanta:
					seekVertical = R.drawable.progress_bar_vertical_background_orange;
					seekHorizontal = R.drawable.progress_bar_horizontal_background_orange;
					gain = R.drawable.volume_orange;
					acoustics = R.drawable.bg_acoustics_orange;
					equalizer = R.drawable.equalizer_orange;
					rate = R.drawable.wave_orange;
					tuner = R.drawable.bg_tuner_orange;
					defaultIcon = R.drawable.phone_orange;
					cam = R.drawable.video_orange;
					voiceIn = R.drawable.mic_wire_orange;
					mic = R.drawable.mic_wire_stand_orange;
					call = R.drawable.phone_wire_orange;
					system = R.drawable.phone_orange;
					alarm = R.drawable.time_orange;
					music = R.drawable.audio_orange;
					notify = R.drawable.mobile_msg_orange;
					ring = R.drawable.mobile_speaker_orange;
					voiceOut = R.drawable.phone_speaker_orange;
					break;
				case R.drawable.bg_mic_fire:
				case R.drawable.bg_mic_yellow:
					seekVertical = R.drawable.progress_bar_vertical_background_yellow;
					seekHorizontal = R.drawable.progress_bar_horizontal_background_yellow;
					gain = R.drawable.volume_yellow;
					acoustics = R.drawable.bg_acoustics_yellow;
					equalizer = R.drawable.equalizer_yellow;
					rate = R.drawable.wave_yellow;
					tuner = R.drawable.bg_tuner_yellow;
					defaultIcon = R.drawable.phone_yellow;
					cam = R.drawable.video_yellow;
					voiceIn = R.drawable.mic_wire_yellow;
					mic = R.drawable.mic_wire_stand_yellow;
					call = R.drawable.phone_wire_yellow;
					system = R.drawable.phone_yellow;
					alarm = R.drawable.time_yellow;
					music = R.drawable.audio_yellow;
					notify = R.drawable.mobile_msg_yellow;
					ring = R.drawable.mobile_speaker_yellow;
					voiceOut = R.drawable.phone_speaker_yellow;
					break;
				case R.drawable.bg_mic_lavender:
					seekVertical = R.drawable.progress_bar_vertical_background_purple;
					seekHorizontal = R.drawable.progress_bar_horizontal_background_purple;
					gain = R.drawable.volume_purple;
					acoustics = R.drawable.bg_acoustics_purple;
					equalizer = R.drawable.equalizer_purple;
					rate = R.drawable.wave_purple;
					tuner = R.drawable.bg_tuner_purple;
					defaultIcon = R.drawable.phone_purple;
					cam = R.drawable.video_purple;
					voiceIn = R.drawable.mic_wire_purple;
					mic = R.drawable.mic_wire_stand_purple;
					call = R.drawable.phone_wire_purple;
					system = R.drawable.phone_purple;
					alarm = R.drawable.time_purple;
					music = R.drawable.audio_purple;
					notify = R.drawable.mobile_msg_purple;
					ring = R.drawable.mobile_speaker_purple;
					voiceOut = R.drawable.phone_speaker_purple;
					break;
				case R.drawable.bg_mic_pink:
					seekVertical = R.drawable.progress_bar_vertical_background_pink;
					seekHorizontal = R.drawable.progress_bar_horizontal_background_pink;
					gain = R.drawable.volume_pink;
					acoustics = R.drawable.bg_acoustics_pink;
					equalizer = R.drawable.equalizer_pink;
					rate = R.drawable.wave_pink;
					tuner = R.drawable.bg_tuner_pink;
					defaultIcon = R.drawable.phone_pink;
					cam = R.drawable.video_pink;
					voiceIn = R.drawable.mic_wire_pink;
					mic = R.drawable.mic_wire_stand_pink;
					call = R.drawable.phone_wire_pink;
					system = R.drawable.phone_pink;
					alarm = R.drawable.time_pink;
					music = R.drawable.audio_pink;
					notify = R.drawable.mobile_msg_pink;
					ring = R.drawable.mobile_speaker_pink;
					voiceOut = R.drawable.phone_speaker_pink;
					break;
				case R.drawable.bg_mic_red:
					seekVertical = R.drawable.progress_bar_vertical_background_red;
					seekHorizontal = R.drawable.progress_bar_horizontal_background_red;
					gain = R.drawable.volume_red;
					acoustics = R.drawable.bg_acoustics_red;
					equalizer = R.drawable.equalizer_red;
					rate = R.drawable.wave_red;
					tuner = R.drawable.bg_tuner_red;
					defaultIcon = R.drawable.phone_red;
					cam = R.drawable.video_red;
					voiceIn = R.drawable.mic_wire_red;
					mic = R.drawable.mic_wire_stand_red;
					call = R.drawable.phone_wire_red;
					system = R.drawable.phone_red;
					alarm = R.drawable.time_red;
					music = R.drawable.audio_red;
					notify = R.drawable.mobile_msg_red;
					ring = R.drawable.mobile_speaker_red;
					voiceOut = R.drawable.phone_speaker_red;
					break;
				// bg_mic_sky uses blue_bright, a separate family from the blue_light set used by
				// denim, hues and jean.
				case R.drawable.bg_mic_sky:
					seekVertical = R.drawable.progress_bar_vertical_background_blue_bright;
					seekHorizontal = R.drawable.progress_bar_horizontal_background_blue_bright;
					gain = R.drawable.volume_blue_bright;
					acoustics = R.drawable.bg_acoustics_blue_bright;
					equalizer = R.drawable.equalizer_blue_bright;
					rate = R.drawable.wave_blue_bright;
					tuner = R.drawable.bg_tuner_blue_bright;
					defaultIcon = R.drawable.phone_blue_bright;
					cam = R.drawable.video_blue_bright;
					voiceIn = R.drawable.mic_wire_blue_bright;
					mic = R.drawable.mic_wire_stand_blue_bright;
					call = R.drawable.phone_wire_blue_bright;
					system = R.drawable.phone_blue_bright;
					alarm = R.drawable.time_blue_bright;
					music = R.drawable.audio_blue_bright;
					notify = R.drawable.mobile_msg_blue_bright;
					ring = R.drawable.mobile_speaker_blue_bright;
					voiceOut = R.drawable.phone_speaker_blue_bright;
					break;
				case R.drawable.bg_mic_teal:
					seekVertical = R.drawable.progress_bar_vertical_background_teal;
					seekHorizontal = R.drawable.progress_bar_horizontal_background_teal;
					gain = R.drawable.volume_teal;
					acoustics = R.drawable.bg_acoustics_teal;
					equalizer = R.drawable.equalizer_teal;
					rate = R.drawable.wave_teal;
					tuner = R.drawable.bg_tuner_teal;
					defaultIcon = R.drawable.phone_teal;
					cam = R.drawable.video_teal;
					voiceIn = R.drawable.mic_wire_teal;
					mic = R.drawable.mic_wire_stand_teal;
					call = R.drawable.phone_wire_teal;
					system = R.drawable.phone_teal;
					alarm = R.drawable.time_teal;
					music = R.drawable.audio_teal;
					notify = R.drawable.mobile_msg_teal;
					ring = R.drawable.mobile_speaker_teal;
					voiceOut = R.drawable.phone_speaker_teal;
					break;

				// Any background not listed above, including the 0 produced by an unresolvable
				// array entry, gets the gray set.
				default:
					seekVertical = R.drawable.progress_bar_vertical_background_gray;
					seekHorizontal = R.drawable.progress_bar_horizontal_background_gray;
					gain = R.drawable.volume_gray;
					acoustics = R.drawable.bg_acoustics_gray;
					equalizer = R.drawable.equalizer_gray;
					rate = R.drawable.wave_gray;
					tuner = R.drawable.bg_tuner_gray;
					defaultIcon = R.drawable.phone_gray;
					cam = R.drawable.video_gray;
					voiceIn = R.drawable.mic_wire_gray;
					mic = R.drawable.mic_wire_stand_gray;
					call = R.drawable.phone_wire_gray;
					system = R.drawable.phone_gray;
					alarm = R.drawable.time_gray;
					music = R.drawable.audio_gray;
					notify = R.drawable.mobile_msg_gray;
					ring = R.drawable.mobile_speaker_gray;
					voiceOut = R.drawable.phone_speaker_gray;
					break;
			}

			// The skin id saved is the skin_drawables background id, unlike widget mode, which
			// saves the skin_mics thumbnail id.
			saveSkinPrefs(
					resId,
					seekVertical, seekHorizontal, gain, acoustics, equalizer, rate, tuner,
					defaultIcon, cam, voiceIn, mic, call, system, alarm, music, notify,
                    ring, voiceOut
			);
			// Finishes without calling setResult, so a caller that started this activity for a
			// result gets the default result.
			SkinActivity.this.finish();
		}

		// Writes nineteen ints in a single editor: the background id, seven control and panel
		// drawables, the default icon and ten icon drawables. These keys are fixed rather than per
		// widget, so each call replaces the previous app-wide skin.
		public final void saveSkinPrefs(
				final int skinId,
				final int seekVertical,
				final int seekHorizontal,
				final int gain,
                final int acoustics,
                final int equalizer,
                final int rate,
				final int tuner,

				final int defaultIcon,

				final int cam,
				final int voiceIn,
				final int mic,
				final int call,
				final int system,
				final int alarm,
				final int music,
				final int notify,
				final int ring,
				final int voiceOut) {
			// This is the same file that widget mode writes, but these keys do not depend on a
			// widget id.
			final SharedPreferences settings = SkinActivity.this.getSharedPreferences("com.talvovo.microphone.THEME", Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = settings.edit();
			editor.putInt("com.talvovo.microphone.SKIN_ID", skinId);
			editor.putInt("com.talvovo.microphone.SKIN_SEEK_VERTICAL", seekVertical);
			editor.putInt("com.talvovo.microphone.SKIN_SEEK_HORIZONTAL", seekHorizontal);
			editor.putInt("com.talvovo.microphone.SKIN_GAIN", gain);
            editor.putInt("com.talvovo.microphone.SKIN_ACOUSTICS", acoustics);
            editor.putInt("com.talvovo.microphone.SKIN_EQUALIZER", equalizer);
            editor.putInt("com.talvovo.microphone.SKIN_RATE", rate);
			// The tuner drawable is stored under the key ending SKIN_FRAG, so code that reads the
			// tuner background must use that key.
			editor.putInt("com.talvovo.microphone.SKIN_FRAG", tuner);

			editor.putInt("com.talvovo.microphone.SKIN_DEFAULT", defaultIcon);
			editor.putInt("com.talvovo.microphone.SKIN_CAM", cam);
			editor.putInt("com.talvovo.microphone.SKIN_VOICE_IN", voiceIn);
			editor.putInt("com.talvovo.microphone.SKIN_MIC", mic);
			editor.putInt("com.talvovo.microphone.SKIN_CALL", call);
			editor.putInt("com.talvovo.microphone.SKIN_SYSTEM", system);
			editor.putInt("com.talvovo.microphone.SKIN_ALARM", alarm);
			editor.putInt("com.talvovo.microphone.SKIN_MUSIC", music);
			editor.putInt("com.talvovo.microphone.SKIN_NOTIFY", notify);
			editor.putInt("com.talvovo.microphone.SKIN_RING", ring);
			editor.putInt("com.talvovo.microphone.SKIN_VOICE_OUT", voiceOut);

			// Same write sequence as in widget mode: apply() only above FROYO, then a synchronous
			// commit() on every version, so the new skin is on disk before finish() runs.
			if (SdkVersion.sdkInt > Build.VERSION_CODES.FROYO) {
				editor.apply();
			}
			editor.commit();
		}
	};

}
