/*
 * Runs a microphone-to-speaker tool from one screen. It loads saved audio settings from
 * PlayerPreferences and probes the device equalizer once through a short-lived AudioTrack. Toolbar
 * buttons open PanelDialog panels for gain, stereo balance, equalizer, input source and output
 * stream; each panel is built on first click and restyled later when flagged. Panel listeners
 * update the activity's fields, push the value to the MicrophoneClient and write it back to
 * preferences, while the speak button sends the whole parameter set before starting the
 * microphone. Lifecycle callbacks bind and unbind the client, register a status receiver, flag
 * panels for rebuild after a skin change, and drive a one-second countdown that hides the volume
 * bar; onCreate also loads a native ad and an interstitial ad.
 */
package com.talvovo.microphone.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.cardview.widget.CardView;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.talvovo.views.CheckableImageButton;
import com.talvovo.views.ToolButton;
import com.talvovo.views.ToolCheckBox;
import com.talvovo.views.VerticalSeekBar;

import controls.ApiConstants;
import controls.CheckBoxClickListener;
import controls.Logger;
import controls.PlayerPreferences;
import controls.ResetToggleClickListener;
import controls.ScaledProgressListener;
import controls.ScaledProgressTrackingListener;
import controls.SdkVersion;
import controls.ShowPanelClickListener;
import controls.ThemePreferences;
import controls.ToggleVisibilityListener;

import app.audio.EqualizerController;
import app.microphone.MicrophoneClient;

import l5.LoadingTimeoutTask;
import l5.InterstitialListener;
import l5.SkinClickListener;
import l5.SettingsClickListener;

import equalizer.AudioConfig;
import equalizer.EqualizerBand;
import app.intent.IntentChecker;

import q5.DialogItem;
import q5.PanelDialog;

import r3.AdsLogger;

import com.google.android.gms.internal.ads.AdListenerWrapper;
import com.google.android.gms.internal.ads.AdLoaderHandle;
import com.google.android.gms.internal.ads.MobileAdsService;
import com.google.android.gms.internal.ads.NativeAdLoadCallback;
import com.google.android.gms.internal.ads.NativeAdOptionsWrapper;
import com.google.android.gms.internal.ads.NativeAdRequestOptions;
import com.google.android.gms.internal.ads.NativeContentAdDetails;

import com.google.android.gms.common.internal.Preconditions;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import util.StringUtils;

import rich.phonemic.app.R;

import java.util.List;

/**
 * MAIN CONTROLLER for the microphone tool.
 *   Handles setting parameters and states, showing the UI and communicating with the service.
 */
public class MicActivity extends Activity
{
	/**
	 * Shared logger, used for stack traces from the equalizer probe and for debug messages from
	 * the balance and band listeners.
	 */
	public static final Logger log = new Logger(MicActivity.class);

	/**
	 * Set in onCreate before anything reads volumes; the volume keys and syncVolume use it to read
	 * and set the level of the channelOut stream.
	 */
	public AudioManager audioManager;

	/** Class holding the left and right channel balance. */
	public class Balance
	{
		/**
		 * Per-channel multipliers where 1.0 is the neutral value. The balance seek bars show them
		 * times ten, so 1.0 appears as progress 10 and progress 7 reads back as 0.7.
		 */
		public float left = 1.0f;
		public float right = 1.0f;
	}

	/**
	 * Created in onCreate with statusChecker as its callback; every audio setting reaches the
	 * service through this client.
	 */
	public MicrophoneClient player;
	public PlayerPreferences settings;
	public ThemePreferences skin;
	/**
	 * Last on-air state read by statusChecker; updateReceiver falls back to it when a broadcast
	 * carries no status extra.
	 */
	public boolean playing;
	public CheckableImageButton speakButton;
	public VerticalSeekBar volumeSeek;

	// toolbar buttons
	public ToolButton gainButton;
	public ToolCheckBox acosticsButton;
	public ToolButton equalizerButton;
	public ToolButton micButton;
	public ToolButton speakersButton;

	// supported sample rates
	public List<Integer> supportedRates;

	// interaction dialogs
	public PanelDialog gainDialog;
	public PanelDialog acosticsDialog;
	/**
	 * Stays null when the equalizer probe found no preset, and the equalizer click then shows
	 * nothing.
	 */
	public PanelDialog equalizerDialog = null;
	public PanelDialog spareDialog;
	/**
	 * Only dismissed and flagged for refresh in this class.
	 */
	public PanelDialog pendingDialog;
	public PanelDialog lineInDialog;
	public PanelDialog lineOutDialog;

	// stereo mode balance
	public Balance balance = null;
	/**
	 * 0 selects mono and 1 selects stereo, as tested by isStereo; it also chooses which
	 * supported-rates preference key onCreate reads.
	 */
	public int channelConfig = 0;
	public boolean acosticsSwap;
	/**
	 * Toggled by updateRateMenu around its invalidateOptionsMenu call.
	 */
	public boolean rateItemShown = true;

	public int channelIn = ApiConstants.DEFAULT_AUDIO_SOURCE;
	public int channelOut = AudioManager.STREAM_MUSIC;

	// culling buffers
	public boolean bufferAuto = true;
	/**
	 * Replaced in onCreate by the saved buffer size, which falls back to 512 when none is stored.
	 */
	public int bufferSize = this.defaultBufferSize;
	public int defaultBufferSize = 512;

	// tunning parameters
	public boolean fragmentAuto = true;

	// equalizer parameters
	public AudioConfig preset = null;
	/**
	 * Indexed by preset id: each preset item in the equalizer panel stores its index as its tag,
	 * and presetClickListener passes that index to player.getPreset.
	 */
	public String[] presetNames = null;

	// audio focus parameters
	public boolean focusCallEnabled = true;
	public boolean focusHeadsetEnabled = true;
	public boolean focusMediaEnabled = false;
	public boolean focusSpeakerEnabled = false;

	// menus
	public Menu optionsMenu;

	// auto hide controls
	public boolean autoHideControls = true;
	/**
	 * Starts true so the first showVolumeBar call shows the bar and posts the hide task.
	 */
	public boolean volumeBarHidden = true;
	/**
	 * Remaining one-second ticks before hideControlsTask hides the bar; showVolumeBar sets it back
	 * to 5 on every call.
	 */
	public int hideCountdown = 0;
	/**
	 * Created when the activity is constructed, so its posts run on that thread's looper; it
	 * carries only hideControlsTask.
	 */
	public Handler handler = new Handler();

	// equalizer default title
	public static String customTitle = "Custom";

	public InterstitialAd interstitialAd;
	/**
	 * Progress dialog shown while ads load; onCreate makes it non-cancelable, so the back key
	 * cannot dismiss it.
	 */
	public ProgressDialog loadingDialog;

	/**
	 * Drawable id last applied to the speak button; onResume compares it with the stored skin id
	 * to decide whether panels must be restyled.
	 */
	public int skinId = R.drawable.mic_toggle;

