/*
 * Wraps the speech engine's singleton API for a caller that works in JSON strings, passing setup,
 * recording, recognition, feature-extraction and assessment calls straight through to it. Engine
 * events arrive as Android messages on mHandler, which copies what, arg1 and arg2 into a JSON
 * header and, when arg1 is 1, serializes the attached result or audio chunk before handing both
 * strings to the registered listener. Recorded audio chunks collect in total_buf until the next
 * job-start event clears them. eduRecognitionBatch and eduAssessment post their own end messages
 * to mHandler, so their results reach the listener the same way the engine's do.
 */
package com.allelor.stt.unity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.allelor.stt.EduEng.AssessmentResult;
import com.allelor.stt.EduEng.RecognitionResult;
import com.allelor.stt.EduEng.SELVYSTT_EDU_ENG_API;
import com.allelor.stt.EduEng.SELVYSTT_EDU_ENG_API.VALUES_MESSAGE;
import com.allelor.stt.EduEng.SELVYSTT_EDU_ENG_API.VALUES_NORMALIZE;
import com.allelor.stt.EduEng.AllelorSTT_pWrapper;
import com.allelor.stt.eng.common.ALOG;
import com.allelor.stt.eng.common.CommonFunc;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.LinkedList;

public class ALLELOR_EDU_ENG  {
    private static final String TAG = "AllelorUnity";
    private AllelorEventListener mAllelorEventListener ;

	/**
	 * Stays null if getInstance throws in the constructor; the methods that call through it then
	 * throw NullPointerException, and only some of them catch it.
	 */
	private SELVYSTT_EDU_ENG_API mAPI = null;
	
	public ALLELOR_EDU_ENG() {
		try {
			mAPI = SELVYSTT_EDU_ENG_API.getInstance() ;
		} catch (Exception e) {
			Log.e(TAG, "[Debug] ALLELOR_EDU_ENG is Exception - " + e.getMessage());
		}	
	}
	
	/**
	 * Gson serializes the field, so a chunk becomes {"obj":[...]} in the listener's payload
	 * string.
	 */
	public class AllelorMessageBuffer {
    	short[] obj;
    }
	/**
	 * Header sent to the listener; for example what RECORDING_BUFFER, arg1 1, arg2 0 becomes a
	 * JSON object with those three fields.
	 */
	public class SevyMessage {
		int what ;
		int arg1;
		int arg2;
	}

    /**
     * A null listener also detaches the engine callback, so no engine messages arrive until a
     * listener is set again or eduCreate registers mHandler.
     */
    public void eduSetAllelorEventListener(AllelorEventListener pAllelorEventListener) {
  	  mAllelorEventListener = pAllelorEventListener ;
  	  if (pAllelorEventListener == null) mAPI.RegisterCallback(null);
  	  else  mAPI.RegisterCallback(mHandler);
    }

