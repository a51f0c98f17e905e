/*
 * Plays mono 16-bit PCM at 16000 Hz through one streaming AudioTrack, which the constructors build
 * and DeAudioOut releases. The PlayBuffer overloads each write a whole buffer in one blocking
 * call. Play writes a slice in 160-sample chunks and posts ready, progress and finished messages
 * to a main-looper Handler, which passes them to both the per-call callback and the one given to
 * setPlayBackCallback. PlayFile loads a raw little-endian PCM file and writes it in 2048-sample
 * chunks, either on the caller's thread or on a new thread. The volatile playOn flag is shared:
 * PlayStop clears it, which ends the chunk loops of Play and PlayFiles at their next check.
 */
package com.allelor.stt.eng.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.allelor.stt.eng.common.ALOG;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.Buffer;
import java.nio.ShortBuffer;

public class AudioOut {

	/**
	 * Built by init in each constructor; deInit stops it, releases it and sets it to null.
	 */
	private AudioTrack audioTrack = null;

	/**
	 * Builds the same streaming track as the no-argument constructor and plays nothing.
	 */
	public AudioOut(short[] buffer) {
		init(AudioTrack.MODE_STREAM);
	}

	/**
	 * Play delivers these on the main thread; onAudioTrackWrite gets a start position and a length
	 * in source samples.
	 */
	public interface PlayBackCallback {
		public void onPlay();
		public void onAudioTrackWrite(int mean_pos, int mean_len);
		public void onStop();
	}

	private int nSampleRate = 16000;
	private String sFilename = null;
	/**
	 * Holds 1 while a play method is writing and 0 otherwise; volatile so a PlayStop from another
	 * thread is seen by the write loops.
	 */
	private volatile int playOn = 0;

	private Runnable doBackgroundThreadProcessing = new Runnable() {
		public void run() {
			backgroundThreadProcessing();
		}
	};

	private void backgroundThreadProcessing() {
		PlayFiles();
	}

	public AudioOut() {
		init(AudioTrack.MODE_STREAM);
	}

	/**
	 * In stream mode write blocks until all samples are queued, so playOn returns to 0 when the
	 * data is queued, not when the sound ends.
	 */
	public void PlayBuffer(short[] buffer) {
		if (buffer == null) {
			return;
		}
		playOn = 1;
		if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
			audioTrack.stop();

		audioTrack.setStereoVolume(1f, 1f);
		audioTrack.play();
		audioTrack.write(buffer, 0, buffer.length);
		playOn = 0;
		audioTrack.setStereoVolume(1f, 1f);
	}

	/**
	 * Writes pcm.array() from index 0 to limit, ignoring position, so pcm must be backed by an
	 * array.
	 */
	public void PlayBuffer(ShortBuffer pcm) {
		if (pcm == null) {
			return;
		}
		playOn = 1;
		if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
			audioTrack.stop();

		audioTrack.play();
		audioTrack.setStereoVolume(1, 1);
		audioTrack.write(pcm.array(), 0, pcm.limit());
		playOn = 0;
		audioTrack.setStereoVolume(1f, 1f);
	}

	private PlayBackCallback mPlayBackCallback = null;

	public void setPlayBackCallback(PlayBackCallback playBackCallback) {
		mPlayBackCallback = playBackCallback;
	}
	/**
	 * Unlike the other overloads, the track keeps fVolume after this returns.
	 */
	public void PlayBuffer(short[] buffer, float fVolume) {
		if (buffer == null) {
			return;
		}
		playOn = 1;
		if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
			audioTrack.stop();

		audioTrack.setStereoVolume(fVolume, fVolume);
		audioTrack.play();
		audioTrack.write(buffer, 0, buffer.length);
		playOn = 0;
	}

	/**
	 * The bytes are queued as 16-bit PCM, so every two bytes make one sample.
	 */
	public void PlayBuffer(byte[] buffer) {
		if (buffer == null) {
			return;
		}
		playOn = 1;
		if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
			audioTrack.stop();

		audioTrack.setStereoVolume(1f, 1f);
		audioTrack.play();

		audioTrack.write(buffer, 0, buffer.length);
		playOn = 0;
		audioTrack.setStereoVolume(1f, 1f);
	}

