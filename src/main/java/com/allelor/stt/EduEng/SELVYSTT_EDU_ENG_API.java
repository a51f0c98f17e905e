/*
 * Exposes the native phrase-assessment engine and the shared Recorder through one lazily created
 * singleton. Most methods log and forward straight to the native bindings. Create must return
 * SUCCESS before RecognitionStart, RecordStart or RecordGetBuffer will act; until then they return
 * the stored Create result or null. The two start methods hand the recorder one of two internal
 * handlers. The recognition handler feeds each recorded frame to the native frame recognizer and
 * turns the returned state into messages. The record handler passes recorder messages through
 * without recognition. Both handlers forward their messages to the single static handler set by
 * RegisterCallback.
 */
package com.allelor.stt.EduEng;

import android.os.Handler;
import android.os.Message;

import com.allelor.stt.eng.audio.IParamSetter;
import com.allelor.stt.eng.audio.Recorder;
import com.allelor.stt.eng.common.ALOG;

/*
 * SELVYSTT_EDU_ENG_API는 구문 평가를 수행하는 엔진 라이브러리로,
 * 라이센스 검사, 인식 및 녹음 기능을 제공한다.
 */

public class SELVYSTT_EDU_ENG_API implements ISELVYSTT_EDU_ENG_API, IParamSetter {

    //region interface
    public interface VALUES_RETURN {
        int SUCCESS = 1;
        int FAIL = 0;

        int ERROR_LICENSE = -1;   //LICENSE 오류
        int ERROR_INIT = -2;
        int ERROR_SETTEXT = -3;
        int ERROR_LIMITS  = -4;
        int ERROR_TEXT   = -5;

        int FAIL_ASSESSMENT = -6;
        int FAIL_GRADE_INIT = -7;
        int FAIL_INPUT_ERROR = -8;

        /**
         * These codes sit in the same set as the SUCCESS and error returns, but none of the code
         * here returns or checks them.
         */
        int OTF_DECTECT = 12;
        int OTF_RESULT = 13;
        int OTF_ENDED = 14;
    }

    public interface VALUES_LICENSE_RETURN {
        int INVALID_KEY = 0;
        int INVALID_SYSTEM = -1;
        int INVALID_PRODUCT = -2;
        int INVALID_CHANNEL = -3;
        int DATE_EXPIRED = -4;
        int NOT_EXIST = -5;
        int FAIL_UNKNOWN = -6;
        int OK = 1;
    }

    public interface VALUES_TEXT_FORMATS {
        int LIST = 0;
        int CHUNCK = 1;
    }


    /**
     * RECORDING_STOP and JOB_END share the value 1102, so the handlers treat a message carrying
     * either constant as JOB_END.
     */
    public interface VALUES_MESSAGE {
        int WM_USER = 0;
        int RECOGNITION_END = 1000;
        int RECORD_TIMELIMIT = 1001;
        int RECORDING_BUFFER = 1002;

        int RECORDING_START = 1100;
        int RECORDING_STOP = 1102;

        int JOB_START = 1101;
        int JOB_END = 1102;
        int BATCH_END = 1005;
        int ASSESSMENT_END = 1006;
    }

    public interface VALUES_VOICE_PROFILES {
        int Male = 0;
        int Female = 1;
        int Child = 2;

        int All = 3;

    }

    /**
     * These states come back in outState[0] from the native frame recognizer, and
     * mRecognitionHandler uses them to decide whether recording goes on.
     */
    public interface VALUES_RECOG_STATE {
        int FAIL = -1;
        int FRAME_RECORDING = 0;
        int RECOG_SUCCESS = 1;
        int RECOG_REJECT = 2;
        int EPD_FAIL = 3;
        int TIME_OVER = 4;
        int FRAME_ERROR = 5;
    }