	/**
	 * Dismisses the open dialogs when the configuration changes.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Each panel that has been built is dismissed when the configuration changes; panels that
		// were never opened are still null and are skipped.
		if (gainDialog != null) gainDialog.dialog.dismiss();
		if (acosticsDialog != null) acosticsDialog.dialog.dismiss();
		if (equalizerDialog != null) equalizerDialog.dialog.dismiss();
		if (spareDialog != null) spareDialog.dialog.dismiss();
		if (lineInDialog != null) lineInDialog.dialog.dismiss();
		if (lineOutDialog != null) lineOutDialog.dialog.dismiss();
		if (pendingDialog != null) {
			pendingDialog.dialog.dismiss();
			// The pending panel is also flagged, so its content is rebuilt the next time it opens,
			// although onResume later overwrites the flag with the skin-change result.
			pendingDialog.needsRefresh = true;
		}
	}

	/**
	 * Update rate menu.
	 */
	public final void updateRateMenu() {
		// optionsMenu is null until onCreateOptionsMenu runs, and MenuItem.setShowAsAction only
		// exists from HONEYCOMB (API 11), so older systems leave the menu as inflated.
		if (optionsMenu == null || SdkVersion.sdkInt < Build.VERSION_CODES.HONEYCOMB) return;
		final MenuItem creditsItem = optionsMenu.findItem(R.id.menu_credits);
		final MenuItem rateItem = optionsMenu.findItem(R.id.menu_rate_me);
		// Both flags default to true and are cleared by selecting their menu items, so a fresh
		// install promotes credits, then after credits are opened the rate item is promoted, and
		// after rating neither is.
		if (settings.preferences.getBoolean("com.talvovo.microphone.action.PARAM_SAW_CREDITS", true)) {
			creditsItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else if (settings.preferences.getBoolean("com.talvovo.microphone.action.PARAM_SAW_RATE_IT", true)) {
			// When rateItemShown is already true it is cleared around an invalidateOptionsMenu
			// call so the menu is rebuilt; it ends true in either case.
			if (rateItemShown) {
				rateItemShown = false;
				invalidateOptionsMenu();
			}
			rateItemShown = true;
			rateItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
	}

	/**
	 * Initializes the UI, the ads and the user preferences.
	 */
	@Override
	@SuppressLint("WrongConstant")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mic);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// setup player
		player = new MicrophoneClient(this, statusChecker);
		// Preferences and skin objects must exist before any preference below is read or any
		// toolbar button is updated.
		settings = new PlayerPreferences(this);
		skin = new ThemePreferences(this);
		// The native ad loads into its container on its own; the progress dialog covers the
		// interstitial load that follows.
		loadNativeAd((LinearLayout) findViewById(R.id.native_ad_container));
		loadingDialog = new ProgressDialog(this, R.style.FbAdDialogStyle);
		loadingDialog.setMessage("Loading Ads..");
		loadingDialog.show();
		// LoadingTimeoutTask receives the activity and runs 5000 ms later on the main thread,
		// whether or not the ad has arrived by then.
		new Handler().postDelayed(new LoadingTimeoutTask(this), 5000);
		loadingDialog.setCancelable(false);
		interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
		// InterstitialListener receives the activity, so it can act on the loading dialog when the
		// ad reports back.
		interstitialAd.setAdListener(new InterstitialListener(this));
		interstitialAd.loadAd();

		// Localized before the equalizer probe and before any band edit, so saved custom titles
		// and new edits use the same label.
		customTitle = getString(R.string.equalizer_custom);

		// get saved channel config
		channelConfig = settings.preferences.getInt("com.talvovo.microphone.action.PARAM_CHANNEL_CONFIG", 0);

		// load supported sample rates
		String paramKey = (channelConfig == 1) ?
				"com.talvovo.microphone.action.PARAM_SUPPORTED_RATES_STEREO" :
				"com.talvovo.microphone.action.PARAM_SUPPORTED_RATES_MONO";
		// The preference key depends on channelConfig, so mono and stereo keep separate rate
		// lists.
		supportedRates = settings.readIntList(paramKey);
		if (supportedRates == null || supportedRates.size() == 0) {
			settings.writeIntList(paramKey, supportedRates);
			// SharedPreferences.Editor.apply only exists from API 9, so FROYO (API 8) and older
			// systems commit synchronously; every later save in this class uses the same split.
			if (SdkVersion.sdkInt <= Build.VERSION_CODES.FROYO) settings.editor.commit();
			else settings.editor.apply();
		}

		// load base parameters (balance, swap, gain, rate, buffer size)
		balance = new Balance();
		// Balance and swap are restored before the acoustics button is updated, since that button
		// and its panel read them.
		balance.left = settings.preferences.getFloat("com.talvovo.microphone.action.PARAM_ACOSTICS_BALANCE_LEFT", 1.0f);
		balance.right = settings.preferences.getFloat("com.talvovo.microphone.action.PARAM_ACOSTICS_BALANCE_RIGHT", 1.0f);
		acosticsSwap = settings.preferences.getBoolean("com.talvovo.microphone.action.PARAM_ACOSTICS_SWAP", false);
		gain = settings.preferences.getInt("com.talvovo.microphone.action.PARAM_GAIN", 32);
		// sampleRate and channelOut must be loaded before loadEqualizerPresets, which opens its
		// probe track with them.
		sampleRate = settings.preferences.getInt("com.talvovo.microphone.action.PARAM_SAMPLE_RATE", 44100);
		channelIn = settings.preferences.getInt("com.talvovo.microphone.action.PARAM_CHANNEL_IN", ApiConstants.DEFAULT_AUDIO_SOURCE);
		channelOut = settings.preferences.getInt("com.talvovo.microphone.action.PARAM_CHANNEL_OUT", AudioManager.STREAM_MUSIC);
		bufferAuto = settings.preferences.getBoolean("com.talvovo.microphone.action.PARAM_BUFFER_AUTO", true);
		// The saved size defaults to 512 when nothing is stored.
		bufferSize = settings.preferences.getInt("com.talvovo.microphone.action.PARAM_BUFFER_SIZE", 512);
		fragmentAuto = settings.preferences.getBoolean("com.talvovo.microphone.action.PARAM_FRAG_AUTO", true);

		// Either fills preset and presetNames from the device equalizer or leaves both null, which
		// decides below whether the equalizer button is wired.
		loadEqualizerPresets();
		// These cached flags become the baseline for pushAudioFlags, so only later changes to the
		// settings are sent to the player.
		focusCallEnabled = settings.isFocusAudioCall();
		focusMediaEnabled = settings.isFocusAudioMedia();
		focusHeadsetEnabled = settings.isFocusAudioHeadset();
		focusSpeakerEnabled = settings.isFocusAudioSpeaker();

		// the auto hide controls
		autoHideControls = settings.preferences.getBoolean("com.talvovo.microphone.action.PARAM_AUTO_HIDE_CONTROLS", true);

		// set up the toolbar buttons, their visibility and initial text

		ToolButton btnGain;
		// Each toolbar button follows the same order: find the view, attach its click listener,
		// store the field, then call its update method, which needs the field already assigned.
		btnGain = (ToolButton) findViewById(R.id.button_gain);
		btnGain.setOnClickListener(gainClickListener);
		gainButton = btnGain;
		// Uses the gain just read from preferences, so the label shows the saved value, e.g.
		// "32dB" by default.
		updateGainButton();

		ToolCheckBox btnAcostics;
		btnAcostics = (ToolCheckBox) findViewById(R.id.button_acostics);
		btnAcostics.setOnClickListener(acosticsClickListener);
		acosticsButton = btnAcostics;
		updateAcosticsButton();

		// equalizerButton is assigned only here, so it stays null when the probe failed; the other
		// callers of updateEqualizerButton either check preset first or can only be reached
		// through the equalizer panel.
		if (preset != null) {
			ToolButton btnEqualizer;
			btnEqualizer = (ToolButton) findViewById(R.id.button_equalizer);
			btnEqualizer.setOnClickListener(equalizerClickListener);
			// Preset titles can be long, so the label is cut at its end.
			btnEqualizer.setConrtntEllipsize(TextUtils.TruncateAt.END);
			btnEqualizer.setVisibility(View.VISIBLE);
			equalizerButton = btnEqualizer;
			updateEqualizerButton();
		}

		ToolButton btnLineIn;
		btnLineIn = (ToolButton) findViewById(R.id.button_mics);
		btnLineIn.setOnClickListener(lineInClickListener);
		micButton = btnLineIn;
		updateLineInButton();

		ToolButton btnLineOut;
		btnLineOut = (ToolButton) findViewById(R.id.button_speakers);
		btnLineOut.setOnClickListener(lineOutClickListener);
		speakersButton = btnLineOut;
		updateLineOutButton();

		// setup start/stop button and the volume bar
		CheckableImageButton btnSpeak = (CheckableImageButton) findViewById(R.id.button_speak);
		btnSpeak.setOnClickListener(speakClickListener);
		speakButton = btnSpeak;
		// playing still holds its field default at this point; statusChecker and updateReceiver
		// set the real state later.
		if (playing) speakButton.setChecked(playing);

		VerticalSeekBar seekVolume = (VerticalSeekBar) findViewById(R.id.seek_volume);
		seekVolume.setOnSeekBarChangeListener(volumeListener);
		volumeSeek = seekVolume;

		// Skin
		skinButton = (ImageView) findViewById(R.id.skin);
		// The skin and settings icons get their own listeners; the menu items with the same names
		// reuse them through performClick.
		skinButton.setOnClickListener(new SkinClickListener(this));

		//Settings
		settingsButton = (ImageView) findViewById(R.id.settings);
		settingsButton.setOnClickListener(new SettingsClickListener(this));
	}

	/**
	 * Registers the update receiver and restores the UI state and user preferences on resume.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// register broadcast listener
		IntentFilter filter = new IntentFilter("com.talvovo.microphone.action.MICROPHONE_UPDATE");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// Registered here and unregistered in onPause, so the two calls stay paired across each
		// resume and pause.
		registerReceiver(updateReceiver, filter);

		// monitor the service to update UI status
		if (!player.bind(this)) {
			speakButton.postDelayed(statusChecker, 500L);
		} else {
			// ensure that the speak button is turned off
			speakButton.setChecked(false);

			// reset the audio focus features set
			pushAudioFlags();
		}

		// restore the volume bar state
		syncVolume(channelOut, true);

		updateRateMenu();

		// restore the auto hide controls
		autoHideControls = settings.isAutoHideControls();

		// Reset the vertical seek bar skin.
		volumeSeek.setProogressResource(
				skin.preferences.getInt(
						"com.talvovo.microphone.SKIN_SEEK_VERTICAL",
						R.drawable.progress_bar_vertical_background_gray
				));

		// A skin change is detected by comparing the stored speak-button drawable with the cached
		// skinId, which is then updated for the next resume.
		int newSkinId = skin.preferences.getInt("com.talvovo.microphone.SKIN_ID", R.drawable.mic_toggle);
		boolean isSkinChanged = (this.skinId != newSkinId);
		this.skinId = newSkinId;

		updateGainButton();
		// Each panel built so far gets needsRefresh set to whether the skin changed, replacing its
		// earlier value; its next click then restyles it.
		if (gainDialog != null) this.gainDialog.needsRefresh = isSkinChanged;

		updateAcosticsButton();
		if (acosticsDialog != null) this.acosticsDialog.needsRefresh = isSkinChanged;

		if (preset != null) {
			// read and check unit for changes
			String unit = settings.getEqualizerUnit();
			if (!unit.equals(preset.unit)) {
				preset.unit = unit;
				settings.editor.putString("com.talvovo.microphone.action.PARAM_EQUALIZER_UNIT", unit);
				if (SdkVersion.sdkInt <= Build.VERSION_CODES.FROYO) settings.editor.commit();
				else settings.editor.apply();
				if (equalizerDialog != null) equalizerDialog.needsRefresh = true;
			}

			updateEqualizerButton();
			// Ored with the unit flag, so a unit change is not lost when the skin is unchanged.
			if (equalizerDialog != null) this.equalizerDialog.needsRefresh = this.equalizerDialog.needsRefresh || isSkinChanged;
		}

		if (spareDialog != null) this.spareDialog.needsRefresh = isSkinChanged;

		updateLineInButton();
		if (lineInDialog != null) this.lineInDialog.needsRefresh = isSkinChanged;

		updateLineOutButton();
		if (lineOutDialog != null) this.lineOutDialog.needsRefresh = isSkinChanged;

		if (pendingDialog != null) this.pendingDialog.needsRefresh = isSkinChanged;

		// Applies the new skin to the speak button on every resume, whether or not it changed.
		speakButton.setImageResource(newSkinId);

		// reactivate the volume bar and auto hide callback
		showVolumeBar();
	}

	/**
	 * Commits the user preferences, unbinds the service and stops it if needed.
	 */
	@Override
	public void onPause() {
		super.onPause();

		// persist any preference changes
		settings.commitChanges();
		skin.commitChanges();

		// stop the timer scheduler
		handler.removeCallbacks(hideControlsTask);
		volumeBarHidden = true;

		// unregister the update receiver
		unregisterReceiver(updateReceiver);

		// notify the service to disconnect and stop if the activity is finishing
		boolean onAir = player.isOnAir();
		player.unbind(this);
		if (isFinishing() && !onAir) {
			stopService(player.serviceIntent);
		}
	}