	/**
	 * Blocks the calling thread until every chunk is written; if that thread is the main thread,
	 * the queued messages are handled only after Play returns.
	 */
	public void Play(ShortBuffer pcm, int offset, final int length
			, PlayBackCallback playBackCallback) {

		if(pcm == null) return;

		// For example, capacity 1000 with offset 900 and length 200 gives 1100, so Play logs,
		// returns, and sends no callback.
		if (pcm.capacity() < offset + length) {
			ALOG.e("_LIB", "Play pcm offset or length " +
					"Error: pcm.length<(offset+length)");
			return;
		}
		// The duplicate has its own position, so moving it to offset leaves the caller's buffer
		// position unchanged.
		ShortBuffer source = pcm.duplicate();

		playOn = 1;
		if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
			audioTrack.stop();

		short[] _pcm = new short[length];
		((Buffer) source).position(offset);
		source.get(_pcm);
		short[] samples = reduceBuffer(_pcm);

		int index=0;
		// 160 samples is 10 ms at 16000 Hz, the step between progress messages.
		int sequenceSize=160;

		// maps positions in the played samples back to positions in the source
		final float chunkRatio = ((float)length)/((float)samples.length);

		// Discards any samples still queued from an earlier write so this clip starts clean.
		audioTrack.flush();
		audioTrack.play();
		//handler 생성
		Handler audioTrackHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0: // ready handler
						if (playBackCallback != null)
							playBackCallback.onPlay();
						if (mPlayBackCallback != null)
							mPlayBackCallback.onPlay();
						break;
					case 1: // finished handler
						if (playBackCallback != null)
							playBackCallback.onStop();
						if (mPlayBackCallback != null)
							mPlayBackCallback.onStop();
						break;
					case 2: // AudioTrack write handler
						// Drops older pending progress messages so a slow main thread reports only
						// the latest position; each callback's exceptions are caught on their own,
						// so one callback cannot block the other.
						removeMessages(2);
						try {
							if (playBackCallback != null)
								playBackCallback.onAudioTrackWrite(msg.arg1, msg.arg2);
						} catch (Exception e){}
						try {
							if (mPlayBackCallback != null)
								mPlayBackCallback.onAudioTrackWrite(msg.arg1, msg.arg2);
						} catch (Exception e){}
						break;
					default:
						break;
				}
			}
		};
		audioTrackHandler.sendEmptyMessage(0); // ready

		// Because reduceBuffer returns its input, chunkRatio is 1.0; with offset 100, the chunk at
		// index 320 is reported as position 420 with length 160.
		while(index < samples.length && playOn != 0){

			// For example, 500 samples are written as 160, 160, 160 and 20.
			int size = Math.min(sequenceSize, samples.length - index);
			audioTrack.write(samples, index, size);

			//handler로 메시지 전달
			audioTrackHandler.sendMessage(audioTrackHandler.obtainMessage(2/*what*/,
					(int)(((float)index)*chunkRatio)+offset /*arg1*/,
					(int)(((float)size)*chunkRatio) /*arg2*/));

			index+=size;
		}
		// In stream mode stop lets already-queued samples finish; the finished message follows,
		// even after an early PlayStop.
		audioTrack.stop();
		audioTrack.setStereoVolume(1f, 1f);
		audioTrackHandler.sendEmptyMessage(1); // finished

		playOn = 0;
	}

	/**
	 * threadMode 1 plays on a background thread and threadMode 0 plays on the calling thread; any
	 * other value does nothing.
	 */
	public void PlayFile(String filename, int threadMode) {
		// Stored in a field because PlayFiles, reached through the Runnable, takes no arguments.
		sFilename = filename;
		if (threadMode == 1) {
			Thread thread = new Thread(null, doBackgroundThreadProcessing,
					"Background");
			thread.start();
		}
		if (threadMode == 0)
			PlayFiles();
	}

	/**
	 * Clearing playOn ends the chunk loops at their next check, and stop halts the track.
	 */
	public void PlayStop() {
		playOn = 0;
		if (audioTrack != null) {
			audioTrack.stop();
			audioTrack.setStereoVolume(1f, 1f);
		}
	}

	public boolean isPlaying(){
		return playOn == 1;
	}

	/**
	 * For a missing file, count is 0 and the FileInputStream constructor throws, so the catch logs
	 * and PlayStop still runs.
	 */
	private void PlayFiles() {
		playOn = 1;
		File file = new File(sFilename);
		if (!file.exists())
			ALOG.e("_LIB", "PlayFiles() file load error file not found=" + sFilename);
		int sizeof_short = 2;
		// An odd trailing byte is dropped; for example, 10001 bytes give 5000 samples.
		int count = (int) (file.length() / sizeof_short);

		int readChunkSize = 2048;
		
		short[] shortdata = new short[count+50];
		byte[] bytedata = new byte[count * sizeof_short + 50];
		
		try {
			FileInputStream mFIS = new FileInputStream(file);
			BufferedInputStream mBIS = new BufferedInputStream(mFIS);
			DataInputStream mDIS = new DataInputStream(mBIS);

			mDIS.read(bytedata);
			for (int i = 0; i < count; i++) {
				// Low byte first: the bytes 0x34 then 0x12 give 0x1234.
				shortdata[i] = (short) ((bytedata[2 * i + 1] & 0xFF) << 8);
				shortdata[i] += (short) (bytedata[2 * i] & 0xFF);
			}

			mDIS.close();

			if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
				audioTrack.stop();

			audioTrack.play();

			// Every sample is played; the last write takes only what is left, e.g. 5000 samples
			// play as 2048, 2048 and 904.
			int i = 0;
			while (i < count && playOn == 1) {
				audioTrack.write(shortdata, i, Math.min(readChunkSize, count - i));
				i += readChunkSize;
			}

			audioTrack.setStereoVolume(1f, 1f);

		} catch (Throwable t) {
			ALOG.e("_LIB", "PlayFiles() AudioTrack Playback Failed");
		}
		// Always resets playOn and stops the track, whether playback succeeded or not.
		PlayStop();
	}
	
	/**
	 * Releases any earlier track first, then sizes the new one to the platform minimum for 16 kHz
	 * mono 16-bit.
	 */
	private void init(int dataMode) {
		deInit();
		int bufferSize = AudioTrack.getMinBufferSize(nSampleRate,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);

		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, nSampleRate,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize, dataMode);
	}

	private void deInit() {
		if (audioTrack != null) {
			audioTrack.stop();
			audioTrack.release();
			audioTrack = null;
		}
	}

	/**
	 * Always returns 0.
	 */
	public int DeAudioOut() {
		deInit();
		return 0;
	}

	/**
	 * Play and most PlayBuffer calls reset the volume to 1 afterwards.
	 */
	public void setVolume(float volume){
		if(audioTrack != null) {
			audioTrack.setStereoVolume(volume, volume);
		}
	}

	/**
	 * Returns the samples unchanged.
	 */
	private short[] reduceBuffer(short[] pDataIn) {
		return pDataIn;
	}
}
