/*
 * Runs a live microphone-to-output loop on a RecorderThread and exposes its controls to bound
 * clients through binder and to other components through start intents. onCreate must run first,
 * because it loads every setting from PlayerPreferences and creates the handler, audio manager,
 * equalizer, headset receiver and phone listener that later calls use. Each setter updates a live
 * recorder if one exists and keeps the value so startRecording applies it to the next recorder.
 * startRecording and stopRecording flip the static running flag and broadcast updateIntent with
 * the new status. Phone calls, audio focus loss and headset changes stop recording, and regaining
 * focus resumes it when resumeOnFocus was set.
 */
package com.talvovo.microphone.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.talvovo.microphone.activities.PluginEditConditionActivity;
import com.talvovo.microphone.recievers.HeadsetStateReceiver;

import controls.ApiConstants;
import controls.Logger;
import controls.PlayerPreferences;
import controls.RecorderThread;

import equalizer.AudioConfig;

import app.audio.AudioFocusCallback;
import app.audio.AudioFocusListener;
import app.audio.EqualizerController;
import app.audio.ToastHandler;

import o5.PhoneListener;

import app.microphone.MicrophoneServiceInterface;

import rich.phonemic.app.R;

public class MicrophoneService extends Service implements AudioFocusCallback {

    /**
     * updateIntent is a single static instance; every start and stop overwrites its
     * PARAM_UPDATE_STATUS extra just before broadcasting it.
     */
    public final static Intent updateIntent = new Intent("com.talvovo.microphone.action.MICROPHONE_UPDATE")
            .setPackage("com.talvovo.microphone");
    /**
     * Broadcast after a successful start and after any stop that had a recorder, with the
     * edit-condition activity's class name as its ACTIVITY extra.
     */
    public final static Intent queryIntent = new Intent("com.twofortyfouram.locale.intent.action.REQUEST_QUERY")
            .putExtra("com.twofortyfouram.locale.intent.extra.ACTIVITY",
                    PluginEditConditionActivity.class.getName());
    /**
     * The app-name string resource id doubles as the notification id that cancelNotification
     * clears.
     */
    public static int notificationId = R.string.app_name;
    public final static Logger logger = new Logger(MicrophoneService.class);
    /**
     * Static and volatile so receivers and binder calls can read it without a service reference;
     * it is true from a successful startRecording until the next stopRecording.
     */
    public volatile static boolean running = false;

    /**
     * On a call interruption during recording, this stops with a toast and sets resumeOnFocus;
     * only onFocusGained in this class reads that flag to restart recording.
     */
    public PhoneListener.PhoneInterruptionCallback interruptionCallback = new PhoneListener.PhoneInterruptionCallback() {
        @Override
        public void onInterruption() {
            if (running) {
                resumeOnFocus = true;
                stopRecording(true);
            }
        }
    };

    /**
     * Passed to the headset receiver in onCreate; being a ServiceHandle is what lets that receiver
     * reach this service.
     */
    public HeadsetStateReceiver.HeadsetListener headsetListener = new ServiceHandle();

