/*
 * Records 16 kHz mono 16-bit audio from the voice-recognition source on a daemon thread, in
 * 800-sample (50 ms) chunks, and posts progress Messages to a Handler supplied by the caller.
 * Start starts the AudioRecord, clears the chunk list and launches RecordRunable. That thread
 * reads audio, scales each sample by the dB multiplier with clipping, then stores and posts a
 * copy. It stops when Stop sets the volatile flag, a read fails, or the time limit is reached in
 * timeout mode, and its finally block then stops the AudioRecord and posts RECORDING_STOP. The
 * parameter values are static, so every instance shares them.
 */
package com.allelor.stt.eng.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.allelor.stt.EduEng.SELVYSTT_EDU_ENG_API.REC_RETURN_TYPE;
import com.allelor.stt.EduEng.SELVYSTT_EDU_ENG_API.VALUES_MESSAGE;
import com.allelor.stt.eng.common.ALOG;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public class Recorder implements IParamSetter{
	
	/**
	 * Default recording limit of 30 seconds, used to size mMaxCount.
	 */
	public interface VALUE_TIME {
		public int MAX_SEC_DEFAULT = 30;
	}

	/** RECOG INTERNAL VARIABLES */
	int RECORD_READ_SLEEP = 10;
	int SHORT_TO_BYTE = 2;
	int SEC_TO_MS = 1000;
	
	int SAMPLE_RATE_16K = 16000;
	
	int SAMPLE_RATE = SAMPLE_RATE_16K;
	// 100 mSeconds
	int BUFFER_100 = (int) (SAMPLE_RATE * 0.1);
	/**
	 * 16000 × 0.05 gives 800 samples, or 50 ms; this is the chunk size, and its byte size is 1600.
	 */
	int BUFFER_50 = (int) (SAMPLE_RATE * 0.05);
	int BUFFER_SHORT = BUFFER_50;
	int RECORD_BUFFER_BYTE_SIZE = BUFFER_SHORT * SHORT_TO_BYTE;

	private Thread mRecordThread;


	private ArrayList<short[]> mBufferList;
	/**
	 * 16000 × 30 / 800 gives 600 chunks by default.
	 */
	private int mMaxCount = (SAMPLE_RATE * VALUE_TIME.MAX_SEC_DEFAULT) / BUFFER_SHORT;
	private volatile boolean mRecordStop;

	/**
	 * Static, so SetParameter on any instance changes the value every instance returns from
	 * GetParameter.
	 */
	private static int mSkipFirstZeros = 0;
	/**
	 * An unknown option returns 0.
	 */
	public int GetParameter(int nOption) {
		switch (nOption) {
		case OPT_FIRST_ZEROS_SKIP:
			return mSkipFirstZeros;
		case OPT_DB_MULTIPLIER:
			return mDBMultiplier;
		}
		return 0;
	}

	public int ReSetParameterDefault(int nOption) {
		switch (nOption) {
		case OPT_FIRST_ZEROS_SKIP:
			mSkipFirstZeros = 0;
			return 1;
		case OPT_DB_MULTIPLIER:
			mDBMultiplier = 1;
			return 1;
		}
		return 0;
	}

	/**
	 * Returns 1 when the value is stored and 0 otherwise; the multiplier accepts only 1 to 8, so 9
	 * returns 0 and leaves it unchanged.
	 */
	public int SetParameter(int nOption, int nValue) {
		switch (nOption) {
		case OPT_FIRST_ZEROS_SKIP:
			mSkipFirstZeros = nValue;
			return 1;
		case OPT_DB_MULTIPLIER:
			if(nValue >= 1 && nValue <= 8) {
				mDBMultiplier = nValue;
				return 1;
			}
			return 0;
		}
		return 0;
	}

	/**
	 * Read for every sample in the record loop, so a change applies from the next chunk onward.
	 */
	protected static int mDBMultiplier = 1;
	boolean mTimeOutMode = true;
	Handler mCallbackHandler = null;
	/**
	 * Replaces the callback handler before any check, so the new handler is kept even when Start
	 * returns R_REC_STARTED or R_REC_FAIL.
	 */
	public int Start(Handler handler, boolean timeOutMode){

		SetCallbackHandler(handler);


		if (mAudioIn != null) {
			if (mAudioIn.IsRecording() == true) {
				ALOG.i("_LIB", "[FAIL] R_REC_STARTED");
				return REC_RETURN_TYPE.R_REC_STARTED;
			}
		}


		if (mAudioIn.startRecording() == false) {
			ALOG.i("_LIB", "[FAIL] R_REC_FAIL");
			mAudioIn.stopRecording();
			return REC_RETURN_TYPE.R_REC_FAIL;
		}
		mTimeOutMode = timeOutMode;


		mRecordThread = new Thread(new RecordRunable());
		mRecordThread.setDaemon(true);

		// Reset before the thread starts; this drops any chunks from an earlier session.
		mRecordStop = false;
		mBufferList = new ArrayList<short[]>();
		
		mRecordThread.start();
		ALOG.d("_LIB","R_REC_SUCESS");
		return REC_RETURN_TYPE.R_REC_SUCESS;
	}
	
	/**
	 * For example, 10 seconds gives 160000 / 800 = 200 chunks.
	 */
	private int getMaxCount(int nSec) {
		int nRet;
		ALOG.i("_LIB","getMaxCount nSec : " + nSec);
		nRet = (nSec * SAMPLE_RATE) / BUFFER_SHORT;
		ALOG.i("_LIB","getMaxCount nRet : " + nRet);
		return nRet;
	}
	
	/**
	 * Returns the one instance held by IntanceHolder, created when that class is first loaded.
	 */
	public static Recorder getIntance() {
		return IntanceHolder.intance;
	}
	
	public Recorder() {
		mAudioIn = new AudioIn(SAMPLE_RATE);
	}
	
	/**
	 * Takes effect only when Start is called with timeOutMode true.
	 */
	public void SetTimeLimit(int nSec) {
		mMaxCount = getMaxCount(nSec);
	}

	/**
	 * Joins the stored chunks in order; for example, three chunks give 2400 samples.
	 */
	public short[] GetBuffer() {

		ShortBuffer sb = ShortBuffer.allocate(mBufferList.size()
				* BUFFER_SHORT);
		for (int nCount = 0; nCount < mBufferList.size(); nCount++) {
			sb.put(mBufferList.get(nCount));
		}
		short[] nBuffers = new short[mBufferList.size() * BUFFER_SHORT];
		((Buffer) sb).rewind();
		sb.get(nBuffers);
		return nBuffers;
	}
	
	public class RecordRunable implements Runnable {
		byte[] audioBuf;
		short[] buffer;
		ByteBuffer pByteBuffer;
		
		public RecordRunable() {
			
			// These buffers are reused on every read; only clones leave the thread.
			audioBuf = new byte[RECORD_BUFFER_BYTE_SIZE];
			pByteBuffer = ByteBuffer.allocate(RECORD_BUFFER_BYTE_SIZE);
			
			buffer = new short[BUFFER_SHORT];
			
			ALOG.d("_LIB", "RecordRunable mDBMultiplier : "+mDBMultiplier);
		}

		@Override
		public void run() {

			// record start
			sendMsg(VALUES_MESSAGE.JOB_START, 1, 1, null);
			
			try {
								
				int readLen;
				while (mRecordStop == false) {
					// Record data byte
					ALOG.dd("_LIB", "record_read_start");
					readLen = mAudioIn.read(audioBuf);
					ALOG.dd("_LIB", "record_read_end");
					if(readLen > 0 && mRecordStop == false) {

						// Position is reset to 0 after each put, so every chunk overwrites the
						// same 1600 bytes, which are then read as 800 little-endian samples.
						pByteBuffer.put(audioBuf);

						((Buffer) pByteBuffer).position(0);
						pByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
						pByteBuffer.asShortBuffer().get(buffer);



						for(int nIndex = 0; nIndex < BUFFER_SHORT; nIndex++) {
							// Products past the 16-bit range are clipped, e.g. 20000 times 2
							// becomes 32767.
							buffer[nIndex] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, buffer[nIndex] * mDBMultiplier));
						}

						// Both the list and the message get their own copy, because buffer is
						// overwritten by the next read.
						mBufferList.add(buffer.clone());
						// recorded buffer
						sendMsg(VALUES_MESSAGE.RECORDING_BUFFER, 0, 0, buffer.clone());
						ALOG.dd("_LIB", "record_read_end readLen : "+readLen+", Count : "+mBufferList.size()+", readLen : "+readLen);


						// The timeout fires once mMaxCount chunks are stored, e.g. 20 for 1 s.
						if(mTimeOutMode && mBufferList.size() >= mMaxCount) {
							ALOG.d("_LIB", "RecordRunable TimeOut");
							// record timeout
							sendMsg(VALUES_MESSAGE.RECORD_TIMELIMIT, 0, 0, null);
							break;
						}

					} else if (readLen < 0) {
						// A read error (e.g. another app took the microphone) ends the session.
						break;
					}
					// A 10 ms pause between reads; an interrupt here lands in the catch and ends
					// the session.
					Thread.sleep(RECORD_READ_SLEEP);
				}
				
			}catch (Exception e) {
				e.printStackTrace();
				ALOG.d("_LIB", "Record Stop"+e.toString());
			} finally {
				ALOG.d("_LIB", "Record finally");
				// Runs on every exit path, including timeout, read error and exceptions, so
				// RECORDING_STOP is always posted last.
				mAudioIn.stopRecording();

				// record stop
				sendMsg(VALUES_MESSAGE.RECORDING_STOP, 1, 1, null);
				ALOG.d("_LIB", "Record finally handler");
			}
		}
	}
	
	public boolean IsRecording() {
		return mAudioIn.IsRecording();
	}
	
	/**
	 * Only sets the flag; the thread exits after its current read or sleep and then posts
	 * RECORDING_STOP itself.
	 */
	public void Stop() {
		ALOG.d("_LIB","_Stop");
		mRecordStop = true;
	}

	public void SetCallbackHandler(Handler handler) {
		mCallbackHandler = handler;
	}

	/**
	 * Does nothing without a handler; the Message comes from the platform's pool.
	 */
	public void sendMsg(int WHAT, int ARG1, int ARG2, Object OBJ) {
		ALOG.dd("_LIB", "_sendMsg : "+WHAT);
		if(mCallbackHandler !=null) {
			Message msg = Message.obtain();
			msg.what = WHAT;
			msg.arg1 = ARG1;
			msg.arg2 = ARG2;
			msg.obj = OBJ;
			mCallbackHandler.sendMessage(msg);
			ALOG.dd("_LIB", "in_end_sendMsg : "+WHAT);
		}
		ALOG.dd("_LIB", "out_end_sendMsg : "+WHAT);
	}

	private AudioIn mAudioIn;
	/**
	 * Wraps one AudioRecord that is created in the constructor and rebuilt on demand by
	 * startRecording.
	 */
	public class AudioIn {
		private AudioRecord mAudioRecord = null;
		private int mSampleRate = SAMPLE_RATE;
		private String TAG = this.getClass().getSimpleName();
		
		public AudioIn(int nSampleRate) {
			
			mSampleRate = nSampleRate;
	        int minBufSize = AudioRecord.getMinBufferSize(
	        		mSampleRate, 
	        		AudioFormat.CHANNEL_IN_DEFAULT,
	                AudioFormat.ENCODING_PCM_16BIT);
	        
	        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, 
	        		mSampleRate, 
	        		AudioFormat.CHANNEL_IN_MONO,
	                AudioFormat.ENCODING_PCM_16BIT, minBufSize);
		}
		
		/**
		 * True only when the recorder exists and is in RECORDSTATE_RECORDING.
		 */
		public boolean IsRecording() {
			boolean bRet = (mAudioRecord != null) && (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING);
			ALOG.i("_LIB","IsRecording : "+bRet);
			return  bRet;
		}
		
		/**
		 * Returns the number of bytes read, or a negative AudioRecord error code, which ends the
		 * record loop.
		 */
		public int read(byte[] data) {
			ALOG.dd("_LIB","read : "+data.length);
			return mAudioRecord.read(data, 0, data.length);
		}
		
		/**
		 * Returns false if recording is already under way or if starting throws.
		 */
		public boolean startRecording() {
			ALOG.i("_LIB", "startRecording");
			if(IsRecording()) {
				ALOG.i("_LIB", "startRecording RECORDSTATE_RECORDING");
				return false;
			}
			
			try {
				
				if(mAudioRecord == null || mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
					ALOG.i("_LIB", "new AudioRecord");
					int minBufSize = AudioRecord.getMinBufferSize(
							mSampleRate, 
							AudioFormat.CHANNEL_IN_DEFAULT,
							AudioFormat.ENCODING_PCM_16BIT);
					
					mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, 
							mSampleRate, 
							AudioFormat.CHANNEL_IN_MONO,
							AudioFormat.ENCODING_PCM_16BIT, minBufSize);
				}
				
				// Throws IllegalStateException if the recorder is not initialized; that exception
				// is caught below and reported as false.
				mAudioRecord.startRecording();
				
				return true;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return false;
			} catch (RuntimeException e) {
				e.printStackTrace();
				return false;
			}
		}
		
		public void stopRecording() {
			ALOG.i("_LIB", "stopRecording");
			if(mAudioRecord != null) {
				// Release happens only while recording; an idle AudioRecord is kept, and a
				// released or uninitialized one (built before the microphone permission) is
				// rebuilt in startRecording().
				if(mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
					mAudioRecord.stop();
					mAudioRecord.release();
					mAudioRecord = null;
				}
			}
		}
	}
	
	/**
	 * Holds the shared instance returned by getIntance.
	 */
	public static class IntanceHolder {
		public static Recorder intance = new Recorder();

		private IntanceHolder() {
		}
	}
}