    /**
     * Audio chunks pile up here from 1002 events and mBufferHandler, and are cleared when the next
     * recording starts (1101). totalSamplesize is the running sum of their lengths.
     */
    LinkedList<short[] > total_buf = new LinkedList<short[]>();
	int totalSamplesize = 0;
    /**
     * Runs on the main looper and appends chunks exactly as the RECORDING_BUFFER case does, so
     * both add to the same total_buf and totalSamplesize.
     */
    final Handler mBufferHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        	
        	total_buf.add((short[]) msg.obj);
        	// getLast is the chunk just added; a null msg.obj would throw NullPointerException
        	// here.
        	totalSamplesize = totalSamplesize + total_buf.getLast().length;
        }
    };    
	
    /**
     * Handler(Callback) binds to the Looper of the thread that constructs this object, so
     * construction must happen on a thread that has one.
     */
    final Handler mHandler = new Handler(new Handler.Callback() 
    {
		public boolean handleMessage(Message msg) 
		{
			ALOG.d(TAG, "handleMessage : " + msg.what);
			// Without a listener, the message is only logged and dropped.
			if ( mAllelorEventListener != null) { 
				Gson gson = new Gson();
				String objString = "";
				
				SevyMessage header = new SevyMessage();
				header.what = msg.what;
				header.arg1 = msg.arg1;
				header.arg2 = msg.arg2;
				String strMSG = gson.toJson(header);
				
				try {					
				
    				// arg1 is 1 on success: eduRecognitionBatch and eduAssessment put their engine
    				// return value there and attach a result only when it is 1. For other values,
    				// only the header is sent, with an empty payload.
    				if (msg.arg1 == 1) {	        				
    					switch ( msg.what ) {
	        					case VALUES_MESSAGE.RECORDING_BUFFER : {	    					        							
	        						total_buf.add((short[]) msg.obj);
	        						totalSamplesize = totalSamplesize + total_buf.getLast().length;
	        						AllelorMessageBuffer buffer = new AllelorMessageBuffer();
	        						buffer.obj = (short[]) msg.obj;
	        						objString = gson.toJson(buffer); 
	        						ALOG.d(TAG, "handleMessage is objString msg.obj : " + objString);
	        						break;
		        				}        				
		    					// Clearing here keeps total_buf and totalSamplesize limited to the
		    					// current job's audio.
		    					case VALUES_MESSAGE.JOB_START : {
		    						total_buf.clear();
		    						totalSamplesize = 0;
		    						break;
		    					}
		    					case VALUES_MESSAGE.BATCH_END : {
		    						// arg2 carries the engine's extra code; the result is
		    						// serialized only when that is also 1, otherwise the payload
		    						// stays empty.
		    						if (msg.arg2 == 1) {	    					
		    							RecognitionResult pRecognitionResult = (RecognitionResult) msg.obj ;    						    						    							    						
		    							objString = gson.toJson(pRecognitionResult); 
		    						}
		        					break;
		    					}
		
		    					case VALUES_MESSAGE.RECOGNITION_END : {
		    						if (msg.arg2 == 1) {	    					
		    							RecognitionResult pRecognitionResult = (RecognitionResult) msg.obj ;    						    						    							    						
		    							objString = gson.toJson(pRecognitionResult); 
		    						}
		        					break;
		    					}		    					
		    					
		  						// No arg2 check here; eduAssessment always sets arg2 to 0 and
		  						// attaches the result whenever arg1 is 1.
		  						case VALUES_MESSAGE.ASSESSMENT_END: {
		  							AssessmentResult pAssessmentResult = (AssessmentResult) msg.obj ;
		  							objString = gson.toJson(pAssessmentResult); 
		  							break;
		  						}							
    					}									        								 
    				} 
				}catch (Exception e) {
					// A failed cast or serialization is reported as a header with what set to -1
					// and a null payload.
					e.printStackTrace();
					header.what = -1 ;
					strMSG = gson.toJson(header);
					
					if (mAllelorEventListener != null) mAllelorEventListener.onMessage(strMSG, null);
					else { ALOG.d(TAG, "mAllelorEventListener is NULL"); }
					return true;
				}
								
				if (mAllelorEventListener != null) mAllelorEventListener.onMessage(strMSG, objString);
				else { ALOG.d(TAG, "mAllelorEventListener is NULL"); }
			}	

			// Returning true marks every message as handled.
			return true;
		}
    });
    
    private void _dirChecker(String dir) {
		File f = new File(dir);
		if(!f.isDirectory()) {
			
			f.mkdirs();
		}

	}
    
    /**
     * Returns 1 when unzipping finishes and 0 when opening the file or unzipping throws.
     */
    public int UnZipRawData(String zipFile, String targetDirectory) {

		try {

			InputStream is = new FileInputStream(new File(zipFile)) ;

			CommonFunc.UnZipStream(is, targetDirectory, true, null);
		} catch (Exception e) {
			Log.e("Decompress", "unzip", e);
			return 0;
		}
		return 1;
	}
	
    public int eduSetTimeLimit( int limittime ) {
		return mAPI.SetTimeLimit(limittime) ;
	}
    
    public int eduGetTimeLimit() {
		return mAPI.GetTimeLimit() ;
	}
    
    public int eduSetText( int idx , String text ) {
		return mAPI.SetText(idx , text) ;
	}
    
    public String eduGetG2PResult( String text ) {
		return mAPI.GetG2PResult(text) ;
	}
    
    public int eduCheckLicense( String license ) {
		return mAPI.CheckLicense(license) ;
	}
    
    public int eduGetVoiceProfile() {
		return mAPI.GetVoiceProfile() ;
	}
    
    public int eduSetVoiceProfile( int idx) {
		return mAPI.SetVoiceProfile(idx) ;
	}
    
    public int eduGetPauseThreshold() {
		return mAPI.GetPauseThreshold() ;
	}
	
    public int eduSetPauseThreshold( int pt ) {
		return mAPI.SetPauseThreshold(pt) ;
	}
    
    public int eduGetImportanceWord( String recognizedText ) {
		return mAPI.GetImportanceWord(recognizedText) ;
	}
    
    public int eduSetLevel( int level ) {
		return mAPI.SetLevel(level) ;
	}	
	
    public int eduGetLevel() {
		return mAPI.GetLevel() ;
	}
		
	/**
	 * mHandler is registered before Create so events during creation reach it. The time limit is
	 * then set to 10, overriding any earlier eduSetTimeLimit; its return value is ignored and
	 * Create's is returned.
	 */
	public int eduCreate(String path) {				
		int ret = 0 ;			
		
	    mAPI.RegisterCallback(mHandler);
		ret = mAPI.Create(path) ;
		mAPI.SetTimeLimit(10);

		return ret ; 
	}
	public void eduSetLog( boolean enable) {
		// No-op.
	}

	/**
	 * A thrown exception is logged and reported as 0.
	 */
	public int eduRecordStart() {
		int ret = 0 ;
		try {
			ret = mAPI.RecordStart() ;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "[Debug] eduRecordStart is Exception - "
					+ e.getMessage());
		}
		ALOG.d(TAG, "ret : " + ret);
		return ret;
	}
	
	public int eduRecordStop() {
		int ret = 0 ;
		try {
			ret = mAPI.RecordStop() ;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "[Debug] eduRecordStop is Exception - "
					+ e.getMessage());
		}
		ALOG.d(TAG, "ret : " + ret);
		return ret;
	}
	
	
	public int eduRecognitionStart() 
	{
		int iStart = 0 ;
		try {
			iStart = mAPI.RecognitionStart() ;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "[Debug] eduRecognitionStart is Exception - "
					+ e.getMessage());
		}
		
		ALOG.d(TAG, "eduRecognitionStart : " + iStart);
		
		return iStart;
	}
	
	public int eduRecognitionStop() 
	{
		int eStop = 0 ;
		try {
			eStop = mAPI.RecognitionStop() ;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "[Debug] eduRecognitionStop is Exception - "
					+ e.getMessage());
		}
		
		ALOG.d(TAG, "eduRecognitionStop : " + eStop);
		
		return eStop;
	}

	/**
	 * Returns null when the engine has no result or its EPD_sample_cnt is below 1, and also after
	 * an exception, since pScoreJson is still null then.
	 */
	public String eduGetScore() 
	{
		String pScoreJson = null;
		
		try 
		{
			RecognitionResult pRecognitionResult = mAPI.GetScore() ;
			
			if (pRecognitionResult == null || pRecognitionResult.EPD_sample_cnt < 1) 
			{
				Log.e(TAG, "[Debug] eduGetScore is FAIL");
				return null;
			} 
			else 
			{
				Gson gson = new Gson();
				pScoreJson = gson.toJson(pRecognitionResult); 
			}
				
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			Log.e(TAG, "[Debug] eduGetScore is Exception - " + e.getMessage());
		}
		
		ALOG.d(TAG, "eduGetScore : " + pScoreJson);
		
		return pScoreJson;
	}

	/**
	 * Rejected with 0 while recording. The batch runs synchronously on the calling thread; the
	 * result is fetched only when batchRet is 1, so the listener gets JSON only when both batchRet
	 * and the extra code are 1.
	 */
	public int eduRecognitionBatch(short [] aUserBuffer) 
	{
		int batchRet = 0 ;
		
		if ( mAPI.IsRecording() ) {
			Log.e(TAG, "Recording");
			return 0 ;
		}
		
		final AllelorSTT_pWrapper extraCode = new AllelorSTT_pWrapper();
		
		batchRet = mAPI.Batch(aUserBuffer, extraCode) ;
		
		Message message = mHandler.obtainMessage();
		message.what = VALUES_MESSAGE.BATCH_END;
		message.arg1 = batchRet;
		message.arg2 = extraCode.getIntVal();
		
		if (batchRet == 1) {
			RecognitionResult pRecognitionResult = mAPI.GetScore() ;
			message.obj = pRecognitionResult ;
		} else {
			message.obj = null;
		}
		
		// 메시지를 보낸다
		if (mHandler != null) {
			mHandler.sendMessage(message);
		}
		
		return batchRet;
	}

	public int eduRT_Init()
	{
		return mAPI.RT_Init();
	}
	
	public int eduRT_Destroy()
	{
		return mAPI.RT_Destroy();
	}
	
	public float[] eduRT_Extract(short [] aUserBuffer, int power)
	{
		return mAPI.RT_Extract(aUserBuffer, power);
	}
	
	public float[] eduRT_ExtractFrame(short [] aUserBuffer)
	{
		// The frame length passed is the whole array's length.
		return mAPI.RT_ExtractFrame(aUserBuffer, aUserBuffer.length);
	}
	
	public float[] eduRT_GetEnergy()
	{
		return mAPI.RT_GetEnergy();
	}
	
	public float[] eduRT_NormalizeEnergy(float[] aInputFeat)
	{
		// Defaults to normalizing over the whole input with the default option.
		return eduRT_NormalizeEnergy(aInputFeat, aInputFeat.length, VALUES_NORMALIZE.OPTION_DEFAULT);
	}
	
	public float[] eduRT_NormalizeEnergy(float[] aInputFeat, int alenRef, int aCoef)
	{
		return mAPI.RT_NormalizeEnergy(aInputFeat, alenRef, aCoef);
	}
	
	public float[] eduRT_NormalizeFrames(float[] aInputFeat)
	{
		// Same defaults as eduRT_NormalizeEnergy: whole input length and the default option.
		return eduRT_NormalizeFrames(aInputFeat, aInputFeat.length, VALUES_NORMALIZE.OPTION_DEFAULT);
	}
	
	public float[] eduRT_NormalizeFrames(float[] aInputFeat, int alenRef, int aCoef)
	{
		return mAPI.RT_NormalizeFrames(aInputFeat, alenRef, aCoef);
	}
	
	public short[] eduGetScoreEPDBuffer(int aIndex) 
	{	
		return mAPI.GetEPDBuffer(aIndex) ;		
	}
	
	public void eduDestory() 
	{
		mAPI.Destroy();	
	}

	/**
	 * Both results arrive as JSON and are parsed back into RecognitionResult. A null string parses
	 * to null, and the toString call that follows throws; the exception is caught, no message is
	 * posted and 0 is returned.
	 */
	public int eduAssessment(String pRefRecognitionResult,
									short [] aRefBuffer,
									String pUserRecognitionResult,
									short [] aUserBuffer) 
	{		
		int ret = 0 ;
		
		try {
			Gson gson = new Gson();			
			
			RecognitionResult mpRefRecognitionResult = gson.fromJson(pRefRecognitionResult, RecognitionResult.class);
			ALOG.d(TAG, "pRefRecognitionResult : " + mpRefRecognitionResult.toString());
			ALOG.d(TAG, "aRefBuffer : " + aRefBuffer.length);

			RecognitionResult mpUserRecognitionResult = gson.fromJson(pUserRecognitionResult, RecognitionResult.class);
			ALOG.d(TAG, "pUserRecognitionResult : " + mpUserRecognitionResult.toString());
			ALOG.d(TAG, "aUserBuffer : " + aUserBuffer.length);			

			int assessRet = mAPI.Assessment(mpRefRecognitionResult, aRefBuffer, mpUserRecognitionResult, aUserBuffer) ;
			
			// Posting ASSESSMENT_END lets the listener receive the assessment JSON through
			// mHandler as well as from this return value.
			Message message = mHandler.obtainMessage();
			message.what = VALUES_MESSAGE.ASSESSMENT_END;
			message.arg1 = assessRet;
			message.arg2 = 0;

			// The result is attached only on success, matching the arg1 check in mHandler.
			if (assessRet == 1) {
				AssessmentResult pAssessmentResult = mAPI.GetAssessmentResult();
				message.obj = pAssessmentResult;
			} else {
				message.obj = null;
			}

			// 메시지를 보낸다
			if (mHandler != null) {
				mHandler.sendMessage(message);
			}
			ret = assessRet;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "[Debug] eduAssessment is Exception - " + e.getMessage());
		}
		
		ALOG.d(TAG, "eduGetScore : " + ret);
		
		return ret;
	}
	
	/**
	 * Returns "" after an exception; Gson turns a null result into the string "null".
	 */
	public String eduGetAssessmentResult()
	{
		String pScoreJson = "";
		
		try 
		{
			AssessmentResult pAssessmentResult = mAPI.GetAssessmentResult() ;
			Gson gson = new Gson();
			pScoreJson = gson.toJson(pAssessmentResult);
			
			ALOG.i(TAG, "eduGetAssessmentResult : " + pScoreJson);			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			Log.e(TAG, "[Debug] eduGetAssessmentResult is Exception - " + e.getMessage());
			pScoreJson = "";
		}
		
		ALOG.d(TAG, "eduGetAssessmentResult : " + pScoreJson);
		
		return pScoreJson;
	}
	
	public int eduUnZip(String zipFile, String targetDirectory) 
    {
    	// 0 when the archive cannot be opened; failures inside the archive are only logged.
    	return UnZipRawData(zipFile, targetDirectory);
    }
}
