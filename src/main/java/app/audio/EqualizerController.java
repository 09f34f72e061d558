/*
 * Manages one platform Equalizer attached to an audio session: either a session id passed in, or
 * the id of an AudioTrack this class creates and starts itself. Both init paths release the
 * previous equalizer and track first, so at most one of each is held. Band levels go out as an
 * AudioConfig built from the level range and each band's centre frequency and level, and come back
 * through applyBandLevels or a preset. In both cases the effect is enabled only when some band
 * level is non-zero, and that choice is copied into the enabled field.
 */
package app.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;

import controls.Logger;
import equalizer.AudioConfig;
import equalizer.EqualizerBand;

public class EqualizerController {

   //
   // PUBLIC
   //

   public void release() {

      LOG.logVerbose("release()");

      if (equalizer != null) {
         LOG.logVerbose("release()...Equalizer");

         // The effect is disabled and its listeners cleared before release, and the field is
         // nulled so isEqualizerInitialized reports false afterwards.
         equalizer.setEnabled(false);
         equalizer.setEnableStatusListener(null);
         equalizer.setControlStatusListener(null);
         equalizer.release();
         equalizer = null;
      }
      if (audioTrack != null) {
         LOG.logVerbose("release()...AudioTrack");

         // stop() throws IllegalStateException on a track that was never initialized; the
         // exception is swallowed so that release() still runs.
         try {
            audioTrack.stop();
         } catch (Exception x) {
         }
         audioTrack.release();
         audioTrack = null;
      }
   }

