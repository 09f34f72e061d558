/*
 * Turns system audio focus changes into calls on an AudioFocusCallback. A gain becomes
 * onFocusGained, a duckable transient loss becomes onFocusLost(true), and plain transient or
 * permanent losses become onFocusLost(false).
 */
package app.audio;

import android.content.Context;
import android.media.AudioManager;

public class AudioFocusListener
   implements AudioManager.OnAudioFocusChangeListener {

   //
   // PUBLIC
   //

   public AudioFocusListener(Context context, AudioFocusCallback callback) {
      // The audio manager is only fetched and stored here; nothing in this class requests focus
      // with it.
      audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
      this.callback = callback;
   }

   @Override
   public void onAudioFocusChange(int focusChange) {

      // With a null callback every change is ignored, and codes not listed in the switch are
      // dropped as well.
      if (callback != null) {
         switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
               // resume playback
               callback.onFocusGained();
               break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
               // Lost focus for a short time, but it's ok to keep playing at an attenuated level
               callback.onFocusLost(true);
               break;
            // Transient and permanent loss fall through to the same non-ducking call.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
               callback.onFocusLost(false);
               break;
         }
      }
   }

   public AudioFocusCallback callback;
   public AudioManager audioManager;
}