	/**
	 * Drops the interstitial ad reference.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the reference is cleared here; nothing else is done with the ad object.
		if (interstitialAd != null) {
			interstitialAd = null;
		}
	}

	/**
	 * Loads the equalizer presets through a temporary audio track.
	 */
	public void loadEqualizerPresets() {
		try {
			// getMinBufferSize returns a negative error code for an unsupported rate, channel or
			// encoding, and returning then leaves preset and presetNames null, as on failure.
			int minSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_STEREO, encoding);
			if (minSize <= 0) return;

			// The probe track always uses stereo output and twice the minimum buffer, independent
			// of channelConfig.
			AudioTrack track = new AudioTrack(channelOut, sampleRate, AudioFormat.CHANNEL_OUT_STEREO, encoding, minSize * 2, AudioTrack.MODE_STREAM);
			EqualizerController eq = null;

			try {
				// The track is started before the equalizer is attached to its session id.
				track.play();
				eq = new EqualizerController();

				try {
					EqualizerController.LOG.logVerbose("init(AudioTrack)");
					// Released before init so the controller starts without a previous equalizer
					// attached.
					eq.release();
					eq.initEqualizer(track.getAudioSessionId());

					// get presets
					Equalizer equalizer = eq.equalizer;
					String[] names;
					// Names are null when no equalizer was created; otherwise one name per device
					// preset is read, e.g. 5 presets fill names[0] through names[4].
					if (equalizer == null) {
						names = null;
					} else {
						short count = equalizer.getNumberOfPresets();
						names = new String[count];
						for (short i = 0; i < count; i++) {
							names[i] = eq.equalizer.getPresetName(i);
						}
					}
					presetNames = names;
					// Band data comes from getEqualizerBands; when present, applyEqualizerSettings
					// gets the activity and the preset before it is used.
					preset = eq.getEqualizerBands(null, null);
					if (preset != null) {
						settings.applyEqualizerSettings(this, preset);
					}
				} catch (Exception e) {
					preset = null;
					presetNames = null;
					log.logStackTrace(e);
				} catch (Throwable t) {
					eq.release();
					if (track.getState() == AudioTrack.STATE_INITIALIZED) track.stop();
					track.release();
					throw t;
				}

				// Normal cleanup releases the equalizer before stopping and releasing the track it
				// was attached to.
				eq.release();
				track.stop();
				track.release();
			} catch (Exception e) {
				preset = null;
				presetNames = null;
				log.logStackTrace(e);
				if (eq != null) eq.release();
				if (track.getState() == AudioTrack.STATE_INITIALIZED) track.stop();
				track.release();
			}
		} catch (Exception e) {
			// Covers failures in creating the track itself, where there is nothing to release.
			preset = null;
			presetNames = null;
			log.logStackTrace(e);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Sets the visibility and icon/text of the acostics toolbar button.
	 */
	@SuppressLint("WrongConstant")
	public void updateAcosticsButton() {
		boolean isStereo;

		// Shown unless the acoustics toolbar preference is turned off; the checked state and the
		// on/off label both follow isStereo.
		if (settings.preferences.getBoolean("com.talvovo.microphone.action.PARAM_TOOLBOX_ACOSTICS", true)) {
			acosticsButton.setVisibility(View.VISIBLE);

			isStereo = isStereo();

			acosticsButton.setIcon(skin.preferences.getInt(
					"com.talvovo.microphone.SKIN_ACOUSTICS",
					R.drawable.bg_acoustics_gray
			));

			acosticsButton.setChecked(isStereo);

			acosticsButton.setContent(isStereo ?
					R.string.acostics_on :
					R.string.acostics_off);
		} else {
			acosticsButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the visibility and icon/text of the line in toolbar button.
	 */
	@SuppressLint("WrongConstant")
	public void updateLineInButton() {
		// Hidden unless the input toolbar preference is turned on. Icon and label follow
		// channelIn, and any source not listed shows the default icon, e.g. CAMCORDER gives the
		// camera skin while DEFAULT_AUDIO_SOURCE falls to the default branch.
		if (settings.preferences.getBoolean("com.talvovo.microphone.action.PARAM_TOOLBOX_CHANNEL_IN", false)) {
			micButton.setVisibility(View.VISIBLE);

			int defaultIcon;
			int defaultText;
			switch (channelIn) {
				case MediaRecorder.AudioSource.MIC:
					defaultIcon = skin.getMicSkin();
					defaultText = R.string.line_in_mic;
					break;

				case MediaRecorder.AudioSource.CAMCORDER:
					defaultIcon = skin.getCamSkin();
					defaultText = R.string.line_in_camcorder;
					break;

				case MediaRecorder.AudioSource.VOICE_RECOGNITION:
					defaultIcon = skin.getVoiceInSkin();
					defaultText = R.string.line_in_voice;
					break;
				case MediaRecorder.AudioSource.VOICE_CALL:
					defaultIcon = skin.getCallSkin();
					defaultText = R.string.line_in_call;
					break;

				default:
					defaultIcon = skin.getDefaultSkin();
					defaultText = R.string.line_in_default;
					break;
			}
			micButton.setIcon(defaultIcon);
			micButton.setContent(defaultText);
		} else {
			micButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the visibility and icon/text of the line out toolbar button.
	 */
	@SuppressLint("WrongConstant")
	public void updateLineOutButton() {
		// Hidden unless the output toolbar preference is turned on. Icon and label follow
		// channelOut, and any stream not listed, such as STREAM_MUSIC, uses the music skin.
		if (settings.preferences.getBoolean("com.talvovo.microphone.action.PARAM_TOOLBOX_CHANNEL_OUT", false)) {
			speakersButton.setVisibility(View.VISIBLE);

			int defaultIcon;
			int defaultText;
			switch (channelOut) {
				case AudioManager.STREAM_RING:
					defaultIcon = skin.getRingSkin();
					defaultText = R.string.line_out_ring;
					break;

				case AudioManager.STREAM_ALARM:
					defaultIcon = skin.getAlarmSkin();
					defaultText = R.string.line_out_alarm;
					break;

				case AudioManager.STREAM_NOTIFICATION:
					defaultIcon = skin.getNotifySkin();
					defaultText = R.string.line_out_notification;
					break;

				case AudioManager.STREAM_SYSTEM:
					// The system-stream icon is read straight from the skin preferences, falling
					// back to the gray phone drawable.
					defaultIcon = skin.preferences.getInt(
							"com.talvovo.microphone.SKIN_SYSTEM",
							R.drawable.phone_gray
					);
					defaultText = R.string.line_out_system;
					break;

				case AudioManager.STREAM_VOICE_CALL:
					defaultIcon = skin.getVoiceOutSkin();
					defaultText = R.string.line_out_voice;
					break;

				default:
					defaultIcon = skin.getMusicSkin();
					defaultText = R.string.line_out_music;
					break;
			}
			speakersButton.setIcon(defaultIcon);
			speakersButton.setContent(defaultText);
		} else {
			speakersButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the visibility and label of the equalizer toolbar button.
	 */
	@SuppressLint("WrongConstant")
	public void updateEqualizerButton() {
		// Shown unless the equalizer toolbar preference is turned off; the label changes only when
		// a preset exists, otherwise it keeps its previous text.
		if (settings.preferences.getBoolean("com.talvovo.microphone.action.PARAM_TOOLBOX_EQUALIZER", true)) {
			equalizerButton.setVisibility(View.VISIBLE);
			equalizerButton.setIcon(skin.preferences.getInt(
					"com.talvovo.microphone.SKIN_EQUALIZER",
					R.drawable.equalizer_gray
			));

			if (preset != null) {
				equalizerButton.setContent(preset.title);
			}
		} else {
			equalizerButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the visibility and label of the gain toolbar button.
	 */
	@SuppressLint("WrongConstant")
	public void updateGainButton() {
		if (settings.preferences.getBoolean("com.talvovo.microphone.action.PARAM_TOOLBOX_GAIN", true)) {
			gainButton.setVisibility(View.VISIBLE);

			gainButton.setIcon(skin.preferences.getInt(
					"com.talvovo.microphone.SKIN_GAIN",
					R.drawable.volume_gray
			));

			// Formats gain as a whole number followed by dB, e.g. gain 32 shows "32dB", using the
			// default locale.
			gainButton.setContent(String.format("%ddB", gain));
		} else {
			gainButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Called when menu option items selected.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Only the rate and resources branches set url; every other branch returns before the
		// shared launch code below.
		String url = null;
		switch (item.getItemId()) {
			// Settings and skins open the same screens as their icons.
			case R.id.menu_settings:
				// Opening settings and skins from the menu reuses the icons' click listeners, so
				// both paths behave the same.
				settingsButton.performClick();
				return true;
			case R.id.menu_skins:
				skinButton.performClick();
				return true;
			case R.id.menu_rate_me:
				// Clearing this flag stops updateRateMenu from promoting the rate item.
				settings.editor.putBoolean("com.talvovo.microphone.action.PARAM_SAW_RATE_IT", false);
				if (SdkVersion.sdkInt <= Build.VERSION_CODES.FROYO) settings.editor.commit();
				else settings.editor.apply();
				url = "https://play.google.com/store/apps/details?id=com.talvovo.microphone";
				break;
			case R.id.menu_credits:
				// Clearing this flag lets updateRateMenu move on to the rate item on the next menu
				// update.
				settings.editor.putBoolean("com.talvovo.microphone.action.PARAM_SAW_CREDITS", false);
				if (SdkVersion.sdkInt <= Build.VERSION_CODES.FROYO) settings.editor.commit();
				else settings.editor.apply();
				DynamicListActivity.start(this, 0);
				return true;
			case R.id.menu_resources:
				url = "https://play.google.com/store/apps/developer?id=Example+Studio";
				break;
			default:
				return super.onMenuItemSelected(featureId, item);
		}

		// Both link items share this launch; if no activity can handle the VIEW intent,
		// startActivity throws and the method reports the item as not handled.
		Uri uri = Uri.parse(url);
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Overridden method that is called on view touch events. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch on the screen shows the volume bar and resets its hide countdown.
		showVolumeBar();
		return super.onTouchEvent(event);
	}

	/**
	 * Synchronize the ui and the service in the background of the application.
	 */
	public Runnable statusChecker = new Runnable() {
		@Override
		public void run() {
			// Runs as the client's status callback and as the delayed check posted from onResume,
			// copying the service's on-air state into playing and the speak button.
			playing = player.isOnAir();

			// update status of service, so a service stopped elsewhere clears the button
			if (speakButton != null)
				speakButton.setChecked(playing);

			// checks pending audio and focus features
			pushAudioFlags();
		}
	};

	/** Ran when the volume button is pressed and released. */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both volume keys are consumed for down and up events alike, each showing the bar, but
		// only ACTION_DOWN changes the level; other keys go to the default dispatch.
		boolean handled = false;

		int action = event.getAction();
		int keyCode = event.getKeyCode();
		int volume;

		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				showVolumeBar();
				if (action == KeyEvent.ACTION_DOWN) {
					volume = audioManager.getStreamVolume(channelOut);
					// At level 0 the key is consumed with no change; otherwise, e.g., level 5
					// becomes 4 on the stream, the bar and the saved volume.
					if (volume <= 0) return true;
					// The flag keeps the level change silent and without vibration.
					audioManager.setStreamVolume(channelOut, --volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

					// track current volume and set the update
					volumeSeek.setProgress(volume);
					settings.setVolume(volume);
				}
				handled = true;
				break;

			case KeyEvent.KEYCODE_VOLUME_UP:
				showVolumeBar();
				if (action == KeyEvent.ACTION_DOWN) {
					volume = audioManager.getStreamVolume(channelOut);
					int volMax = audioManager.getStreamMaxVolume(channelOut);
					// At the stream's maximum the key is consumed with no change; otherwise the
					// level rises by one and is mirrored to the bar and the saved volume.
					if (volume >= volMax) return true;
					audioManager.setStreamVolume(channelOut, ++volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

					// track current volume and set the update
					volumeSeek.setProgress(volume);
					settings.setVolume(volume);
				}
				handled = true;
				break;
		}

		// carry on with the parent
		if (!handled) return super.dispatchKeyEvent(event);

		return true;
	}

	/**
	 * Called when native menu option is about to create.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kept so updateRateMenu can change the items later, for example on resume.
		getMenuInflater().inflate(R.menu.activity_mic, menu);
		optionsMenu = menu;
		updateRateMenu();
		return true;
	}

	/** Hide the volume seekbar. */
	@SuppressLint("WrongConstant")
	public void hideControls() {
		// With auto hide on, the bar becomes invisible and the countdown is cleared.
		if (autoHideControls) {
			// Setting volumeBarHidden back to true lets the next showVolumeBar post a fresh hide
			// task. When auto hide is off, nothing changes here and the countdown chain simply
			// ends with the bar still shown.
			volumeBarHidden = true;
			volumeSeek.setVisibility(View.INVISIBLE);
			hideCountdown = 0;
		}
	}

	/**
	 * Called when creating dialog is necessary.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		// Only id 1 produces a dialog here, a simple alert titled with the app name; other ids go
		// to the default handler.
		switch (id) {
			case 1:
				dialog = new AlertDialog.Builder(MicActivity.this)
						.setTitle(R.string.app_name)
						.setMessage("Boom!")
						.create();
				break;

			default:
				dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * Populates the native ad view with the ad.
	 *
	 * @param nativeAd the object containing the ad's assets
	 * @param adView   the view to be populated
	 */
	public final void populateNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
		// Get the video controller for the ad.
		VideoController vc = nativeAd.getVideoController();

		// The video end callback does nothing.
		vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
			@Override
			public void onVideoEnd() {
			}
		});

		MediaView mediaView = adView.findViewById(R.id.ad_media);
		ImageView mainImageView = adView.findViewById(R.id.ad_image);

		// Apps can check the VideoController's hasVideoContent property to determine if
		// the NativeAd has a video asset.
		if (vc.hasVideoContent()) {
			// A video ad uses the media view and hides the image view; otherwise the image view is
			// registered and shows the first image asset, and the media view is hidden.
			adView.setMediaView(mediaView);
			mainImageView.setVisibility(View.GONE);
		} else {
			adView.setImageView(mainImageView);
			mediaView.setVisibility(View.GONE);

			// Reads the first entry of the ad's image list through a cast to
			// NativeContentAdDetails.
			mainImageView.setImageDrawable(((NativeContentAdDetails) nativeAd).images.get(0).drawable);
		}

		// All asset views are registered on the ad view before any of them is filled.
		adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
		adView.setBodyView(adView.findViewById(R.id.ad_body));
		adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
		adView.setIconView(adView.findViewById(R.id.ad_app_icon));
		adView.setPriceView(adView.findViewById(R.id.ad_price));
		adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
		adView.setStoreView(adView.findViewById(R.id.ad_store));
		adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

		((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeAd.getBody());
		((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

		// These assets may be missing, so check before trying to display them.
		if (((NativeContentAdDetails) nativeAd).icon == null) {
			// A missing icon is removed with GONE, while the other optional assets below become
			// INVISIBLE and keep their space in the layout.
			adView.getIconView().setVisibility(View.GONE);
		} else {
			((ImageView) adView.getIconView()).setImageDrawable(
					((NativeContentAdDetails) nativeAd).icon.drawable);
			adView.getIconView().setVisibility(View.VISIBLE);
		}

		// Price, store, rating and advertiser are each shown only when the ad supplies them.
		if (nativeAd.getPrice() == null) {
			adView.getPriceView().setVisibility(View.INVISIBLE);
		} else {
			adView.getPriceView().setVisibility(View.VISIBLE);
			((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
		}

		if (nativeAd.getStore() == null) {
			adView.getStoreView().setVisibility(View.INVISIBLE);
		} else {
			adView.getStoreView().setVisibility(View.VISIBLE);
			((TextView) adView.getStoreView()).setText(nativeAd.getStore());
		}

		if (nativeAd.getStarRating() == null) {
			// The star rating is a Double converted to float for the RatingBar.
			adView.getStarRatingView().setVisibility(View.INVISIBLE);
		} else {
			((RatingBar) adView.getStarRatingView())
					.setRating(nativeAd.getStarRating().floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		}

		if (nativeAd.getAdvertiser() == null) {
			adView.getAdvertiserView().setVisibility(View.INVISIBLE);
		} else {
			((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
			adView.getAdvertiserView().setVisibility(View.VISIBLE);
		}

		// Hands the populated view over to the ad.
		adView.setNativeAd(nativeAd);
	}

	/**
	 * Applies the selected equalizer preset.
	 */
	public View.OnClickListener presetClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Does nothing when no preset exists. The tag holds the preset index set when the
			// panel was built, and only a non-null AudioConfig from the player replaces the
			// preset, refreshes the panel bands and label, and is saved.
			if (preset != null) {
				int id = Integer.parseInt(view.getTag().toString());
				if (id >= 0) {
					AudioConfig next = player.getPreset(id);
					if (next != null) {
						preset = next;
						AdsLogger.refreshBands(equalizerDialog, preset);
						updateEqualizerButton();
						settings.saveEqualizer(preset);
					}
				}
			}
		}
	};

	/**
	 * Resets all the equalizer bands to level 0.
	 */
	public View.OnClickListener resetClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Does nothing when no preset exists. Every band level is set to 0 and sent to the
			// player before the panel, label and saved equalizer are updated, with the title
			// changed to the localized "off" string.
			if (preset != null) {
				// reset all bands to level 0
				for (EqualizerBand band : preset.bands) {
					band.level = 0;
				}

				// update player and UI
				player.setEqualizerBands(preset);
				AdsLogger.refreshBands(equalizerDialog, preset);
				preset.title = getString(R.string.off);
				updateEqualizerButton();
				settings.saveEqualizer(preset);
			}
		}
	};

	/**
	 * Read back from preferences in onCreate; used for the probe track and sent to the player on
	 * each start.
	 */
	public int sampleRate = 44100;

	/**
	 * 16-bit PCM, used for the probe track's buffer size and format.
	 */
	public int encoding = AudioFormat.ENCODING_PCM_16BIT;

	/**
	 * Written only by the tuner value listener below.
	 */
	public int tunerValue;

	/**
	 * Called when an equalizer band seek bar changes to update the equalizer values.
	 */
	public SeekBar.OnSeekBarChangeListener eqBandListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only user changes are handled, so programmatic setProgress calls while the panel is
			// built or refreshed change nothing. Seek ids are band.index + 1, so getId() - 1
			// recovers the band, e.g. seek id 3 is band 2.
			if (fromUser) {
				// get the id of the band
				int bandIndex = seekBar.getId() - 1;

				// update player, preset and grab for save later
				player.setEqualizerBand(bandIndex, progress);
				// The level is stored as a short and the preset is renamed to the custom title,
				// which updateEqualizerButton then shows.
				if (preset != null) {
					preset.bands.get(bandIndex).level = (short) progress;
					preset.title = customTitle;
				}

				// change the label of the button to show custom
				updateEqualizerButton();

				// save individual edit
				settings.editor.putString("com.talvovo.microphone.action.PARAM_EQUALIZER_TITLE", customTitle);
				// Each band is saved under its own index-suffixed keys together with the custom
				// title, so single edits are persisted one at a time.
				settings.editor.putInt("com.talvovo.microphone.action.PARAM_EQUALIZER_BAND_" + bandIndex, bandIndex);
				settings.editor.putInt("com.talvovo.microphone.action.PARAM_EQUALIZER_LEVEL_" + bandIndex, progress);
				if (SdkVersion.sdkInt <= Build.VERSION_CODES.FROYO) settings.editor.commit();
				else settings.editor.apply();

				log.logVerbose(String.format("band(%d), level(%d))", bandIndex, progress));
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};

	/**
	 * Sets the volume bar range and restores the volume of the stream.
	 */
	public void syncVolume(int stream, boolean track) {
		// A stored value of -1 means no volume has been saved yet. When track is false the stored
		// value is ignored, so a newly chosen stream shows its own current level. Both are read
		// before setMax, which reports the bar's old progress to the listener.
		final int savedVolume = track ? settings.preferences.getInt("com.talvovo.microphone.action.PARAM_VOLUME", -1) : -1;
		// With track true and a saved 7, the bar's max becomes the stream maximum and its progress
		// 7; with track false the current level, e.g. 3, is shown and stored as the new saved
		// volume.
		int volume = savedVolume < 0 ? audioManager.getStreamVolume(stream) : savedVolume;
		// set the max and restore channel volume
		volumeSeek.setMax(audioManager.getStreamMaxVolume(stream));
		// Saving here only when nothing stored was used keeps an existing saved volume unchanged.
		if (savedVolume < 0) settings.setVolume(volume);
		volumeSeek.setProgress(volume);
	}

	/**
	 * Listener of the volume bar; it handles no callbacks.
	 */
	public VerticalSeekBar.Listener volumeListener = new VolumeListener();

	/** Gives the volume bar its activity. */
	public class VolumeListener implements VerticalSeekBar.Listener {
		/**
		 * Gives the listener a reference to the owning activity.
		 */
		public final MicActivity activity = MicActivity.this;
	}


	/** Called when starting and stopping streaming. */
	public View.OnClickListener speakClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The checked state is already the new state after the click. Starting clears
			// sessionId and sends every parameter to the player before startMicrophone, so the
			// stream begins with the current settings.
			boolean checked = ((CheckableImageButton) view).isChecked();
			if (checked) {
				// reset the audio session to 0
				sessionId = 0;

				// set parameters before starting
				player.setChannelConfig(channelConfig);
				player.setStereoVolume(balance.left, balance.right, acosticsSwap);
				player.setStreamVolume(volumeSeek.getProgress());
				player.setSampleRate(sampleRate);
				player.setChannelIn(channelIn);
				player.setChannelOut(channelOut);
				player.setGain(gain);
				player.setBufferAuto(bufferAuto);
				player.setBufferSize(bufferSize);
				player.setFragmentAuto(fragmentAuto);
				// getTunerValue asks the player for a session id here because sessionId was just
				// cleared, and passes it through the tuner offset from settings.
				player.setFragmentSize(getTunerValue());
				player.setFocusCallAudio(focusCallEnabled);
				player.setFocusMediaAudio(focusMediaEnabled);
				player.setFocusAudioHeadset(focusHeadsetEnabled);
				player.setFocusAudioSpeakerphone(focusSpeakerEnabled);

				// Each band is sent by its own index and current level.
				if (preset != null) {
					// set the equalizer bands
					for (EqualizerBand band : preset.bands) {
						player.setEqualizerBand(band.index, band.level);
					}
				}
				player.startMicrophone();
			} else {
				// stop recording data
				player.stopMicrophone();
				// Clearing sessionId after stopping forces the next getAudioSessionId call to
				// query the player again.
				sessionId = 0;
			}
		}
	};

	/**
	 * 0 means the id is not known yet.
	 */
	public int sessionId;

	/**
	 * Gain in the 0 to 100 range of the gain seek bar; replaced in onCreate by the saved value, 32
	 * by default.
	 */
	public int gain = 32;

	/** Returns the audio session id, asking the player for it when not known yet. */
	public int getAudioSessionId() {
		// The first nonzero answer from the player is cached until the speak button clears it
		// again.
		if (sessionId == 0) {
			sessionId = player.getAudioSessionId();
		}
		return sessionId;
	}

	public final int getTunerValue() {
		// The tuner value is derived only from the session id through settings.applyTunerOffset.
		return settings.applyTunerOffset(getAudioSessionId());
	}

	/**
	 * Shows the volume bar and schedules hiding it.
	 */
	@SuppressLint("WrongConstant")
	public void showVolumeBar() {
		// Each call resets the countdown to 5. Ticking once per 1000 ms, hideControlsTask counts 5
		// to 0 over five runs and hides on the sixth, so the bar disappears about six seconds
		// after the last call.
		hideCountdown = 5;

		// change seek bar visibility status
		if (volumeBarHidden) {
			// volumeBarHidden is true while the bar is hidden and no hide task is pending.
			// Clearing it here means later calls only reset the countdown instead of posting more
			// tasks.
			volumeBarHidden = false;
			volumeSeek.setVisibility(View.VISIBLE);

			// Only the call that makes the bar visible posts the task, so a single countdown chain
			// is running at a time.
			handler.postDelayed(hideControlsTask, 1000L);
		}
	}

	/** Pushes changed audio focus flags to the player. */
	public final void pushAudioFlags() {
		// A flag is sent to the player only when it differs from the cached copy.
		boolean focusCall = settings.isFocusAudioCall();
		// Each flag is read from settings and sent only when it differs from the cache, e.g. call
		// focus turned off since the last check updates the cache and sends false, while unchanged
		// flags send nothing.
		if (focusCall != focusCallEnabled) {
			focusCallEnabled = focusCall;
			player.setFocusCallAudio(focusCall);
		}
		boolean focusMedia = settings.isFocusAudioMedia();
		if (focusMedia != focusMediaEnabled) {
			focusMediaEnabled = focusMedia;
			player.setFocusMediaAudio(focusMedia);
		}
		boolean focusHeadset = settings.isFocusAudioHeadset();
		if (focusHeadset != focusHeadsetEnabled) {
			focusHeadsetEnabled = focusHeadset;
			player.setFocusAudioHeadset(focusHeadset);
		}
		boolean focusSpeaker = settings.isFocusAudioSpeaker();
		if (focusSpeaker != focusSpeakerEnabled) {
			focusSpeakerEnabled = focusSpeaker;
			player.setFocusAudioSpeakerphone(focusSpeaker);
		}
	}

	/** Called to update the UI by broadcasted messages. */
	public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Intents rejected by IntentChecker are ignored.
			if (!IntentChecker.isValidIntent(intent, true)) return;

			String action = intent.getAction();
			// The status extra decides the speak button's state, with playing used when the extra
			// is absent.
			if (action.equals("com.talvovo.microphone.action.MICROPHONE_UPDATE")) {
				if (speakButton != null) {
					speakButton.setChecked(intent.getBooleanExtra(
							"com.talvovo.microphone.action.PARAM_UPDATE_STATUS", playing));
				}
			}
		}
	};

	// tuner value listener, created but not attached to any picker
	{
		// On each value change the listener would store the value, push a new fragment size from
		// getTunerValue and persist the value.
		new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				tunerValue = newVal;
				player.setFragmentSize(getTunerValue());
				settings.editor.putInt("com.talvovo.microphone.action.PARAM_TUNER_VALUE", newVal);
				if (SdkVersion.sdkInt <= Build.VERSION_CODES.FROYO) settings.editor.commit();
				else settings.editor.apply();
			}
		};
	}

	/** Updates the channel out config. */
	public PanelDialog.OnItemSelectedListener lineOutListener =
			new PanelDialog.OnItemSelectedListener() {
				@Override
				public void onItemSelected(PanelDialog dialog, int position, int id) {
					// Known output items map to their streams, and any other id selects
					// STREAM_SYSTEM.
					switch (id) {
						case R.id.line_out_ring:
							channelOut = AudioManager.STREAM_RING;
							break;
						case R.id.line_out_music:
							channelOut = AudioManager.STREAM_MUSIC;
							break;
						case R.id.line_out_alarm:
							channelOut = AudioManager.STREAM_ALARM;
							break;
						case R.id.line_out_notification:
							channelOut = AudioManager.STREAM_NOTIFICATION;
							break;
						case R.id.line_out_voice:
							channelOut = AudioManager.STREAM_VOICE_CALL;
							break;
						default:
							channelOut = AudioManager.STREAM_SYSTEM;
							break;
					}

					// The stream is pushed first, then syncVolume with track false shows the new
					// stream's own level on the bar and saves it, before the choice is persisted
					// and the button updated.
					player.setChannelOut(channelOut);
					syncVolume(channelOut, false);
					settings.editor.putInt("com.talvovo.microphone.action.PARAM_CHANNEL_OUT", channelOut);
					if (SdkVersion.sdkInt <= Build.VERSION_CODES.FROYO) settings.editor.commit();
					else settings.editor.apply();
					updateLineOutButton();
				}
			};

	/** Updates the channel in config. */
	public PanelDialog.OnItemSelectedListener lineInListener =
			new PanelDialog.OnItemSelectedListener() {
				@Override
				public void onItemSelected(PanelDialog dialog, int position, int id) {
					// Known input items map to their audio sources, and any other id falls back to
					// DEFAULT_AUDIO_SOURCE.
					switch (id) {
						case R.id.line_in_default:
							channelIn = ApiConstants.DEFAULT_AUDIO_SOURCE;
							break;
						case R.id.line_in_mic:
							channelIn = MediaRecorder.AudioSource.MIC;
							break;
						case R.id.line_in_camcorder:
							channelIn = MediaRecorder.AudioSource.CAMCORDER;
							break;
						case R.id.line_in_voice:
							channelIn = MediaRecorder.AudioSource.VOICE_RECOGNITION;
							break;
						case R.id.line_in_call:
							channelIn = MediaRecorder.AudioSource.VOICE_CALL;
							break;
						default:
							channelIn = ApiConstants.DEFAULT_AUDIO_SOURCE;
							break;
					}

					// The source is pushed to the player, persisted and reflected on the toolbar
					// button.
					player.setChannelIn(channelIn);
					settings.editor.putInt("com.talvovo.microphone.action.PARAM_CHANNEL_IN", channelIn);
					if (SdkVersion.sdkInt <= Build.VERSION_CODES.FROYO) settings.editor.commit();
					else settings.editor.apply();
					updateLineInButton();
				}
			};

	/**
	 * Sets the gain of the microphone.
	 */
	public SeekBar.OnSeekBarChangeListener gainSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Unlike the other seek listeners this one acts on every change, user or not; the gain
			// panel sets the starting progress before attaching it, so the initial value is not
			// sent back.
			player.setGain(progress);
			gain = progress;
			settings.editor.putInt("com.talvovo.microphone.action.PARAM_GAIN", progress);
			if (SdkVersion.sdkInt <= Build.VERSION_CODES.FROYO) settings.editor.commit();
			else settings.editor.apply();
			updateGainButton();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	};

	/** Updates the balance of the left channel in stereo mode. */
	public SeekBar.OnSeekBarChangeListener leftBalanceListener =
			new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if (fromUser) {
						// Progress maps to a multiplier by dividing by ten, e.g. 7 becomes 0.7.
						// Non-user changes are ignored, so the swap handler's setProgress calls do
						// not write the values again.
						balance.left = progress / 10.0f;
						settings.editor.putFloat("com.talvovo.microphone.action.PARAM_ACOSTICS_BALANCE_LEFT", balance.left);
						if (SdkVersion.sdkInt <= Build.VERSION_CODES.FROYO) settings.editor.commit();
						else settings.editor.apply();
						log.logDebug(String.format("OnLeftChange(), left(%f))", balance.left));
						// The player always receives both sides and the swap flag together.
						player.setStereoVolume(balance.left, balance.right, acosticsSwap);
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) { }

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) { }
			};

	/** Updates the balance of the right channel in stereo mode. */
	public SeekBar.OnSeekBarChangeListener rightBalanceListener =
			new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if (fromUser) {
						// Same mapping as the left bar, e.g. progress 12 becomes 1.2.
						balance.right = progress / 10.0f;
						settings.editor.putFloat("com.talvovo.microphone.action.PARAM_ACOSTICS_BALANCE_RIGHT", balance.right);
						if (SdkVersion.sdkInt <= Build.VERSION_CODES.FROYO) settings.editor.commit();
						else settings.editor.apply();
						log.logDebug(String.format("OnRightChange(), right(%f))", balance.right));
						player.setStereoVolume(balance.left, balance.right, acosticsSwap);
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) { }

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) { }
			};