    /**
     * Each binder method forwards to the service method of the same name; getPreset goes to
     * updateEqBands.
     */
    public IBinder binder = new MicrophoneServiceInterface.Stub() {

        @Override
        public boolean isRecording() {
            return MicrophoneService.isRecordingSync();
        }

        @Override
        public void stopRecording() {
            MicrophoneService.this.stopRecording(true);
        }

        @Override
        public int getSessionId() {
            return MicrophoneService.this.getSessionId();
        }

        @Override
        public void startRecording() {
            MicrophoneService.this.startRecording();
        }

        @Override
        public void setStereoVolume( float balanceLeft, float balanceRight, boolean swap ) {
            MicrophoneService.this.setStereoVolume(balanceLeft, balanceRight, swap);
        }

        @Override
        public void setChannelIn( int channelIn ) {
            MicrophoneService.this.setChannelIn(channelIn);
        }

        @Override
        public void setEqualizerBand( int band, int level ) {
            MicrophoneService.this.setEqualizerBand((short) band, (short) level);
        }

        @Override
        public void setEqualizerBands( AudioConfig bands ) {
            MicrophoneService.this.setEqualizerBands(bands);
        }

        @Override
        public void setRequireHeadset( boolean required ) {
            MicrophoneService.this.setRequireHeadset(required);
        }

        @Override
        public void setSpeakerphoneFocus( boolean active ) {
            MicrophoneService.this.setSpeakerphoneFocus(active);
        }

        @Override
        public void setAutoBuffer( boolean active ) {
            MicrophoneService.this.setAutoBuffer(active);
        }

        @Override
        public void setChannelOut( int channelOut ) {
            MicrophoneService.this.setChannelOut(channelOut);
        }

        @Override
        public void setPhoneListening( boolean enabled ) {
            MicrophoneService.this.setPhoneListening(enabled);
        }

        @Override
        public AudioConfig getPreset( int preset ) {
            return MicrophoneService.this.updateEqBands((short) preset);
        }

        @Override
        public void setUseAudioFocus( boolean active ) {
            MicrophoneService.this.setUseAudioFocus(active);
        }

        @Override
        public void setChannelConfig( int channelConfig ) {
            MicrophoneService.this.setChannelConfig(channelConfig);
        }

        @Override
        public void setFragAuto( boolean active ) {
            MicrophoneService.this.setFragAuto(active);
        }

        @Override
        public void setGain( int gain ) {
            MicrophoneService.this.setGain(gain);
        }

        @Override
        public void setFragSize( int size ) {
            MicrophoneService.this.setFragSize(size);
        }

        @Override
        public void setVolume( int volume ) {
            MicrophoneService.this.setVolume(volume);
        }

        @Override
        public void setBufferSize( int size ) {
            MicrophoneService.this.setBufferSize(size);
        }

        @Override
        public void setSampleRate( int rate ) {
            MicrophoneService.this.setSampleRate(rate);
        }
    };

    /**
     * Holds the last focus result so requestAudioFocus and releaseAudioFocus skip redundant calls;
     * it starts without focus.
     */
    public FocusState focusState = FocusState.NoFocusNoDuck;
    public ToastHandler handler;
    public AudioManager audioManager;
    public NotificationManager notificationManager;
    public AudioFocusListener audioFocusHelper = null;
    public PhoneListener phoneStateListener;
    public HeadsetStateReceiver headsetStateReceiver;

    public boolean acousticSwap = false;
    public boolean bufferAuto = true;
    public boolean fragAuto = true;
    public boolean hasMic = false;
    public boolean speakerphoneFocus = false;
    public boolean wiredHeadset = false;
    public boolean listenPhone = true;
    public boolean requireHeadset = true;
    /**
     * Set when an interruption or focus loss stops an active recording, and cleared after
     * onFocusGained restarts it.
     */
    public boolean resumeOnFocus = false;
    public boolean useAudioFocus = false;
    public int bufferSize = 512;
    public int channelConfig = ApiConstants.DEFAULT_AUDIO_SOURCE;

    public int channelIn = ApiConstants.DEFAULT_AUDIO_SOURCE;
    public int channelOut = AudioManager.STREAM_MUSIC;
    public int gain = 32;
    public int sampleRate = 44100;
    public int fragSize = 512;
    /**
     * Unset until onCreate reads it; the default there is the current volume of the channelOut
     * stream.
     */
    public int volume;
    /**
     * Loaded in onCreate. While it is null, band changes are not kept for later sessions and
     * updateEqBands returns null.
     */
    public AudioConfig eqBands = null;
    public EqualizerController equalizer = null;
    public Notification notification;
    /**
     * At most one live recorder exists: startRecording stops the previous one before creating the
     * next, and stopRecording sets this back to null.
     */
    public RecorderThread recorder = null;
    public float balanceLeft = 1.0F, balanceRight = 1.0F;