    /**
     * OPTION_DEFAULT, OPTION_3 and OPTION_4 all hold 3, so passing any of them gives the same
     * native argument.
     */
    public interface VALUES_NORMALIZE {
        int OPTION_DEFAULT = 3;
        int OPTION_1 = 1;
        int OPTION_2 = 2;
        int OPTION_3 = 3;
        int OPTION_4 = 3;
    }

    public interface REC_RETURN_TYPE {
        int R_REC_FAIL = 0;
        int R_REC_SUCESS = 1;
        int R_REC_STARTED = 2;
    }
    //endregion

    //region Checking Instance

    private static Handler mCallbackHandler;

    /**
     * Holds the last value returned by Create and is reset to 0 by Destroy. For example, if Create
     * returned ERROR_LICENSE (-1), RecognitionStart returns -1 without starting the recorder.
     */
    private int mIsCreated = 0;

    /**
     * Holder class: INSTANCE is built when getInstance first touches Lazy. Both Handler fields are
     * built with the constructor that binds to the calling thread's Looper, so that first call
     * must come from a thread that has a Looper.
     */
    public static class Lazy {
        private static final SELVYSTT_EDU_ENG_API INSTANCE = new SELVYSTT_EDU_ENG_API();

        private Lazy() {}
    }

    public static SELVYSTT_EDU_ENG_API getInstance() {
        return Lazy.INSTANCE;
    }
    //endregion

    //region Handler

