/*
 * Robolectric shadows that give Equalizer a fixed device. getDefaultParameter looks each query up
 * in VALUES, keyed by the parameter id plus any band or preset index, and falls back to the base
 * shadow for anything else. Track gives audio tracks a nonzero session so an Equalizer can attach,
 * and counts release calls instead of releasing.
 */
package com.talvovo.microphone.activities;

import static android.media.audiofx.AudioEffect.intToByteArray;
import static android.media.audiofx.AudioEffect.shortToByteArray;

import android.media.AudioTrack;
import android.media.audiofx.Equalizer;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEqualizer;

/**
 * A device equalizer: 5 bands, +/-15 dB, centres 60 Hz..14 kHz, presets Normal, Rock, Voice.
 * Use with Track, which gives audio tracks a session (the host's are 0, which has no equalizer)
 * and counts their releases.
 */
@Implements(Equalizer.class)
public class MicUiEqualizerShadow extends ShadowEqualizer {
    static final String[] PRESETS = {"Normal", "Rock", "Voice"};
    static final int[] CENTER = {60000, 230000, 910000, 3600000, 14000000};
    static final Map<ByteBuffer, byte[]> VALUES = new HashMap<>();

    /**
     * The ints are encoded with AudioEffect's own helper so a key can equal a query's bytes. The
     * array is rewrapped because ByteBuffer equality and hashing compare only the remaining bytes,
     * and after the puts b has none left.
     */
    static ByteBuffer key(int... ints) {
        ByteBuffer b = ByteBuffer.allocate(4 * ints.length);
        for (int i : ints) b.put(intToByteArray(i));
        return ByteBuffer.wrap(b.array());
    }

    static {
        VALUES.put(key(Equalizer.PARAM_NUM_BANDS), shortToByteArray((short) 5));
        // The range is two shorts in 4 bytes, minimum -1500 then maximum 1500.
        VALUES.put(key(Equalizer.PARAM_LEVEL_RANGE), ByteBuffer.allocate(4)
                .put(shortToByteArray((short) -1500)).put(shortToByteArray((short) 1500)).array());
        for (int b = 0; b < 5; b++) {
            VALUES.put(key(Equalizer.PARAM_CENTER_FREQ, b), intToByteArray(CENTER[b]));
            VALUES.put(key(Equalizer.PARAM_BAND_LEVEL, b), shortToByteArray((short) 0));
        }
        VALUES.put(key(Equalizer.PARAM_CURRENT_PRESET), shortToByteArray((short) 0));
        VALUES.put(key(Equalizer.PARAM_GET_NUM_OF_PRESETS), shortToByteArray((short) 3));
        // Each name carries a trailing NUL byte as its terminator.
        for (int p = 0; p < 3; p++) VALUES.put(key(Equalizer.PARAM_GET_PRESET_NAME, p), (PRESETS[p] + "\0").getBytes());
    }

    @Override
    protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
        byte[] v = VALUES.get(parameter);
        // A read-only view keeps callers from altering the shared table's bytes.
        return v != null ? Optional.of(ByteBuffer.wrap(v).asReadOnlyBuffer()) : super.getDefaultParameter(parameter);
    }

    @Implements(AudioTrack.class)
    public static class Track extends ShadowAudioTrack {
        /**
         * Static, so it counts releases of every track and is never reset here.
         */
        static int released;

        @Implementation
        protected void release() {
            released++;
        }

        @Implementation
        protected int getAudioSessionId() {
            return 7;
        }
    }
}