    /**
     * Given to each new RecorderThread; when invoked, it stops recording without the stopped
     * toast.
     */
    public Thread.UncaughtExceptionHandler errorHandler = new Thread.UncaughtExceptionHandler() {

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            stopRecording(false);
        }
    };

    /**
     * Recorder callbacks: completion releases the equalizer and stops with a toast, both error
     * callbacks toast the error then release and stop without the stopped toast, and onStopped
     * does nothing.
     */
    public RecorderThread.RecorderListener speakListener = new RecorderThread.RecorderListener() {
        @Override
        public void onComplete() {
            logger.logVerbose("Speak2Mic_OnComplete()");
            equalizer.release();
            stopRecording(true);
        }

        @Override
        public void onSessionChange( int sessionId ) {
            logger.logVerbose(String.format("Speak2Mic_OnSessionChange(%d)", sessionId));
            // A new audio session needs a new equalizer; the saved bands are applied only if it
            // initialised.
            equalizer.init(sessionId);
            if (equalizer.isEqualizerInitialized())
                equalizer.applyBandLevels(eqBands);
        }

        @Override
        public void onErrorResource( int code, int msg ) {
            logger.logError("Speak2Mic_OnError(): error_msg_res_alreay_in_use");
            postErrorResource(msg, Toast.LENGTH_LONG);
            equalizer.release();
            stopRecording(false);
        }

        @Override
        public void onErrorMessage( int code, String msg ) {
            logger.logError(String.format("Speak2Mic_OnError(): %s", msg));
            postErrorMessage(msg, Toast.LENGTH_LONG);
            equalizer.release();
            stopRecording(false);
        }

        @Override
        public void onStopped() {
        }
    };

    public static boolean isRecording() {
        return running;
    }

    /**
     * Reads the same flag as isRecording, but under the class lock.
     */
    public static synchronized boolean isRecordingSync() {
        return running;
    }

    public void setStereoVolume( float balanceLeft, float balanceRight, boolean acousticSwap ) {
        // A running recorder is updated only when a balance value or the swap changes.
        if (recorder != null && (this.balanceLeft != balanceLeft || this.balanceRight != balanceRight
                || this.acousticSwap != acousticSwap))
            recorder.setStereoVolume(balanceLeft, balanceRight, acousticSwap);
        this.acousticSwap = acousticSwap;
        this.balanceLeft = balanceLeft;
        this.balanceRight = balanceRight;
        logger.logVerbose(String.format("setStereoVolume(): left(%f) right(%f) swap(%b)", balanceLeft, balanceRight, acousticSwap));
    }

    /**
     * With a live equalizer, a nonzero level enables it, and a zero level keeps it enabled only if
     * another band still has a level. The level is also saved in eqBands at index band for the
     * next session.
     */
    public void setEqualizerBand( short band, short level ) {
        logger.logVerbose(String.format("setEqualizerBand(band(%d), level(%d))", band, level));
        if (equalizer.isEqualizerInitialized()) {
            logger.logVerbose("Calling setEqualizerBand..");
            if (equalizer.equalizer != null) {
                try {
                    EqualizerController.LOG.logVerbose(String.format("setEqualizerBandLevel(band(%d), level(%d))", band, level));
                    equalizer.equalizer.setBandLevel(band, level);
                    if (level == 0) {
                        equalizer.enabled = equalizer.hasBandLevel(equalizer.getEqualizerBands(null, null));
                    } else {
                        equalizer.enabled = true;
                    }
                    equalizer.equalizer.setEnabled(equalizer.enabled);
                } catch (Exception e) {
                    EqualizerController.LOG.logStackTrace(e);
                }
            }
        }
        if (eqBands != null) {
            logger.logVerbose("Saving mEqBands.bands..");
            // band is used as a list index, so it must lie within eqBands.bands.
            eqBands.bands.get(band).level = level;
        }
    }

    public void setEqualizerBands( AudioConfig state ) {
        logger.logVerbose("setEqualizerBands()");
        // The config also replaces eqBands for the next session, but only if bands were already
        // loaded; with eqBands null it is kept only by a live equalizer.
        if (equalizer.isEqualizerInitialized()) {
            logger.logVerbose("Calling setEqualizerBand..");
            equalizer.applyBandLevels(state);
        }
        if (eqBands != null) {
            logger.logVerbose("Saving mEqBands.bands..");
            eqBands = state;
        }
    }

    public void releaseAudioFocus() {
        // The state drops to NoFocusNoDuck only when abandoning is granted; otherwise it stays
        // Focused and a later call tries again.
        if (useAudioFocus && focusState == FocusState.Focused) {
            if (audioFocusHelper != null
                    && audioFocusHelper.audioManager.abandonAudioFocus(audioFocusHelper) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                focusState = FocusState.NoFocusNoDuck;
            }
        }
    }

    public void requestAudioFocus() {
        // Example: with useAudioFocus true and focusState NoFocusCanDuck, a granted request sets
        // Focused, while a refused one leaves the state so a later call retries.
        if (useAudioFocus && focusState != FocusState.Focused) {
            if (audioFocusHelper != null
                    && audioFocusHelper.audioManager.requestAudioFocus(audioFocusHelper, AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                focusState = FocusState.Focused;
            }
        }
    }

    public void setUseAudioFocus( boolean active ) {
        // Focus is released before the flag is cleared, because releaseAudioFocus does nothing
        // once useAudioFocus is false. Rerouting then requests focus when enabling, or registers
        // the call listener when disabling with listenPhone set. Without a recorder, only the flag
        // changes.
        if (active != useAudioFocus && recorder != null) {
            if (!active)
                releaseAudioFocus();
            useAudioFocus = active;
            configureAudioRouting(hasHeadset(), hasMic);
        } else
            useAudioFocus = active;
    }

    /**
     * Like the other recorder setters, this pushes the value to a live recorder and stores it so
     * startRecording applies it to the next one.
     */
    public void setBufferSize( int size ) {
        if (recorder != null)
            recorder.setBufferSize(size);
        bufferSize = size;
    }

    public final void postErrorResource( int error, int duration ) {
        // Message 1 carries a string resource id in arg1 and message 0 carries text in obj. arg2
        // is the toast duration.
        Message msg = handler.obtainMessage(1);
        msg.arg1 = error;
        msg.arg2 = duration;
        handler.sendMessage(msg);
    }

    public final void postErrorMessage( String error, int duration ) {
        Message msg = handler.obtainMessage(0);
        msg.obj = error;
        msg.arg2 = duration;
        handler.sendMessage(msg);
    }

    public void setAutoBuffer( boolean active ) {
        if (recorder != null)
            recorder.setAutoBuffer(active);
        bufferAuto = active;
    }

    /**
     * Only stored; it takes effect at the next configureAudioRouting.
     */
    public void setSpeakerphoneFocus( boolean active ) {
        speakerphoneFocus = active;
    }

    public void setChannelConfig( int channelConfig ) {
        if (recorder != null)
            recorder.setChannelConfig(channelConfig);
        this.channelConfig = channelConfig;
    }

    public final void onRecordingStarted() {
    }

    /**
     * Only stored; startRecording applies it to the channelOut stream with setStreamVolume.
     */
    public void setVolume( int volume ) {
        this.volume = volume;
    }

    public void setChannelIn( int channelIn ) {
        if (recorder != null)
            recorder.setChannelIn(channelIn);
        this.channelIn = channelIn;
    }

    public void setPhoneListening( boolean enabled ) {
        // Enabling sets the flag before routing so configureAudioRouting registers the call
        // listener. Disabling drops the call listener while the flag is still true, because
        // unlistenPhone returns early once listenPhone is false; the rest of the routing stays.
        if (enabled != listenPhone && recorder != null) {
            if (enabled) {
                listenPhone = enabled;
                configureAudioRouting(hasHeadset(), hasMic);
                return;
            } else
                unlistenPhone();
        }
        listenPhone = enabled;
    }

    public void setChannelOut( int channelOut ) {
        if (recorder != null)
            recorder.setChannelOut(channelOut);
        this.channelOut = channelOut;
    }

    /**
     * Read only by startRecording, so changing it does not affect a recording already running.
     */
    public void setRequireHeadset( boolean headset ) {
        requireHeadset = headset;
    }

    /**
     * Without a live equalizer, a default one is created just to compute the preset and then
     * released, so presets can be read while not recording. The result replaces eqBands and reuses
     * its unit.
     */
    public AudioConfig updateEqBands( short preset ) {
        if (eqBands == null)
            return null;
        if (equalizer.isEqualizerInitialized()) {
            eqBands = equalizer.applyPreset(eqBands.unit, preset);
        } else {
            equalizer.initDefault();
            eqBands = equalizer.applyPreset(eqBands.unit, preset);
            equalizer.release();
        }
        return eqBands;
    }

    /**
     * Waits one second on the calling thread before starting; an interrupt is logged and the start
     * is skipped.
     */
    public void restartRecording() {
        try {
            Thread.sleep(1000L);
            startRecording();
        } catch (InterruptedException e) {
            logger.logStackTrace(e);
        }
    }

    public void setFragSize( int size ) {
        if (recorder != null)
            recorder.setFragSize(size);
        fragSize = size;
    }

    public void setFragAuto( boolean active ) {
        if (recorder != null)
            recorder.setFragAuto(active);
        fragAuto = active;
    }

    public void setSampleRate( int rate ) {
        if (recorder != null)
            recorder.setSampleRate(rate);
        sampleRate = rate;
    }

    /**
     * Clears the listener's callback and unregisters it from call-state events. It does nothing
     * once listenPhone is false, so callers turning phone listening off must call it before
     * clearing the flag.
     */
    public final void unlistenPhone() {
        if (!listenPhone)
            return; // everything already done.

        TelephonyManager tmgr = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        phoneStateListener.callback = null;
        tmgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate() {
        super.onCreate();
        // audioManager must be set before the preference reads below, because the volume default
        // uses it.
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

		/* -- initializing PlayerPreferences to get preferences -- */
        PlayerPreferences preferences = new PlayerPreferences(this);
        /* -- getting persond custom voice equalizer settings -- */
        equalizer = new EqualizerController();
        // A default equalizer is created only to read the saved bands, and it is released before
        // any audio session exists.
        equalizer.initDefault();
        String unit = preferences.getEqualizerUnit();
        eqBands = equalizer.getEqualizerBands(preferences.getEqualizerTitle(this), unit);
        equalizer.release();
        /* -- setting locally persond settings from action bar -- */
        channelConfig = preferences.preferences.getInt("com.talvovo.microphone.action.PARAM_CHANNEL_CONFIG", AudioFormat.CHANNEL_CONFIGURATION_DEFAULT);
        acousticSwap = preferences.preferences.getBoolean("com.talvovo.microphone.action.PARAM_ACOSTICS_SWAP", false);
        balanceLeft = preferences.preferences.getFloat("com.talvovo.microphone.action.PARAM_ACOSTICS_BALANCE_LEFT", 1);
        balanceRight = preferences.preferences.getFloat("com.talvovo.microphone.action.PARAM_ACOSTICS_BALANCE_RIGHT", 1);
        sampleRate = preferences.preferences.getInt("com.talvovo.microphone.action.PARAM_SAMPLE_RATE", 44100);
        channelIn = preferences.preferences.getInt("com.talvovo.microphone.action.PARAM_CHANNEL_IN", ApiConstants.DEFAULT_AUDIO_SOURCE);
        channelOut = preferences.preferences.getInt("com.talvovo.microphone.action.PARAM_CHANNEL_OUT", AudioManager.STREAM_MUSIC);
        volume = preferences.preferences.getInt("com.talvovo.microphone.action.PARAM_VOLUME", audioManager.getStreamVolume(channelOut));
        gain = preferences.preferences.getInt("com.talvovo.microphone.action.PARAM_GAIN", 32);
        bufferAuto = preferences.preferences.getBoolean("com.talvovo.microphone.action.PARAM_BUFFER_AUTO", true);
        bufferSize = preferences.preferences.getInt("com.talvovo.microphone.action.PARAM_BUFFER_SIZE", 512);
        fragAuto = preferences.preferences.getBoolean("com.talvovo.microphone.action.PARAM_FRAG_AUTO", true);
        // No recorder exists yet, so getSessionId returns 0 here and applyTunerOffset receives 0.
        fragSize = preferences.applyTunerOffset(getSessionId());
        listenPhone = preferences.isFocusAudioCall();
        useAudioFocus = preferences.isFocusAudioMedia();
        requireHeadset = preferences.isFocusAudioHeadset();
        speakerphoneFocus = preferences.isFocusAudioSpeaker();
        preferences.applyEqualizerSettings(this, eqBands);
        // Toasts are posted to the looper of the thread running onCreate.
        handler = new ToastHandler(this, Looper.myLooper());
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        createNotification();
        // The receiver stays registered until onDestroy unregisters it.
        headsetStateReceiver = new HeadsetStateReceiver();
        headsetStateReceiver.setListener(headsetListener);
        super.registerReceiver(headsetStateReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        phoneStateListener = new PhoneListener();
        audioFocusHelper = new AudioFocusListener(this.getApplicationContext(), this);
    }

    /* (non-Javadoc)
     * @see android.app.Service#onBind(android.content.Intent)
     */
    @Override
    public IBinder onBind( Intent arg0 ) {
        return binder;
    }

    /* (non-Javadoc)
     * @see android.app.Service#onUnbind(android.content.Intent)
     */
    @Override
    public boolean onUnbind( Intent intent ) {
        // Returning true asks the system to call onRebind when clients bind again.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first keeps headset broadcasts from reaching the service while it stops.
        super.unregisterReceiver(headsetStateReceiver);
        stopRecording(false);
    }

    /* (non-Javadoc)
     * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
     */
    @SuppressLint("WrongConstant")
    @Override
    public int onStartCommand( Intent intent, int flags, int startId ) {
        // Redelivered intents and the null intent of a sticky restart are ignored, leaving the
        // current state unchanged.
        if ((flags & START_FLAG_REDELIVERY) == 0 && intent != null) {
            int source = intent.getIntExtra("com.talvovo.microphone.source", 0);
            // A missing source extra reads as 0, so such start requests only keep the service
            // alive.
            if (source == 0)
                return START_STICKY;
            // Example: action 2 while running fails the start test, so recording stops and the
            // service calls stopSelf; action 2 while stopped starts recording.
            int action = intent.getIntExtra("com.talvovo.microphone.action", 0);
            // 1 always starts, 2 starts only when not running, anything else stops
            if (action != 1 && (action != 2 || running)) {
                stopRecording(true);
                stopSelf();
            } else {
                startRecording();
            }
        }

        return START_STICKY;
    }

    @SuppressWarnings("deprecation")
    public void configureAudioRouting( boolean hasHeadset, boolean hasMic ) {
        // Audio focus and call listening exclude each other. With useAudioFocus set, call
        // listening is dropped and focus is requested; otherwise focus is released and the call
        // listener is registered if listenPhone is set. With neither flag set, neither is touched.
        if (useAudioFocus) {
            unlistenPhone();
            requestAudioFocus();
        } else if (listenPhone) {
            releaseAudioFocus();
            TelephonyManager tmgr = (TelephonyManager) this
                    .getSystemService(Context.TELEPHONY_SERVICE);
            phoneStateListener.setCallback(interruptionCallback);
            tmgr.listen(phoneStateListener,
                    PhoneStateListener.LISTEN_CALL_STATE);
        }
        logger.logVerbose(String.format("hasHeadSet(%b), hasMic(%b), focusAudioSpeakerphone(%b)", hasHeadset, hasMic, speakerphoneFocus));
        // In-call mode with speakerphone is used only when a headset, its microphone and
        // speakerphoneFocus are all present; any other combination restores normal mode with
        // speakerphone off.
        if (hasHeadset && hasMic && speakerphoneFocus) {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            audioManager.setSpeakerphoneOn(true);
        } else {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(false);
        }
    }

    /**
     * Undoes configureAudioRouting: drops focus and the call listener, then restores normal mode
     * with speakerphone off.
     */
    @SuppressWarnings("deprecation")
    public void resetAudioRouting() {
        releaseAudioFocus();
        unlistenPhone();
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(false);
    }

    @SuppressWarnings("deprecation")
    public boolean hasHeadset() {
        // A plug-in reported by the headset receiver wins. Otherwise wired, Bluetooth SCO or
        // Bluetooth A2DP output counts as a headset, and the states are logged only in that case.
        if (wiredHeadset)
            return true;
        if (!audioManager.isWiredHeadsetOn() && !audioManager.isBluetoothScoOn() && !audioManager.isBluetoothA2dpOn())
            return false;
        logger.logDebug(String.format("isWiredHeadsetOn(%b)", audioManager.isWiredHeadsetOn()));
        logger.logDebug(String.format("isBluetoothScoOn(%b)", audioManager.isBluetoothScoOn()));
        logger.logDebug(String.format("isBluetoothA2dpOn(%b)", audioManager.isBluetoothA2dpOn()));
        return true;
    }

    /**
     * First stops any previous recorder quietly, so its thread is interrupted before a new one is
     * made. The saved volume is applied to the output stream before the recorder starts.
     */
    @SuppressLint("NewApi")
    public boolean startRecording() {
        // free some memory
        stopRecording(false);
        System.gc();

        // turn on specialized audio settings
        boolean hasHeadset = hasHeadset();

        // This is the only failure path: with no headset when one is required, it toasts,
        // broadcasts a false status and returns false, with running already cleared by the stop
        // above.
        if (!hasHeadset && requireHeadset) {
            postErrorResource(R.string.msg_no_headset, Toast.LENGTH_SHORT);
            updateIntent.putExtra("com.talvovo.microphone.action.PARAM_UPDATE_STATUS", false);
            sendBroadcast(updateIntent);
            return false;
        }

        configureAudioRouting(hasHeadset, hasMic);

        // set volume
        audioManager.setStreamVolume(channelOut, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

        // start recording
        recorder = new RecorderThread(errorHandler);

        // Every stored setting is copied to the new recorder, so values set while stopped take
        // effect here.
        recorder.setChannelConfig(channelConfig);
        recorder.setStereoVolume(balanceLeft, balanceRight, acousticSwap);

        recorder.setSampleRate(sampleRate);
        recorder.setChannelIn(channelIn);
        recorder.setChannelOut(channelOut);

        recorder.setGain(gain);

        recorder.setAutoBuffer(bufferAuto);
        recorder.setBufferSize(bufferSize);

        recorder.setFragAuto(fragAuto);
        recorder.setFragSize(fragSize);

        recorder.listener = speakListener;

        // The flags are set before start, so Thread.start guarantees the new thread sees them.
        if (recorder.thread == null) {
            recorder.running = true;
            recorder.recording = true;
            recorder.thread = new Thread(recorder, "Speak2Mic");
            recorder.thread.start();
        }
        // update internal variable helper

        running = true;
        postErrorResource(R.string.microphone_started, Toast.LENGTH_SHORT);

        // build and update notification
        createNotificationChannel();
        updateIntent.putExtra("com.talvovo.microphone.action.PARAM_UPDATE_STATUS", true);
        sendBroadcast(updateIntent);
        // update plugin query
        sendBroadcast(queryIntent);

        onRecordingStarted();
        return true;
    }

    /**
     * Cancels any shown notification and builds the notification object only once; later calls
     * reuse it.
     */
    public void createNotification() {
        cancelNotification();
        if (this.notification == null) {
            this.notification = new Notification();
            this.notification.icon = R.drawable.app_icon;
            this.notification.when = System.currentTimeMillis();
            this.notification.flags |= Notification.FLAG_NO_CLEAR;
        }
    }

    @SuppressLint({"WrongConstant", "NewApi"})
    public void createNotificationChannel() {
        // NotificationChannel exists from API 26 only.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        String name = getString(R.string.channel_name);
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // Creating a channel again with the same id on each start updates the existing channel.
        NotificationChannel mChannel = new NotificationChannel("my_channel_01", name, importance);

        notificationManager.createNotificationChannel(mChannel);
    }

    public void cancelNotification() {
        notificationManager.cancel(notificationId);
    }

    /**
     * notfication only chooses whether the stopped toast is shown. Status and query broadcasts go
     * out only when a recorder existed, while running is cleared, audio routing reset and
     * foreground state dropped on every call.
     */
    public void stopRecording(boolean notfication) {
        cancelNotification();
        if (recorder != null) {
            Thread thread = recorder.thread;
            if (thread != null) {
                // Clears the recorder's flags and interrupts its thread without waiting for it to
                // end.
                recorder.running = false;
                recorder.recording = false;
                thread.interrupt();
                recorder.thread = null;
            }
            recorder = null;
            updateIntent.putExtra("com.talvovo.microphone.action.PARAM_UPDATE_STATUS", false);
            sendBroadcast(updateIntent);
            sendBroadcast(queryIntent);
        }
        running = false;
        // release specialized audio settings
        resetAudioRouting();
        if (notfication)
            postErrorResource(R.string.microphone_stopped, Toast.LENGTH_SHORT);
        stopForeground(true);

    }

    public void setGain( int gain ) {
        if (recorder != null)
            recorder.setGain(gain);
        this.gain = gain;
    }

    @Override
    public void onFocusGained() {
        // Resumes only a recording stopped by an interruption; the flag is cleared after the start
        // whether or not the start succeeded.
        focusState = FocusState.Focused;
        if (resumeOnFocus) {
            startRecording();
            resumeOnFocus = false;
        }
    }

    @Override
    public void onFocusLost( boolean canDuck ) {
        // Recording stops even when ducking is allowed; only the stored state differs.
        focusState = canDuck ? FocusState.NoFocusCanDuck : FocusState.NoFocusNoDuck;
        if (running) {
            resumeOnFocus = true;
            stopRecording(true);
        }
    }

    public int getSessionId() {
        // Returns 0 when nothing is recording.
        return recorder != null ? recorder.getSessionId() : 0;
    }

    /**
     * Headset listener that gives the headset receiver access to this service.
     */
    public class ServiceHandle implements HeadsetStateReceiver.HeadsetListener {
        public final MicrophoneService service = MicrophoneService.this;
    }

    /**
     * Only Focused is tested; the two no-focus states are recorded but treated alike.
     */
    public enum FocusState {
        NoFocusNoDuck, NoFocusCanDuck, Focused
    }
}