	/**
	 * Hides the volume bar after the countdown runs out.
	 */
	public Runnable hideControlsTask = new Runnable() {
		@Override
		public void run() {
			// Each run either hides the bar once the countdown reaches 0 or takes one tick off and
			// reposts itself a second later.
			if (hideCountdown <= 0) hideControls();
			else {
				hideCountdown--;
				handler.postDelayed(hideControlsTask, 1000L);
			}
		}
	};

	/** Occurs when an acostic config buttons get clicked. */
	public View.OnClickListener acosticsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The panel is built on the first click; the balance rows and the swap box start
			// hidden when the channel config is mono.
			if (acosticsDialog == null) {
				// prepare the dialog the first time
				boolean isStereo = isStereo();
				PanelDialog dialog = new PanelDialog(MicActivity.this, true);

				LinearLayout.LayoutParams balanceParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				LinearLayout balanceLayout = new LinearLayout(MicActivity.this);
				balanceLayout.setId(R.id.acostics_balance_layout);
				balanceLayout.setOrientation(LinearLayout.VERTICAL);
				balanceLayout.setLayoutParams(balanceParams);
				balanceLayout.setVisibility(isStereo ? View.VISIBLE : View.GONE);

				// Row progress is the balance times ten, truncated, e.g. 1.0 gives 10 and 0.75
				// gives 7.
				RelativeLayout leftRow = AdsLogger.createBalanceRow(
						MicActivity.this,
						R.id.acostics_balance_left_layout,
						R.id.acostics_balance_left_title,
						R.string.acostics_left,
						R.id.acostics_balance_left_seek,
						R.id.acostics_balance_left_value,
						(int) (balance.left * 10),
						leftBalanceListener,
						skin
				);
				balanceLayout.addView(leftRow);

				RelativeLayout rightRow = AdsLogger.createBalanceRow(
						MicActivity.this,
						R.id.acostics_balance_right_layout,
						R.id.acostics_balance_right_title,
						R.string.acostics_right,
						R.id.acostics_balance_right_seek,
						R.id.acostics_balance_right_value,
						(int) (balance.right * 10),
						rightBalanceListener,
						skin
				);
				balanceLayout.addView(rightRow);

				// The seek bars are looked up so the stereo checkbox's listener can work on them
				// along with the balance layout and swap box.
				SeekBar leftSeek = (SeekBar) leftRow.findViewById(R.id.acostics_balance_left_seek);
				SeekBar rightSeek = (SeekBar) rightRow.findViewById(R.id.acostics_balance_right_seek);

				LinearLayout.LayoutParams controlParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				LinearLayout controlLayout = new LinearLayout(MicActivity.this);
				controlLayout.setId(R.id.acostics_control_layout);
				controlLayout.setOrientation(LinearLayout.HORIZONTAL);
				controlLayout.setLayoutParams(controlParams);

				CheckBox swapBox = new CheckBox(MicActivity.this);
				swapBox.setId(R.id.acostics_control_swap);
				swapBox.setVisibility(isStereo ? View.VISIBLE : View.GONE);
				swapBox.setChecked(acosticsSwap);
				swapBox.setText(R.string.acostics_swap);
				swapBox.setOnClickListener(swapClickListener);

				CheckBox stereoBox = new CheckBox(MicActivity.this);
				stereoBox.setChecked(isStereo);
				stereoBox.setText(isStereo ? R.string.acostics_on : R.string.acostics_off);
				// CheckBoxClickListener receives the views it works on and channelClickListener.
				stereoBox.setOnClickListener(new CheckBoxClickListener(
						balanceLayout, swapBox, leftSeek, rightSeek, channelClickListener));

				controlLayout.addView(stereoBox);
				controlLayout.addView(swapBox);

				// Controls are added before the balance rows, so the checkboxes appear above them.
				dialog.addContent(R.id.acostics_control_layout, controlLayout, false);
				dialog.addContent(R.id.acostics_balance_layout, balanceLayout, false);
				dialog.setTitle(R.string.acostics_title);
				acosticsDialog = dialog;
			} else {
				// update dialog balance state
				if (acosticsDialog.needsRefresh) {
					// After a skin change both rows are restyled and set from the current balance,
					// which may have been changed by swap or channel clicks since the panel was
					// built.
					AdsLogger.updateBalanceRow(
							MicActivity.this,
							acosticsDialog,
							R.id.acostics_balance_left_title,
							R.id.acostics_balance_left_seek,
							(int) (balance.left * 10),
							skin
					);

					AdsLogger.updateBalanceRow(
							MicActivity.this,
							acosticsDialog,
							R.id.acostics_balance_right_title,
							R.id.acostics_balance_right_seek,
							(int) (balance.right * 10),
							skin
					);

					acosticsDialog.needsRefresh = false;
				}
			}

