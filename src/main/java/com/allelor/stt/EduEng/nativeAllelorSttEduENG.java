/*
 * Declares the JNI entry points of the native engine as static methods, and loads the engine
 * library in a static initializer. The initializer runs when the class is first used, so the
 * library is loaded before any native call. The private constructor stops anyone from creating an
 * instance; the class serves only as a holder of static members. Result objects such as
 * RecognitionResult, AssessmentResult and ParagraphResult are created in Java and passed in for
 * the native side to fill. Single-element int arrays carry output states back to the caller.
 */
package com.allelor.stt.EduEng;

final class nativeAllelorSttEduENG {

    /**
     * Called from the API with an empty key string, and with 0 for both the mode and the key
     * length.
     */
    public static native int CheckLicense(String Data
            , String LPKey
            , int check_mode
            , int key_length);

    public static native int Create(String config);
    public static  native  int Destroy();

    public static native short[] GetAssessmentEPDBuffer(int index);

    public static native int GetAssessmentResult(AssessmentResult result);

    private static native int GetAssessmentResultSize();
    private static native int GetAssessmentWordResultSize();
    private static native int GetRecognitionResultSize();

    private static native int GetMAXLISTCNT();
    private static native int GetMAXLISTLEN();
    private static native int GetMAXRESULTCNT();
    private static native int GetMAXWORDCNT();
    private static native int GetMAXWORDLEN();

    private static native int sizeOfbool();
    private static native int sizeOfshortPt();

    public static native int GetLevel();
    public static native int GetVoiceProfile();
    public static native int SetVoiceProfile(int target);

    public static native int GetTimeLimit();
    public static native int SetTimeLimit(int target);

    public static native int GetPauseThreshold();
    public static native int SetPauseThreshold(int target);
    /**
     * Fills the given object in place. The API reads result_cnt from it afterwards to tell whether
     * any result exists.
     */
    public static native int GetScore(RecognitionResult result);
    public static native short[] GetScoreEPDBuffer(int index);
    public static native int GetImportanceWord(String word);

    /**
     * outState must have at least one element; the API reads the state from index 0.
     */
    public static native int RecognitionBatch(short[] data, int[] outState);
    /**
     * isEnd is 0 or 1; the API turns its Boolean into this int before calling.
     */
    public static native int RecognitionFrame(short[] data, int isEnd, int[] outState);
    public static native int SetLevel(int level);
    public static native int SetDebug(int level);
    public static native int GetCode();

    public static native int SetText(int iTextForm, String sText);
    public static native String GetG2PResult(String word);

    /**
     * Takes a result and its EPD samples for both the reference and the user. The API builds these
     * arrays from wrapper buffers, or the caller passes them in directly.
     */
    public static native int Assessment(RecognitionResult resultRef, short[] pParamRef, RecognitionResult resultUser, short[] pParamUser );

    public static native int Get_Grade_Score(int grade_level, int recog_score);

    //region RT
    public static native float[] RT_Extract(short[] pcm, int offset, int numData);
    public static native float[] RT_ExtractFrame(short[] pcm, int offset);
    public static native float[] RT_NormalizeEnergy(float[] energy, int nNframe, int type);
    public static native float[] RT_NormalizeFrames(float[] frames, int numFrames, int type);
    public static native float[] RT_GetEnergy();
    public static native int RT_Init();
    public static native int RT_Destroy();
    //endregion


    //region OTF
    public static native int OTF_Init(String configMain);
    public static native int OTF_Get_RejectThreshold();
    public static native int OTF_Set_RejectThreshold(int threshold);
    /**
     * Like RecognitionFrame, it returns a code and writes a state into outState, which the API
     * passes through without change.
     */
    public static native int OTF_RecogFrames(short[] frames, int frameCount,  int isEnd, int option, int[] outState);
    public static native int OTF_GetResult(ParagraphResult result);
    public static native int OTF_Destroy();
    //endregion

    private static final int R_EDU_ERROR_LICENSE = -1;
    /**
     * These values match VALUES_RETURN in the API class, from ERROR_LICENSE (-1) through
     * FAIL_GRADE_INIT (-7), plus FAIL (0) and SUCCESS (1).
     */
    private static final int R_EDU_ERROR_INIT = -2;
    private static final int R_EDU_ERROR_SETTEXT = -3;
    private static final int R_EDU_ERROR_LIMITS= -4;
    private static  final int R_EDU_ERROR_TEXT = -5;
    private static final int R_EDU_FAIL_ASSESSMENT = -6;
    private static final int R_EDU_FAIL_GRADE_INIT  = -7;
    private static final int R_EDU_FAIL = 0;
    private static final int R_EDU_SUCCESS = 1;

    private static final int L_ENG_MAX_WORD_CNT = 256;
    private static final int L_ENG_MAX_WORD_LEN = 32;
    private static final int L_ENG_MAX_LIST_CNT = 511;
    private static final int L_ENG_MAX_LIST_LEN = 256;
    private static final int L_ENG_MAX_RESULT_CNT = 10;

    static {
        // If the library cannot be found, this throws UnsatisfiedLinkError while the class
        // initializes, and no native method can be used.
        System.loadLibrary("AllelorSttEduENG");
    }

    private nativeAllelorSttEduENG() {

    }
}