   public void initDefault() {

      LOG.logVerbose("initDefault()");

      release();

      try {
         // Minimum buffer for 44.1 kHz stereo 16-bit PCM. A non-positive result is an error code,
         // and in that case neither a track nor an equalizer is created.
         final int bufferSize = AudioTrack.getMinBufferSize(44100,
            AudioFormat.CHANNEL_OUT_STEREO,
            AudioFormat.ENCODING_PCM_16BIT);
         if (bufferSize > 0) {

            // Twice the minimum buffer is requested. The track is never written to here; its
            // session id is what the equalizer attaches to.
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 44100,
               AudioFormat.CHANNEL_OUT_STEREO,
               AudioFormat.ENCODING_PCM_16BIT,
               bufferSize * 2, AudioTrack.MODE_STREAM);

            audioTrack.play();

            initEqualizer(audioTrack.getAudioSessionId());
         }
      } catch (Exception x) {
         // Any failure tears down whatever was already built, so the controller is left empty
         // rather than half set up.
         release();
         LOG.logStackTrace(x);
      }
   }

   public boolean isEqualizerInitialized() {

      return (equalizer != null);
   }

   /**
    * Attaches to an existing session; with an id of 1 or below nothing is attached and
    * isEqualizerInitialized stays false.
    */
   public void init(final int AUDIO_SESSION_ID) {

      LOG.logVerbose(String.format("init(%d)", AUDIO_SESSION_ID));

      release();
      initEqualizer(AUDIO_SESSION_ID);
   }

   public AudioConfig getEqualizerBands(String TITLE, String UNIT) {

      if (equalizer == null) {
         return null;
      }

      LOG.logVerbose(String.format("getEqualizerBands(%s)", UNIT));

      // Index 0 holds the minimum band level and index 1 the maximum, in millibels.
      short[] bandLevelRange = equalizer.getBandLevelRange();

      AudioConfig config = new AudioConfig(TITLE, UNIT,
         bandLevelRange[0], bandLevelRange[1]);

      short numberOfBands = equalizer.getNumberOfBands();

      // Band indices run from 0 to numberOfBands - 1. For example, a five-band equalizer yields
      // five EqualizerBand entries, each with its index, current level and centre frequency (in
      // milliHertz).
      for (short i = 0; i < numberOfBands; i++) {
         int frequency = equalizer.getCenterFreq(i);
         short level = equalizer.getBandLevel(i);

         LOG.logVerbose(String.format("band(%d), frequency(%d), level(%d)", i, frequency, level));

         config.bands.add(new EqualizerBand(i, level, frequency));
      }

      return config;
   }

   public void applyBandLevels(final AudioConfig config) {

      // A missing equalizer or a null config makes this a no-op. If any setBandLevel throws, the
      // enable step is skipped: earlier bands stay applied and enabled is left unchanged.
      if ((equalizer != null) && config != null) {
         try {
            for (EqualizerBand band : config.bands) {
               LOG.logVerbose(String.format("setEqualizerBandLevel(band(%d), level(%d))", band.index, band.level));

               equalizer.setBandLevel(band.index, band.level);
            }
            // Enabled only if some band is non-zero, as in applyPreset.
            enabled = hasBandLevel(config);
            equalizer.setEnabled(enabled);
         } catch (Exception x) {
            LOG.logStackTrace(x);
         }
      }
   }

   public AudioConfig applyPreset(String UNIT, final short PRESET) {

      if (equalizer == null) {
         return null;
      }

      final String PRESET_NAME = equalizer.getPresetName(PRESET);

      LOG.logVerbose(String.format("Preset(%d), Name(%s)", PRESET, PRESET_NAME));

      try {
         // A failing usePreset is only logged; the bands read below then show whatever levels were
         // already set.
         equalizer.usePreset(PRESET);
      } catch (Exception x) {
         LOG.logStackTrace(x);
      }

      // The config is titled with the preset's name and re-read from the equalizer, so it carries
      // the levels the preset actually set.
      AudioConfig config = getEqualizerBands(PRESET_NAME, UNIT);
      final boolean enable = hasBandLevel(config);
      equalizer.setEnabled(enable);

      enabled = enable;

      return config;
   }

   public static final Logger LOG = new Logger(EqualizerController.class);

   public static final int getAudioSessionId(AudioTrack audioTrack) {

      return audioTrack.getAudioSessionId();
   }

   public final boolean hasBandLevel(AudioConfig config) {

      // Returns true at the first non-zero band; a config with no bands gives false. config must
      // be non-null.
      for (EqualizerBand b : config.bands) {
         if (b.level != 0) {
            return true;
         }
      }
      return false;
   }

   public final void initEqualizer(final int AUDIO_SESSION_ID) {

      // Ids of 1 or below are ignored and no equalizer is built; the constructor gets priority 0.
      if (AUDIO_SESSION_ID > 1) {
         LOG.logVerbose(String.format("initEqualizer(%d)", AUDIO_SESSION_ID));
         try {
            equalizer = new Equalizer(0,AUDIO_SESSION_ID);

            equalizer.setControlStatusListener(controlStatusListener);
            equalizer.setEnableStatusListener(enableStatusListener);

         } catch (Exception x) {
            // A failed construction releases everything, including any AudioTrack started by
            // initDefault, so no running track is left without an equalizer.
            release();
         }
      }
   }

   /**
    * Both listeners only log status changes and keep no state.
    */
   public AudioEffect.OnControlStatusChangeListener controlStatusListener =
      new AudioEffect.OnControlStatusChangeListener() {
         @Override
         public void onControlStatusChange(AudioEffect effect, boolean controlGranted) {

            LOG.logVerbose(String.format("onControlStatusChange(controlGranted:%b)", controlGranted));
         }
      };
   public AudioEffect.OnEnableStatusChangeListener enableStatusListener =
      new AudioEffect.OnEnableStatusChangeListener() {
         @Override
         public void onEnableStatusChange(AudioEffect effect, boolean enabled) {

            LOG.logVerbose(String.format("onEnableStatusChange(enabled:%b)", enabled));
         }
      };
   public Equalizer equalizer;
   public AudioTrack audioTrack;
   /**
    * Holds the enable state last chosen by applyBandLevels or applyPreset; release does not reset
    * it.
    */
   public boolean enabled = false;
}