    private final Handler mRecognitionHandler = new Handler(new Handler.Callback() {

        // Runs on the Looper thread for each recorder message. It builds one message for the
        // registered callback and may stop the recorder when recognition finishes.
        @Override
        public boolean handleMessage(Message fromRecorder) {
            ALOG.d("mRecognitionHandler what : " + fromRecorder.what + ", arg1 : " + fromRecorder.arg1 + ", arg2 : " + fromRecorder.arg2    );

            // Returning true consumes the message, so no frame reaches the native recognizer while
            // no callback is registered.
            if(mCallbackHandler == null)
            {
                ALOG.d("mRecognitionHandler mCallbackHandler is null");
                return true;
            }

            try {
                Message callMessage = mCallbackHandler.obtainMessage();
                callMessage.what = fromRecorder.what;
                // A one-element array acts as the native out parameter for the recognition state.
                int[] outState = new int[1];
                outState[0] = 0;

                switch (fromRecorder.what) {
                    case VALUES_MESSAGE.RECORD_TIMELIMIT:
                        break;

                    case VALUES_MESSAGE.RECORDING_BUFFER:
                        short[] original = (short[]) fromRecorder.obj;

                        // The flag 0 marks the frame as not final; the end of speech is left to
                        // the engine's state result.
                        int nRet = nativeAllelorSttEduENG.RecognitionFrame(original, 0, outState);
                        ALOG.d("mRecognitionHandler : " + fromRecorder.what + ", nRet : " + nRet + ", outState : " + outState[0]  );

                        callMessage.what = fromRecorder.what;
                        callMessage.arg1 = nRet;
                        callMessage.arg2 = outState[0];
                        callMessage.obj = null;

                        // On a native error the recorder stops, and the message becomes
                        // RECOGNITION_END. It keeps the error code in arg1 and the state in arg2.
                        if (nRet != VALUES_RETURN.SUCCESS) {
                            Recorder.getIntance().Stop();
                            callMessage.what = VALUES_MESSAGE.RECOGNITION_END;
                            break;
                        }

                        switch (outState[0]) {
                            // A finished utterance: the score is read from the engine, then the
                            // recorder stops.
                            case VALUES_RECOG_STATE.RECOG_SUCCESS:
                                callMessage.what = VALUES_MESSAGE.RECOGNITION_END;
                                RecognitionResult recognitionResult = new RecognitionResult();

                                nativeAllelorSttEduENG.GetScore(recognitionResult);

                                ALOG.d("mRecognitionHandler : " + fromRecorder.what + ", nRet : " + callMessage.arg1 + ", result_cnt : " + recognitionResult.result_cnt);

                                callMessage.obj = recognitionResult;

                                Recorder.getIntance().Stop();
                                // Drops frames that are already queued, so none of them reaches
                                // the recognizer after the result has been taken.
                                mRecognitionHandler.removeMessages(VALUES_MESSAGE.RECORDING_BUFFER);

                                break;

                            // The engine's time-over state is reported to the caller as
                            // RECORD_TIMELIMIT, with no result object.
                            case VALUES_RECOG_STATE.TIME_OVER:
                                Recorder.getIntance().Stop();
                                mRecognitionHandler.removeMessages(VALUES_MESSAGE.RECORDING_BUFFER);
                                callMessage.what = VALUES_MESSAGE.RECORD_TIMELIMIT;
                                callMessage.obj = null;
                                break;

                            case VALUES_RECOG_STATE.RECOG_REJECT:
                                callMessage.what = VALUES_MESSAGE.RECOGNITION_END;
                                callMessage.obj = null;
                                Recorder.getIntance().Stop();
                                mRecognitionHandler.removeMessages(VALUES_MESSAGE.RECORDING_BUFFER);
                                break;

                            // Still listening: the message stays RECORDING_BUFFER with arg1
                            // SUCCESS and arg2 0, and it carries a new array copied from the
                            // frame.
                            case VALUES_RECOG_STATE.FRAME_RECORDING:
                                callMessage.obj = original.clone();
                                break;

                            // EPD failure and any unknown state end the session as RECOGNITION_END
                            // with no result. arg2 still holds the state, so the receiver can tell
                            // these cases apart.
                            case VALUES_RECOG_STATE.EPD_FAIL:
                            default:
                                Recorder.getIntance().Stop();
                                mRecognitionHandler.removeMessages(VALUES_MESSAGE.RECORDING_BUFFER);
                                callMessage.what = VALUES_MESSAGE.RECOGNITION_END;
                                callMessage.obj = null;
                                break;
                        }
                        break;

                    // Detaches the recorder from its callback and empties this handler's queue.
                    // The message is still forwarded as JOB_END, but arg1, arg2 and obj are not
                    // copied in this branch.
                    case VALUES_MESSAGE.JOB_END:
                        Recorder.getIntance().SetCallbackHandler(null);
                        if (mRecognitionHandler != null) {
                            mRecognitionHandler.removeCallbacksAndMessages(null);
                            mRecognitionHandler.removeCallbacks(null);
                        }
                        break;

                    // Any other recorder message is forwarded with its what, arg1, arg2 and obj
                    // unchanged.
                    default:
                        callMessage.what = fromRecorder.what;
                        callMessage.arg1 = fromRecorder.arg1;
                        callMessage.arg2 = fromRecorder.arg2;
                        callMessage.obj = fromRecorder.obj;
                        break;
                }

                if(mCallbackHandler != null) {
                    mCallbackHandler.sendMessage(callMessage);
                }
            }
            catch(Exception e){
                e.printStackTrace();
                ALOG.e("_LIB","[Exception]mRecognitionHandler : "+e.getMessage());
            }

            return true;
        }
    });

