package controls;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;

import rich.phonemic.app.R;

/**
 * The mic-to-speaker loop: reads 16 bit PCM from an AudioRecord, applies the gain and the stereo
 * balance and writes the bytes to an AudioTrack. Gain and balance changes apply to the next
 * fragment; rate, input, output, channel config and buffer changes reopen record and track.
 */
public class RecorderThread implements Runnable {

	public RecorderListener listener;
	public Thread thread;
	public volatile boolean running;
	public volatile boolean recording;

	public final Thread.UncaughtExceptionHandler errorHandler;
	public volatile int channelConfig;
	public volatile int sampleRate = 44100;
	public volatile int channelIn;
	public volatile int channelOut;
	public volatile int gain = 32;
	public volatile float balanceLeft = 1.0F, balanceRight = 1.0F;
	public volatile boolean swap;
	public volatile boolean bufferAuto = true;
	public volatile int bufferSize = 512;
	public volatile boolean fragAuto = true;
	public volatile int fragSize = 512;
	public volatile int sessionId;
	public volatile boolean reopen = true;
	public AudioRecord record;
	public AudioTrack track;
	public int recordBuffer;
	public boolean stereo;

	public RecorderThread(Thread.UncaughtExceptionHandler errorHandler) {
		this.errorHandler = errorHandler;
	}

	/**
	 * 1 is stereo, anything else mono.
	 */
	public void setChannelConfig(int channelConfig) {
		if (this.channelConfig != channelConfig) reopen = true;
		this.channelConfig = channelConfig;
	}
	/**
	 * Balances (0 to 1) scale the left and right output; with swap on, the left output plays the
	 * right input and the other way round.
	 */
	public void setStereoVolume(float left, float right, boolean swap) {
		balanceLeft = left;
		balanceRight = right;
		this.swap = swap;
	}
	public void setSampleRate(int sampleRate) {
		if (this.sampleRate != sampleRate) reopen = true;
		this.sampleRate = sampleRate;
	}
	public void setChannelIn(int channelIn) {
		if (this.channelIn != channelIn) reopen = true;
		this.channelIn = channelIn;
	}
	public void setChannelOut(int channelOut) {
		if (this.channelOut != channelOut) reopen = true;
		this.channelOut = channelOut;
	}
	/**
	 * 32 is unity: each sample is multiplied by gain / 32 and clipped to 16 bit.
	 */
	public void setGain(int gain) {
		this.gain = gain;
	}
	public void setAutoBuffer(boolean bufferAuto) {
		if (this.bufferAuto != bufferAuto) reopen = true;
		this.bufferAuto = bufferAuto;
	}
	public void setBufferSize(int bufferSize) {
		if (this.bufferSize != bufferSize) reopen = true;
		this.bufferSize = bufferSize;
	}
	public void setFragAuto(boolean fragAuto) {
		this.fragAuto = fragAuto;
	}
	/**
	 * Bytes read per fragment when fragAuto is off; 0 or less reads the whole buffer.
	 */
	public void setFragSize(int fragSize) {
		this.fragSize = fragSize;
	}
	public int getSessionId() {
		return sessionId;
	}

	@Override
	public void run() {
		Thread.currentThread().setUncaughtExceptionHandler(errorHandler);
		boolean ended = false;
		try {
			byte[] buffer = new byte[0];
			while (running && recording) {
				if (reopen) {
					reopen = false;
					release();
					if (!open()) return;
				}
				int frame = stereo ? 4 : 2;
				int fragment = (fragAuto || fragSize <= 0) ? recordBuffer : fragSize;
				fragment -= fragment % frame;
				if (buffer.length < fragment) buffer = new byte[fragment];
				int read = record.read(buffer, 0, fragment);
				if (read < 0) {
					ended = true;
					break;
				}
				applyGain(buffer, read - read % frame, gain, stereo, balanceLeft, balanceRight, swap);
				track.write(buffer, 0, read - read % frame);
			}
			if (listener != null) {
				if (ended) listener.onComplete();
				else listener.onStopped();
			}
		} finally {
			release();
		}
	}

	/**
	 * Opens record and track; on failure reports the error and returns false.
	 */
	public boolean open() {
		stereo = channelConfig == 1;
		int frame = stereo ? 4 : 2;
		int in = stereo ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
		int out = stereo ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
		recordBuffer = bufferAuto
				? AudioRecord.getMinBufferSize(sampleRate, in, AudioFormat.ENCODING_PCM_16BIT) : bufferSize;
		// AudioRecord takes whole frames only: round up to the frame size.
		if (recordBuffer > 0) recordBuffer += (frame - recordBuffer % frame) % frame;
		try {
			record = new AudioRecord(channelIn, sampleRate, in, AudioFormat.ENCODING_PCM_16BIT, recordBuffer);
		} catch (IllegalArgumentException e) {
			record = null;
		}
		if (record == null || record.getState() != AudioRecord.STATE_INITIALIZED) {
			release();
			if (listener != null) listener.onErrorResource(AudioRecord.ERROR, R.string.error_msg_res_alreay_in_use);
			return false;
		}
		try {
			int trackBuffer = Math.max(recordBuffer,
					AudioTrack.getMinBufferSize(sampleRate, out, AudioFormat.ENCODING_PCM_16BIT));
			track = new AudioTrack(channelOut, sampleRate, out, AudioFormat.ENCODING_PCM_16BIT,
					trackBuffer, AudioTrack.MODE_STREAM);
			if (track.getState() != AudioTrack.STATE_INITIALIZED)
				throw new IllegalStateException("AudioTrack not initialized");
			record.startRecording();
			track.play();
		} catch (RuntimeException e) {
			release();
			if (listener != null) listener.onErrorMessage(AudioTrack.ERROR, e.getMessage());
			return false;
		}
		sessionId = track.getAudioSessionId();
		if (listener != null) listener.onSessionChange(sessionId);
		return true;
	}

	public void release() {
		if (record != null) {
			try {
				record.stop();
			} catch (IllegalStateException e) { }
			record.release();
			record = null;
		}
		if (track != null) {
			try {
				track.stop();
			} catch (IllegalStateException e) { }
			track.release();
			track = null;
		}
	}

	/**
	 * Scales little-endian 16 bit samples by gain / 32, clipped to 16 bit; in stereo the left and
	 * right samples of each frame are exchanged when swap is on, then the left output is scaled by
	 * left and the right one by right.
	 */
	public static void applyGain(byte[] data, int length, int gain, boolean stereo,
			float left, float right, boolean swap) {
		for (int i = 0; i + 1 < length; i += stereo ? 4 : 2) {
			int l = scale(data, i, gain);
			if (!stereo) {
				put(data, i, l);
				continue;
			}
			int r = scale(data, i + 2, gain);
			put(data, i, (int) ((swap ? r : l) * left));
			put(data, i + 2, (int) ((swap ? l : r) * right));
		}
	}

	static int scale(byte[] data, int i, int gain) {
		int sample = (short) ((data[i] & 0xFF) | (data[i + 1] << 8));
		return Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample * gain / 32));
	}

	static void put(byte[] data, int i, int sample) {
		data[i] = (byte) sample;
		data[i + 1] = (byte) (sample >> 8);
	}

	public interface RecorderListener {
		void onComplete();
		void onSessionChange(int sessionId);
		void onErrorResource(int code, int msgRes);
		void onErrorMessage(int code, String msg);
		void onStopped();
	}
}
