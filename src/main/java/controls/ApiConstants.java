package controls;

import android.media.MediaRecorder;

public final class ApiConstants {
  /**
   * The line-in default: the voice communication input.
   */
  public static final int DEFAULT_AUDIO_SOURCE = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
}