			// show the dialog when required
			acosticsDialog.show(view);
		}
	};


	/** Updates the acostics state. */
	public View.OnClickListener channelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Switching between mono and stereo resets both sides to 1.0 but leaves the swap flag
			// as it is.
			boolean isStereo = ((CheckBox) view).isChecked();

			// set the default left and right balance
			balance.left = 1.0f;
			balance.right = 1.0f;

			// change the channel
			channelConfig = isStereo ? 1 : 0;
			player.setStereoVolume(balance.left, balance.right, acosticsSwap);
			// The neutral balance is sent before the new channel config.
			player.setChannelConfig(channelConfig);
			updateAcosticsButton();
			settings.editor.putInt("com.talvovo.microphone.action.PARAM_CHANNEL_CONFIG", channelConfig);
			settings.editor.putFloat("com.talvovo.microphone.action.PARAM_ACOSTICS_BALANCE_LEFT", balance.left);
			settings.editor.putFloat("com.talvovo.microphone.action.PARAM_ACOSTICS_BALANCE_RIGHT", balance.right);
			if (SdkVersion.sdkInt <= Build.VERSION_CODES.FROYO) settings.editor.commit();
			else settings.editor.apply();
		}
	};

	/** Updates the Swapping of balance of the left and right audio channel. */
	public View.OnClickListener swapClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The two balance values are exchanged whatever the new checkbox state is, so two
			// clicks restore the original order, e.g. left 0.5 and right 1.0 become 1.0 and 0.5.
			acosticsSwap = ((CheckBox) view).isChecked();

			// swap the left and right balance
			float temp;

			temp = balance.left;
			balance.left = balance.right;
			balance.right = temp;

			// push the update to the player
			player.setStereoVolume(balance.left, balance.right, acosticsSwap);

			// update the dialog seek bars
			// acosticsDialog is non-null here, because the swap box only exists inside that
			// dialog.
			((SeekBar) acosticsDialog.findView(R.id.acostics_balance_left_seek)).setProgress((int) (balance.left * 10));
			((SeekBar) acosticsDialog.findView(R.id.acostics_balance_right_seek)).setProgress((int) (balance.right * 10));

			// persist to settings
			settings.editor.putBoolean("com.talvovo.microphone.action.PARAM_ACOSTICS_SWAP", acosticsSwap);
			settings.editor.putFloat("com.talvovo.microphone.action.PARAM_ACOSTICS_BALANCE_LEFT", balance.left);
			settings.editor.putFloat("com.talvovo.microphone.action.PARAM_ACOSTICS_BALANCE_RIGHT", balance.right);
			if (SdkVersion.sdkInt <= Build.VERSION_CODES.FROYO) settings.editor.commit();
			else settings.editor.apply();
		}
	};

	/** True when stereo config is on, mono otherwise. */
	public boolean isStereo() {
		// Only 1 counts as stereo; any other value is treated as mono.
		return (channelConfig == 1);
	}

	/**
	 * Set up equalizer dialog with UI and event handling.
	 */
	public View.OnClickListener equalizerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Context context = MicActivity.this;
			if (equalizerDialog == null) {
				// The panel is built only when a preset exists; without one equalizerDialog stays
				// null and the final null check skips showing it.
				if (preset != null) {
					// prepare the dialog during first activation
					PanelDialog dialog = new PanelDialog(context, true);

					LinearLayout.LayoutParams eqParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					LinearLayout eqLayout = new LinearLayout(context);
					eqLayout.setId(R.id.eq_layout);
					eqLayout.setOrientation(LinearLayout.VERTICAL);
					eqLayout.setLayoutParams(eqParams);

					Resources resources = getResources();

					// tools row with the preset toggle and the reset button
					LinearLayout.LayoutParams toolsParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					LinearLayout toolsLayout = new LinearLayout(context);
					toolsLayout.setId(R.id.eq_tools);
					toolsLayout.setOrientation(LinearLayout.HORIZONTAL);
					toolsLayout.setLayoutParams(toolsParams);

					LinearLayout.LayoutParams toggleParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
					// The toggle's on and off texts switch between the custom and presets labels.
					ToggleButton toggle = new ToggleButton(context);
					toggle.setId(R.id.eq_toggle_preset);
					toggle.setBackgroundResource(R.drawable.widget_background);
					toggle.setText(R.string.equalizer_presets);
					toggle.setTextOn(resources.getString(R.string.equalizer_custom));
					toggle.setTextOff(resources.getString(R.string.equalizer_presets));
					toggle.setLayoutParams(toggleParams);

					LinearLayout.LayoutParams resetParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
					Button reset = new Button(context);
					reset.setId(R.id.eq_btn_reset);
					reset.setBackgroundResource(R.drawable.widget_background);
					reset.setText(R.string.equalizer_reset);
					reset.setLayoutParams(resetParams);

					toolsLayout.addView(toggle);
					toolsLayout.addView(reset);

					// The two tool views are found again by id inside the tools row for the
					// visibility and reset listeners below.
					ToggleButton presetToggle = (ToggleButton) toolsLayout.findViewById(R.id.eq_toggle_preset);
					Button resetButton = (Button) toolsLayout.findViewById(R.id.eq_btn_reset);

					// custom band seek bars
					LinearLayout.LayoutParams bandsParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					LinearLayout bandsLayout = new LinearLayout(context);
					bandsLayout.setId(R.id.eq_presets);
					bandsLayout.setOrientation(LinearLayout.VERTICAL);
					bandsLayout.setLayoutParams(bandsParams);

					int maxLevel = preset.maxLevel;
					int minLevel = preset.minLevel;
					String unit = preset.unit;
					for (EqualizerBand band : preset.bands) {
						int seekId = band.index;
						int frequency = band.centerFrequency;
						short level = band.level;

						int scale;
						// The unit picks a divisor: "db" uses 100, "cb" 10 and anything else 1.
						// With min -1500, max 1500 and "db", the bar max is 30, the offset -15,
						// and level 600 gives progress 21 and the label "6 db".
						if (unit.equals("db")) {
							scale = 100;
						} else if (unit.equals("cb")) {
							scale = 10;
						} else {
							scale = 1;
						}
						// The label format is a number followed by the unit.
						String format = StringUtils.concat("%d ", unit);
						seekId++;
						// Views in a row are tied by id: the title uses the frequency, the value
						// view frequency + 1, and the seek bar band.index + 1. The title aligns to
						// the seek bar's left, the value to its right, and the bar sits below the
						// title.
						int valueId = frequency + 1;

						Resources res = getResources();
						int padding = res.getDimensionPixelSize(R.dimen.seek_h_padd_left_right);
						int marginNeg = res.getDimensionPixelSize(R.dimen.preset_title_margin_neg);
						int marginPos = res.getDimensionPixelSize(R.dimen.preset_title_margin_pos);

						RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						titleParams.setMargins(0, marginPos, 0, marginNeg);
						titleParams.addRule(RelativeLayout.ALIGN_LEFT, seekId);
						TextView titleView = new TextView(context);
						titleView.setId(frequency);
						// The frequency is divided by 1000 in integer math before it is shown in
						// Hz, e.g. 60000 shows "60 Hz".
						titleView.setText(String.format("%d Hz", frequency / 1000));
						titleView.setPadding(padding, 0, 0, 0);
						titleView.setLayoutParams(titleParams);

						RelativeLayout.LayoutParams valueParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						valueParams.setMargins(0, marginPos, 0, marginNeg);
						valueParams.addRule(RelativeLayout.ALIGN_RIGHT, seekId);
						TextView valueView = new TextView(context);
						valueView.setId(valueId);
						// Integer division truncates toward zero, e.g. level -250 with scale 100
						// shows "-2 db".
						valueView.setText(String.format(format, level / scale));
						valueView.setPadding(0, 0, padding, 0);
						valueView.setLayoutParams(valueParams);

						RelativeLayout.LayoutParams seekParams = new RelativeLayout.LayoutParams(
								res.getDimensionPixelSize(R.dimen.seek_h_width),
								res.getDimensionPixelSize(R.dimen.seek_h_height));
						seekParams.setMargins(marginPos, marginNeg, marginPos, marginPos);
						seekParams.addRule(RelativeLayout.BELOW, frequency);
						SeekBar seek = new SeekBar(context);
						seek.setId(seekId);
						seek.setPadding(padding, 0, padding, 0);
						seek.setProgressDrawable(res.getDrawable(skin.getSeekHorizontalSkin()));
						seek.setThumb(res.getDrawable(R.drawable.seek_bar_thumb));
						// The max is set before the progress so the starting value is not clamped
						// to the bar's default max of 100.
						seek.setMax((maxLevel - minLevel) / scale);
						int offset = minLevel / scale;
						// The listener is attached before the starting progress is set;
						// eqBandListener ignores that non-user change.
						seek.setOnSeekBarChangeListener(new ScaledProgressListener(eqBandListener, offset, scale, valueView, format));
						seek.setProgress((level - minLevel) / scale);
						seek.setLayoutParams(seekParams);

						LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						RelativeLayout row = new RelativeLayout(context);
						row.setId(R.id.eq_custom);
						row.addView(titleView);
						row.addView(valueView);
						row.addView(seek);
						row.setLayoutParams(rowParams);
						bandsLayout.addView(row);
					}

					// preset names, two per line
					LinearLayout.LayoutParams presetsParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					LinearLayout presetsLayout = new LinearLayout(context);
					presetsLayout.setOrientation(LinearLayout.VERTICAL);
					presetsLayout.setLayoutParams(presetsParams);

					// Preset names are laid out two per row, each row preceded by a white
					// separator; with 5 names the rows are [0|1], [2|3] and [4], and a divider
					// appears only between two items in a row.
					int count = presetNames.length;
					int dividerSize = getResources().getDimensionPixelSize(R.dimen.dip_one);
					int index = 0;
					while (index < count) {
						LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						lineParams.setMargins(5, 5, 5, 5);
						LinearLayout line = new LinearLayout(context);
						line.setLayoutParams(lineParams);
						line.setOrientation(LinearLayout.HORIZONTAL);

						int column = 0;
						while (column < 2 && index < count) {
							LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
									0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
							TextView itemView = new TextView(context);
							// Ids count down from near Integer.MAX_VALUE, e.g. with 10 names index
							// 0 gets MAX_VALUE - 10 and index 9 gets MAX_VALUE - 19.
							itemView.setId(Integer.MAX_VALUE - presetNames.length - index);
							itemView.setGravity(Gravity.CENTER);
							itemView.setBackgroundResource(R.drawable.action_item_btn);
							itemView.setText(presetNames[index]);
							// The index tag is what presetClickListener parses into a preset id.
							itemView.setTag(index);
							itemView.setOnClickListener(new ShowPanelClickListener(
									presetClickListener, bandsLayout, presetsLayout, presetToggle));
							itemView.setSingleLine();
							itemView.setEllipsize(null);
							itemView.setPadding(5, 10, 5, 10);
							itemView.setLayoutParams(itemParams);
							line.addView(itemView);
							index++;

							// After the increment, an odd index means the left column was just
							// filled, and the divider is added only when another name follows.
							if (index % 2 == 1 && index < count) {
								View divider = new View(context);
								LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
										dividerSize, LinearLayout.LayoutParams.MATCH_PARENT);
								dividerParams.setMargins(5, 0, 5, 0);
								divider.setLayoutParams(dividerParams);
								divider.setBackgroundColor(Color.WHITE);
								line.addView(divider);
							}
							column++;
						}

						View separator = new View(context);
						separator.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT, dividerSize));
						separator.setBackgroundColor(Color.WHITE);
						presetsLayout.addView(separator);
						presetsLayout.addView(line);
					}
					// The preset list starts hidden behind the band bars; the toggle switches
					// which of the two is visible.
					presetsLayout.setVisibility(View.GONE);

					presetToggle.setOnClickListener(new ToggleVisibilityListener(bandsLayout, presetsLayout));
					// ResetToggleClickListener receives resetClickListener together with both
					// layouts and the toggle.
					resetButton.setOnClickListener(new ResetToggleClickListener(resetClickListener, bandsLayout, presetsLayout, presetToggle));

					eqLayout.addView(toolsLayout);
					eqLayout.addView(bandsLayout);
					eqLayout.addView(presetsLayout);

					// The whole equalizer layout is added under a single content id.
					dialog.addContent(R.id.eq_layout, eqLayout, false);
					dialog.setTitle(R.string.equalizer_title);
					equalizerDialog = dialog;
				}
			} else {
				// just refresh the band levels
				if (equalizerDialog.needsRefresh) {
					// The refresh path finds each band's views by the same id scheme used at build
					// time, restyles them, and resets max before progress. It attaches a
					// ScaledProgressTrackingListener in place of the first listener.
					if (preset != null) {
						int maxLevel = preset.maxLevel;
						int minLevel = preset.minLevel;
						String unit = preset.unit;
						for (EqualizerBand band : preset.bands) {
							int seekId = band.index;
							int frequency = band.centerFrequency;
							short level = band.level;

							int scale;
							if (unit.equals("db")) {
								scale = 100;
							} else if (unit.equals("cb")) {
								scale = 10;
							} else {
								scale = 1;
							}
							String format = StringUtils.concat("%d ", unit);
							seekId++;

							Resources resources = getResources();
							int padding = resources.getDimensionPixelSize(R.dimen.seek_h_padd_left_right);
							TextView valueView = (TextView) equalizerDialog.findView(frequency + 1);

							RelativeLayout.LayoutParams seekParams = new RelativeLayout.LayoutParams(
									resources.getDimensionPixelSize(R.dimen.seek_h_width),
									resources.getDimensionPixelSize(R.dimen.seek_h_height));
							seekParams.setMargins(5, -5, 5, 5);
							seekParams.addRule(RelativeLayout.BELOW, frequency);

							SeekBar seek = (SeekBar) equalizerDialog.findView(seekId);
							seek.setPadding(padding, 0, padding, 0);
							seek.setProgressDrawable(resources.getDrawable(skin.getSeekHorizontalSkin()));
							seek.setThumb(resources.getDrawable(R.drawable.seek_bar_thumb));
							seek.setMax((maxLevel - minLevel) / scale);
							seek.setLayoutParams(seekParams);
							int offset = minLevel / scale;
							seek.setOnSeekBarChangeListener(new ScaledProgressTrackingListener(eqBandListener, offset, scale, valueView, format));
							seek.setProgress((level - minLevel) / scale);
						}

						// The flag is cleared only when a preset exists, so a refresh without one
						// is retried on the next click.
						equalizerDialog.needsRefresh = false;
					}
				}
			}

			// present the dialog
			if (null != equalizerDialog) equalizerDialog.show(view);
		}
	};

	/** Shows the gain dialog of the microphone. */
	public View.OnClickListener gainClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (gainDialog == null) {
				// prepare the dialog during first activation
				PanelDialog dialog = new PanelDialog(MicActivity.this, true);
				Resources resources = getResources();
				int padding = resources.getDimensionPixelSize(R.dimen.seek_h_padd_left_right);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						resources.getDimensionPixelSize(R.dimen.seek_h_width),
						resources.getDimensionPixelSize(R.dimen.seek_h_height));
				params.setMargins(5, 5, 5, 5);

				SeekBar seek = new SeekBar(MicActivity.this);
				seek.setPadding(padding, 0, padding, 0);
				seek.setProgressDrawable(resources.getDrawable(skin.getSeekHorizontalSkin()));
				seek.setThumb(resources.getDrawable(R.drawable.seek_bar_thumb));
				// The bar spans gain 0 to 100 and starts at the current gain.
				seek.setMax(100);
				seek.setProgress(gain);
				seek.setOnSeekBarChangeListener(gainSeekListener);
				seek.setLayoutParams(params);

				// The content id is how the refresh path finds the bar again.
				dialog.addContent(R.id.mic_gain, seek, false);
				dialog.setTitle(R.string.gain_title);
				gainDialog = dialog;
			} else {
				// A refresh restyles the bar only; its progress keeps the last gain the user set.
				if (gainDialog.needsRefresh) {
					Resources resources = getResources();
					int padding = resources.getDimensionPixelSize(R.dimen.seek_h_padd_left_right);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							resources.getDimensionPixelSize(R.dimen.seek_h_width),
							resources.getDimensionPixelSize(R.dimen.seek_h_height));
					params.setMargins(5, 5, 5, 5);

					SeekBar seek = (SeekBar) gainDialog.findView(R.id.mic_gain);
					seek.setPadding(padding, 0, padding, 0);
					seek.setProgressDrawable(resources.getDrawable(skin.getSeekHorizontalSkin()));
					seek.setThumb(resources.getDrawable(R.drawable.seek_bar_thumb));
					seek.setLayoutParams(params);

					gainDialog.needsRefresh = false;
				}
			}

			// present the dialog
			gainDialog.show(view);
		}
	};

	/**
	 * Launch the line in dialog based from the selected channel.
	 */
	public View.OnClickListener lineInClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The panel is built on the first click with five input items keyed by their menu ids,
			// which lineInListener maps to sources.
			if (lineInDialog == null) {
				// prepare the dialog during first activation
				PanelDialog dialog = new PanelDialog(MicActivity.this, true);
				Resources resources = getResources();
				DialogItem defaultItem = new DialogItem(R.id.line_in_default,
						resources.getString(R.string.line_in_default),
						resources.getDrawable(skin.getDefaultSkin()));
				DialogItem camcorderItem = new DialogItem(R.id.line_in_camcorder,
						resources.getString(R.string.line_in_camcorder),
						resources.getDrawable(skin.getCamSkin()));
				DialogItem voiceItem = new DialogItem(R.id.line_in_voice,
						resources.getString(R.string.line_in_voice),
						resources.getDrawable(skin.getVoiceInSkin()));
				DialogItem micItem = new DialogItem(R.id.line_in_mic,
						resources.getString(R.string.line_in_mic),
						resources.getDrawable(skin.getMicSkin()));
				DialogItem callItem = new DialogItem(R.id.line_in_call,
						resources.getString(R.string.line_in_call),
						resources.getDrawable(skin.getCallSkin()));
				dialog.addItem(defaultItem);
				dialog.addItem(camcorderItem);
				dialog.addItem(voiceItem);
				dialog.addItem(micItem);
				dialog.addItem(callItem);
				dialog.setTitle(R.string.line_in_title);
				lineInDialog = dialog;

				// The selection listener is attached once, when the panel is first built.
				lineInDialog.listener = lineInListener;
			} else {
				// update the icons
				if (lineInDialog.needsRefresh) {
					Resources resources = getResources();
					// After a skin change each item's icon is reloaded from the skin, and
					// refreshItems applies them before the panel is shown.
					lineInDialog.findItem(R.id.line_in_default).icon = resources.getDrawable(skin.getDefaultSkin());
					lineInDialog.findItem(R.id.line_in_camcorder).icon = resources.getDrawable(skin.getCamSkin());
					lineInDialog.findItem(R.id.line_in_voice).icon = resources.getDrawable(skin.getVoiceInSkin());
					lineInDialog.findItem(R.id.line_in_mic).icon = resources.getDrawable(skin.getMicSkin());
					lineInDialog.findItem(R.id.line_in_call).icon = resources.getDrawable(skin.getCallSkin());
					lineInDialog.refreshItems();

					lineInDialog.needsRefresh = false;
				}
			}

			// present the dialog
			lineInDialog.show(view);
		}
	};

	/**
	 * Launch the line out dialog based from the selected channel.
	 */
	public View.OnClickListener lineOutClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The panel is built on the first click with five output items keyed by their menu
			// ids, which lineOutListener maps to streams.
			if (lineOutDialog == null) {
				// prepare the dialog during first activation
				PanelDialog dialog = new PanelDialog(MicActivity.this, true);
				Resources resources = getResources();
				DialogItem alarmItem = new DialogItem(R.id.line_out_alarm,
						resources.getString(R.string.line_out_alarm),
						resources.getDrawable(skin.getAlarmSkin()));
				DialogItem musicItem = new DialogItem(R.id.line_out_music,
						resources.getString(R.string.line_out_music),
						resources.getDrawable(skin.getMusicSkin()));
				DialogItem notificationItem = new DialogItem(R.id.line_out_notification,
						resources.getString(R.string.line_out_notification),
						resources.getDrawable(skin.getNotifySkin()));
				DialogItem ringItem = new DialogItem(R.id.line_out_ring,
						resources.getString(R.string.line_out_ring),
						resources.getDrawable(skin.getRingSkin()));
				DialogItem voiceItem = new DialogItem(R.id.line_out_voice,
						resources.getString(R.string.line_out_voice),
						resources.getDrawable(skin.getVoiceOutSkin()));
				dialog.addItem(alarmItem);
				dialog.addItem(musicItem);
				dialog.addItem(notificationItem);
				dialog.addItem(ringItem);
				dialog.addItem(voiceItem);
				dialog.setTitle(R.string.line_out_title);
				lineOutDialog = dialog;

				lineOutDialog.listener = lineOutListener;
			} else {
				// just update the icons
				if (lineOutDialog.needsRefresh) {
					Resources resources = getResources();
					// After a skin change each item's icon is reloaded from the skin and then
					// applied with refreshItems.
					lineOutDialog.findItem(R.id.line_out_alarm).icon = resources.getDrawable(skin.getAlarmSkin());
					lineOutDialog.findItem(R.id.line_out_music).icon = resources.getDrawable(skin.getMusicSkin());
					lineOutDialog.findItem(R.id.line_out_notification).icon = resources.getDrawable(skin.getNotifySkin());
					lineOutDialog.findItem(R.id.line_out_ring).icon = resources.getDrawable(skin.getRingSkin());
					lineOutDialog.findItem(R.id.line_out_voice).icon = resources.getDrawable(skin.getVoiceOutSkin());
					lineOutDialog.refreshItems();

					lineOutDialog.needsRefresh = false;
				}
			}

			// present the dialog
			lineOutDialog.show(view);
		}
	};

	/**
	 * Assigned in onCreate; the settings and skins menu items click these views.
	 */
	public ImageView skinButton;
	public ImageView settingsButton;

	public void loadNativeAd(final LinearLayout container) {
		//Ad unit ids
		String adUnitId = getString(R.string.admob_native_advance);
		Preconditions.checkNotNull(this, "context cannot be null");
		// The builder comes from the mobile ads client factory for this activity and the native ad
		// unit id.
		AdLoaderHandle builder = MobileAdsService.instance.clientFactory.createAdLoaderBuilder(this, adUnitId, new NativeAdRequestOptions());
		// A loaded ad is inflated into the small layout, filled by populateNativeAd and replaces
		// whatever the container held.
		UnifiedNativeAd.OnUnifiedNativeAdLoadedListener onNativeAdLoadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
			@Override
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
				//  Show the ad.
				UnifiedNativeAdView view = (UnifiedNativeAdView) getLayoutInflater()
						.inflate(R.layout.ad_unit_admob_small, null);
				populateNativeAd(ad, view);
				container.removeAllViews();
				container.addView(view);
			}
		};
		// Each builder step is in its own try, so a RemoteException is logged and the next step
		// still runs.
		try {
			builder.addNativeAdCallback(new NativeAdLoadCallback(onNativeAdLoadedListener));
		} catch (RemoteException e) {
			AdsLogger.logError("Failed to add google native ad listener", e);
		}
		// Default video options are attached to the native ad options.
		VideoOptions videoOptions = new VideoOptions.Builder().build();
		NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
		try {
			builder.setNativeAdOptions(new NativeAdOptionsWrapper(adOptions));
		} catch (RemoteException e) {
			AdsLogger.logError("Failed to specify native ad options", e);
		}
		AdListener adListener = new AdListener() {
			// A failed load hides the surrounding card view, and a successful one makes it
			// visible.
			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Hide the card view behind the ad when loading failed.
				CardView adCardView =
						findViewById(R.id.cv_native_ad);
				adCardView.setVisibility(View.GONE);
				Log.i("dsityadmobnative", "onAdFailedToLoad: " + errorCode);
			}

			@Override
			public void onAdLoaded() {
				// Show the ad.
				CardView adCardView = findViewById(R.id.cv_native_ad);
				adCardView.setVisibility(View.VISIBLE);
			}
		};
		try {
			builder.setAdListener(new AdListenerWrapper(adListener));
		} catch (RemoteException e) {
			AdsLogger.logError("Failed to set AdListener.", e);
		}
		AdLoader adLoader = null;
		// A build failure is only logged as a warning.
		try {
			adLoader = new AdLoader(this, builder.build());
		} catch (RemoteException e) {
			AdsLogger.logWarning("Failed to build AdLoader.", e);
		}
		// The request is sent once, when onCreate calls this method.
		adLoader.loadAd(new AdRequest.Builder().build());
	}
}