    /**
     * Handler for plain recording started by RecordStart. It copies what, arg1 and arg2 from each
     * recorder message and forwards it without calling the recognizer.
     */
    private final Handler mRecordHandler= new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message fromRecorder) {
            ALOG.d("mRecordHandler what : " + fromRecorder.what + ", arg1 : " + fromRecorder.arg1 + ", arg2 : " + fromRecorder.arg2    );

            if(mCallbackHandler == null)
            {
                ALOG.d("mRecordHandler mCallbackHandler is null");
                return true;
            }
            try {
                Message callMessage = mCallbackHandler.obtainMessage();
                callMessage.what = fromRecorder.what;
                callMessage.arg1 = fromRecorder.arg1;
                callMessage.arg2 = fromRecorder.arg2;

                switch (fromRecorder.what) {
                    // The frame object is attached only when the recorder supplied one; otherwise
                    // obj stays as obtainMessage left it.
                    case VALUES_MESSAGE.RECORDING_BUFFER:
                        if(fromRecorder.obj != null)
                        {
                            callMessage.obj = fromRecorder.obj;
                        }
                        break;
                    case VALUES_MESSAGE.JOB_END:
                        Recorder.getIntance().SetCallbackHandler(null);
                        if (mRecordHandler != null) {
                            mRecordHandler.removeCallbacksAndMessages(null);
                            mRecordHandler.removeCallbacks(null);
                        }
                        break;

                    // Messages of other types are still forwarded with what and both args, but
                    // their obj is not copied.
                    default:
                        ALOG.d("mRecordHandler not use type : " + fromRecorder.what);
                        break;
                }

                if(mCallbackHandler != null) {
                    mCallbackHandler.sendMessage(callMessage);
                }
            }
            catch(Exception e){
                e.printStackTrace();
                ALOG.e("_LIB","[Exception]mRecordHandler : "+e.getMessage());
            }

            return true;
        }
    });

    //endregion

    /**
     * 허용된 라이센스를 확인한다.
     *
     * @param configLicense 라이센스 설정
     * @return VALUES_LICENSE_RETURN 값
     * INVALID_KEY = 0;
     * INVALID_SYSTEM = -1;
     * INVALID_PRODUCT = -2;
     * INVALID_CHANNEL = -3;
     * DATE_EXPIRED = -4;
     * NOT_EXIST = -5;
     * FAIL_UNKNOWN = -6;
     * OK = 1;
     */
    @Override
    public int CheckLicense(String configLicense) {
        ALOG.simple();
        // Only the configuration string is passed; the key argument is an empty string, and the
        // mode and length are both 0.
        return nativeAllelorSttEduENG.CheckLicense(configLicense, "",  0, 0);
    }

    /**
     * Engine 리소스를 생성한다.
     *
     * @param configMain
     * @return 생성 결과 (1 이면 생성됨)
     */
    @Override
    public int Create(String configMain) {
        ALOG.simple();
        // The stored result gates the start methods and RecordGetBuffer; only SUCCESS (1) lets
        // them proceed.
        mIsCreated = nativeAllelorSttEduENG.Create(configMain);
        return mIsCreated;
    }

    /**
     * Engine 리소스를 해제한다.
     */
    @Override
    public int Destroy() {
        ALOG.simple();
        // The flag is cleared before the native call, so the start methods refuse to run even if
        // the native destroy reports a failure.
        mIsCreated = 0;
        return nativeAllelorSttEduENG.Destroy();
    }

    public int GetCode() {
        return nativeAllelorSttEduENG.GetCode();
    }

    @Override
    public AssessmentResult GetAssessmentResult () {
        ALOG.simple();
        AssessmentResult assessmentResult = new AssessmentResult();

        // Any native return other than 1 gives null instead of a partly filled result.
        if(nativeAllelorSttEduENG.GetAssessmentResult(assessmentResult) != 1) {
            return null;
        }

        return assessmentResult;
    }

    @Override
    public short[] GetEPDBuffer(int index) {
        ALOG.simple();
        // Reads the EPD buffer kept by the score step, not the one kept by assessment.
        return nativeAllelorSttEduENG.GetScoreEPDBuffer(index);
    }

    @Override
    public String GetG2PResult(String word) {
        ALOG.simple();
        return nativeAllelorSttEduENG.GetG2PResult(word);
    }

    @Override
    public int GetImportanceWord(String word) {
        ALOG.simple();
        return nativeAllelorSttEduENG.GetImportanceWord(word);
    }

    /**
     * 현재의 인식 임계치 레벨 값을 반환한다.
     *
     * @return 인식 임계치 레벨
     */
    @Override
    public int GetLevel( ) {
        ALOG.simple();
        return nativeAllelorSttEduENG.GetLevel();
    }

    /**
     * 현재의 휴지(pause) 임계값을 반환한다.
     */
    @Override
    public int GetPauseThreshold() {
        ALOG.simple();
        return nativeAllelorSttEduENG.GetPauseThreshold();
    }

    @Override
    public RecognitionResult GetScore( ) {
        ALOG.simple();
        RecognitionResult recognitionResult = new RecognitionResult();
        nativeAllelorSttEduENG.GetScore(recognitionResult);

        // A result with no entries (result_cnt of zero or less) is reported as null.
        if(recognitionResult.result_cnt <= 0) {
            return null;
        }

        return recognitionResult;
    }

    @Override
    public int GetTimeLimit() {
        ALOG.simple();
        return nativeAllelorSttEduENG.GetTimeLimit();
    }

    @Override
    public int GetVoiceProfile() {
        ALOG.simple();
        return nativeAllelorSttEduENG.GetVoiceProfile();
    }

    /**
     * Same native call as Get_Grade_Score, but without the log line.
     */
    public int GetGradeScore(int grade, int score) {
        return nativeAllelorSttEduENG.Get_Grade_Score(grade, score);
    }

    @Override
    public int Get_Grade_Score(int grade, int score) {
        ALOG.simple();
        return nativeAllelorSttEduENG.Get_Grade_Score(grade, score);
    }

    //녹음사용 여부
    @Override
    public boolean IsRecording() {
        return Recorder.getIntance().IsRecording();
    }

    @Override
    public int OTF_Get_RejectThreshold() {
        ALOG.simple();
        return nativeAllelorSttEduENG.OTF_Get_RejectThreshold();
    }

    @Override
    public int OTF_Set_RejectThreshold(int rejectThreshold) {
        ALOG.simple();
        return nativeAllelorSttEduENG.OTF_Set_RejectThreshold(rejectThreshold);
    }

    @Override
    public int OTF_Destroy() {
        ALOG.simple();
        return nativeAllelorSttEduENG.OTF_Destroy();
    }

    @Override
    public int OTF_Init(String configMain) {
        ALOG.simple();
        return nativeAllelorSttEduENG.OTF_Init(configMain);
    }

    @Override
    public ParagraphResult OTF_GetResult() {
        ALOG.simple();
        ParagraphResult result = new ParagraphResult();
        nativeAllelorSttEduENG.OTF_GetResult(result);
        return result;
    }

    @Override
    public int OTF_RecogFrames(short[] buf, int len, int isEnd, int parameter, int[] result) {
        ALOG.simple();
        return nativeAllelorSttEduENG.OTF_RecogFrames(buf, len, isEnd, parameter, result);
    }

    @Override
    public int RecognitionFrame(short[] shorts, Boolean isEnd, int[] result) {
        ALOG.simple();
        // isEnd is unboxed here, so passing null throws NullPointerException. The native code gets
        // a copy of the samples.
        int endFlag = (isEnd) ? 1 : 0;
        return nativeAllelorSttEduENG.RecognitionFrame(shorts.clone(), endFlag, result);
    }

    //비동기 방식 pcm으로 처리...
    @Override
    public int RecognitionStart() {
        ALOG.simple();

        if(mIsCreated != VALUES_RETURN.SUCCESS)
        {
            return mIsCreated;
        }

        // Recorded frames arrive at mRecognitionHandler as RECORDING_BUFFER messages and are
        // recognized one by one there.
        return Recorder.getIntance().Start(mRecognitionHandler, true);
    }

    @Override
    public int RecognitionStop() {
        ALOG.simple();
        // Stops only the recorder and always returns 1. Frames already queued on
        // mRecognitionHandler are not removed here, so they can still be handled.
        Recorder.getIntance().Stop();
        return 1;
    }

    @Override
    public int RT_Destroy() {
        ALOG.simple();
        return nativeAllelorSttEduENG.RT_Destroy();
    }

    @Override
    public float[] RT_Extract(short[] frames, int option) {
        ALOG.simple();
        // The two-argument RT overloads pass VALUES_NORMALIZE.OPTION_DEFAULT as the second option.
        return nativeAllelorSttEduENG.RT_Extract(frames, option, VALUES_NORMALIZE.OPTION_DEFAULT);
    }

    @Override
    public float[] RT_Extract(short[] frames, int option, int option2) {
        ALOG.simple();
        return nativeAllelorSttEduENG.RT_Extract(frames, option, option2);
    }

    @Override
    public float[] RT_ExtractFrame(short[] pcm, int offset) {
        return nativeAllelorSttEduENG.RT_ExtractFrame(pcm, offset);
    }

    @Override
    public float[] RT_GetEnergy() {
        ALOG.simple();
        return nativeAllelorSttEduENG.RT_GetEnergy();
    }

    @Override
    public int RT_Init() {
        ALOG.simple();
        return nativeAllelorSttEduENG.RT_Init();
    }

    @Override
    public float[] RT_NormalizeEnergy(float[] frames, int option) {
        ALOG.simple();
        return nativeAllelorSttEduENG.RT_NormalizeEnergy(frames, option, VALUES_NORMALIZE.OPTION_DEFAULT);
    }

    @Override
    public float[] RT_NormalizeEnergy(float[] frames, int option, int option2) {
        ALOG.simple();
        return nativeAllelorSttEduENG.RT_NormalizeEnergy(frames, option, option2);
    }

    @Override
    public float[] RT_NormalizeFrames(float[] frames, int option) {
        ALOG.simple();
        return nativeAllelorSttEduENG.RT_NormalizeFrames(frames, option, VALUES_NORMALIZE.OPTION_DEFAULT);
    }

    @Override
    public float[] RT_NormalizeFrames(float[] frames, int option, int option2) {
        ALOG.simple();
        return nativeAllelorSttEduENG.RT_NormalizeFrames(frames, option, option2);
    }

    public int SetDebug(int nType) {
        ALOG.simple();
        return nativeAllelorSttEduENG.SetDebug(nType);
    }

    /**
     * 현재의 인식 임계치 레벨 값을 변경한다.
     *
     * @param thresholdLevel
     * @return SUCCESS
     * FAIL
     */
    @Override
    public int SetLevel(int thresholdLevel){
        ALOG.simple();
        return nativeAllelorSttEduENG.SetLevel(thresholdLevel);
    }

    @Override
    public int SetParameter(int id, int val) {
        ALOG.simple();
        // Recorder parameters are held by the Recorder, not by the native engine.
        return Recorder.getIntance().SetParameter(id, val);
    }

    @Override
    public int GetParameter(int id) {
        ALOG.simple();
        return Recorder.getIntance().GetParameter(id);
    }

    @Override
    public int ReSetParameterDefault(int id) {
        ALOG.simple();
        return Recorder.getIntance().ReSetParameterDefault(id);
    }

    /**
     * 휴지(pause) 임계값을 변경한다.
     *
     * @param timeOut
     */
    @Override
    public int SetPauseThreshold(int timeOut) {
        ALOG.simple();
        return nativeAllelorSttEduENG.SetPauseThreshold(timeOut);
    }

    @Override
    public int SetText(int iTextForm, String text) {
        ALOG.simple();

        ALOG.d("SetText iTextForm(" + iTextForm + "): "+ text);

        return nativeAllelorSttEduENG.SetText(iTextForm, text);
    }

    /**
     * 인식 시간 제한을 변경하고, 엔진에 적용된 값을 녹음기에도 설정한다.
     *
     * @param timeLimit
     */
    @Override
    public int SetTimeLimit(int timeLimit) {
        ALOG.simple();
        // The recorder is given the limit read back from the engine, so it follows whatever value
        // the engine actually stored, even if that differs from timeLimit.
        int ret = nativeAllelorSttEduENG.SetTimeLimit(timeLimit);
        Recorder.getIntance().SetTimeLimit(nativeAllelorSttEduENG.GetTimeLimit());
        return ret;
    }

    @Override
    public int SetVoiceProfile(int type) {
        ALOG.simple();
        return nativeAllelorSttEduENG.SetVoiceProfile(type);
    }

    /**
     * Turns two wrappers into the native assessment arguments: the RecognitionResult held as each
     * wrapper's object, and the samples in its EPD buffer. A missing EPD buffer returns
     * ERROR_LIMITS. A wrong object type or a null wrapper throws, which is caught and returns
     * FAIL.
     */
    public int Assessment(AllelorSTT_pWrapper pWrapperReference, AllelorSTT_pWrapper pWrapperUser) {

        try {
            if (pWrapperReference.getBufEPD() == null) {
                ALOG.e("_LIB", "[FAIL]Reference buf null");
                return VALUES_RETURN.ERROR_LIMITS;
            }

            if (pWrapperUser.getBufEPD() == null) {
                ALOG.e("_LIB", "[FAIL]User buf null");
                return VALUES_RETURN.ERROR_LIMITS;
            }

            RecognitionResult recognitionResultRef = (RecognitionResult) pWrapperReference.getObject();

            // Same unpacking as getBufShortEPD: position / 2 samples are read from the start, then
            // the position is put back. For example, 3200 bytes give 1600 shorts.
            int idx2 = pWrapperReference.getBufEPD().position();
            short[] arrRef = new short[idx2 / 2];
            pWrapperReference.getBufEPD().rewind();
            pWrapperReference.getBufEPD().asShortBuffer().get(arrRef);
            pWrapperReference.getBufEPD().position(idx2);

            RecognitionResult recognitionResultUser = (RecognitionResult) pWrapperUser.getObject();

            idx2 = pWrapperUser.getBufEPD().position();
            short[] arrParamUser = new short[idx2 / 2];
            pWrapperUser.getBufEPD().rewind();
            pWrapperUser.getBufEPD().asShortBuffer().get(arrParamUser);
            pWrapperUser.getBufEPD().position(idx2);


            return nativeAllelorSttEduENG.Assessment(recognitionResultRef, arrRef, recognitionResultUser, arrParamUser);

        } catch (Exception e) {
            e.printStackTrace();

            ALOG.e("_LIB", "[FAIL]Exception input data : "+e.getMessage());

            return VALUES_RETURN.FAIL;
        }
    }

    @Override
    public int Assessment(RecognitionResult resultRef, short[] arrRef, RecognitionResult resultUser, short[] arrUser) {
        ALOG.simple();
        return nativeAllelorSttEduENG.Assessment(resultRef, arrRef, resultUser, arrUser);
    }

    @Override
    public int Batch(short[] original, AllelorSTT_pWrapper pWrapper) {
        ALOG.simple();
        int[] outState = new int[1];

        // The native batch call gets a copy of the samples. Its state output goes into the
        // wrapper's int value, while the call's return code is returned.
        int nRet = nativeAllelorSttEduENG.RecognitionBatch(original.clone(), outState);

        pWrapper.setIntVal(outState[0]);

        return nRet;
    }

    //녹음 시작 (비동기 방식)
    @Override
    public int RecordStart() {

        // Checked before logging, so a refused start leaves no log line.
        if(mIsCreated != VALUES_RETURN.SUCCESS)
        {
            return mIsCreated;
        }

        ALOG.simple();
        return Recorder.getIntance().Start(mRecordHandler, true);
    }

    //녹음 종료(비동기 방식)
    @Override
    public int RecordStop(){
        ALOG.simple();
        Recorder.getIntance().Stop();
        return 1;
    }

    // 녹음된 데이터 받기
    public short[] RecordGetBuffer() {

        // Gives null until Create has returned SUCCESS.
        if(mIsCreated != VALUES_RETURN.SUCCESS)
        {
            return null;
        }

        return Recorder.getIntance().GetBuffer();
    }

    public void RegisterCallback(Handler handler)
    {
        ALOG.simple();
        // Because the field is static, this handler receives messages from both internal handlers.
        // Passing null makes them drop all later messages.
        mCallbackHandler = handler;
    }
}
