/*
 * Stand-in for the native speech engine libAllelorSttEduENG (the JNI side of
 * com.allelor.stt.EduEng.nativeAllelorSttEduENG). The real engine is not rebuilt: this
 * library holds no key and decodes nothing. CheckLicense always refuses, and every call
 * behind it answers as an unlicensed engine: status calls give R_EDU_ERROR_LICENSE, state
 * arrays get VALUES_RECOG_STATE.FAIL, result objects are left empty, and array or string
 * results are empty.
 */
#include <jni.h>

#define R_EDU_ERROR_LICENSE (-1)   /* nativeAllelorSttEduENG.R_EDU_ERROR_LICENSE */
#define LICENSE_INVALID_KEY 0      /* SELVYSTT_EDU_ENG_API.VALUES_LICENSE_RETURN.INVALID_KEY */
#define RECOG_STATE_FAIL (-1)      /* SELVYSTT_EDU_ENG_API.VALUES_RECOG_STATE.FAIL */

#define F(name) Java_com_allelor_stt_EduEng_nativeAllelorSttEduENG_##name

static jint refused(JNIEnv *env, jintArray outState) {
    if (outState != NULL && (*env)->GetArrayLength(env, outState) > 0) {
        jint state = RECOG_STATE_FAIL;
        (*env)->SetIntArrayRegion(env, outState, 0, 1, &state);
    }
    return R_EDU_ERROR_LICENSE;
}

JNIEXPORT jint JNICALL F(CheckLicense)(JNIEnv *env, jclass c, jstring data, jstring lpKey, jint mode, jint len) { return LICENSE_INVALID_KEY; }

JNIEXPORT jint JNICALL F(Create)(JNIEnv *env, jclass c, jstring config) { return R_EDU_ERROR_LICENSE; }
JNIEXPORT jint JNICALL F(Destroy)(JNIEnv *env, jclass c) { return R_EDU_ERROR_LICENSE; }

JNIEXPORT jint JNICALL F(GetAssessmentResult)(JNIEnv *env, jclass c, jobject result) { return R_EDU_ERROR_LICENSE; }

JNIEXPORT jint JNICALL F(GetLevel)(JNIEnv *env, jclass c) { return R_EDU_ERROR_LICENSE; }
JNIEXPORT jint JNICALL F(GetVoiceProfile)(JNIEnv *env, jclass c) { return R_EDU_ERROR_LICENSE; }
JNIEXPORT jint JNICALL F(SetVoiceProfile)(JNIEnv *env, jclass c, jint target) { return R_EDU_ERROR_LICENSE; }
JNIEXPORT jint JNICALL F(GetTimeLimit)(JNIEnv *env, jclass c) { return R_EDU_ERROR_LICENSE; }
JNIEXPORT jint JNICALL F(SetTimeLimit)(JNIEnv *env, jclass c, jint target) { return R_EDU_ERROR_LICENSE; }
JNIEXPORT jint JNICALL F(GetPauseThreshold)(JNIEnv *env, jclass c) { return R_EDU_ERROR_LICENSE; }
JNIEXPORT jint JNICALL F(SetPauseThreshold)(JNIEnv *env, jclass c, jint target) { return R_EDU_ERROR_LICENSE; }

JNIEXPORT jint JNICALL F(GetScore)(JNIEnv *env, jclass c, jobject result) { return R_EDU_ERROR_LICENSE; }
JNIEXPORT jshortArray JNICALL F(GetScoreEPDBuffer)(JNIEnv *env, jclass c, jint index) { return (*env)->NewShortArray(env, 0); }
JNIEXPORT jint JNICALL F(GetImportanceWord)(JNIEnv *env, jclass c, jstring word) { return R_EDU_ERROR_LICENSE; }

JNIEXPORT jint JNICALL F(RecognitionBatch)(JNIEnv *env, jclass c, jshortArray data, jintArray outState) { return refused(env, outState); }
JNIEXPORT jint JNICALL F(RecognitionFrame)(JNIEnv *env, jclass c, jshortArray data, jint isEnd, jintArray outState) { return refused(env, outState); }
JNIEXPORT jint JNICALL F(SetLevel)(JNIEnv *env, jclass c, jint level) { return R_EDU_ERROR_LICENSE; }
JNIEXPORT jint JNICALL F(SetDebug)(JNIEnv *env, jclass c, jint level) { return R_EDU_ERROR_LICENSE; }
JNIEXPORT jint JNICALL F(GetCode)(JNIEnv *env, jclass c) { return R_EDU_ERROR_LICENSE; }

JNIEXPORT jint JNICALL F(SetText)(JNIEnv *env, jclass c, jint textForm, jstring text) { return R_EDU_ERROR_LICENSE; }
JNIEXPORT jstring JNICALL F(GetG2PResult)(JNIEnv *env, jclass c, jstring word) { return (*env)->NewStringUTF(env, ""); }

JNIEXPORT jint JNICALL F(Assessment)(JNIEnv *env, jclass c, jobject resultRef, jshortArray ref, jobject resultUser, jshortArray user) { return R_EDU_ERROR_LICENSE; }
JNIEXPORT jint JNICALL F(Get_1Grade_1Score)(JNIEnv *env, jclass c, jint gradeLevel, jint recogScore) { return R_EDU_ERROR_LICENSE; }

JNIEXPORT jfloatArray JNICALL F(RT_1Extract)(JNIEnv *env, jclass c, jshortArray pcm, jint offset, jint numData) { return (*env)->NewFloatArray(env, 0); }
JNIEXPORT jfloatArray JNICALL F(RT_1ExtractFrame)(JNIEnv *env, jclass c, jshortArray pcm, jint offset) { return (*env)->NewFloatArray(env, 0); }
JNIEXPORT jfloatArray JNICALL F(RT_1NormalizeEnergy)(JNIEnv *env, jclass c, jfloatArray energy, jint nNframe, jint type) { return (*env)->NewFloatArray(env, 0); }
JNIEXPORT jfloatArray JNICALL F(RT_1NormalizeFrames)(JNIEnv *env, jclass c, jfloatArray frames, jint numFrames, jint type) { return (*env)->NewFloatArray(env, 0); }
JNIEXPORT jfloatArray JNICALL F(RT_1GetEnergy)(JNIEnv *env, jclass c) { return (*env)->NewFloatArray(env, 0); }
JNIEXPORT jint JNICALL F(RT_1Init)(JNIEnv *env, jclass c) { return R_EDU_ERROR_LICENSE; }
JNIEXPORT jint JNICALL F(RT_1Destroy)(JNIEnv *env, jclass c) { return R_EDU_ERROR_LICENSE; }

JNIEXPORT jint JNICALL F(OTF_1Init)(JNIEnv *env, jclass c, jstring configMain) { return R_EDU_ERROR_LICENSE; }
JNIEXPORT jint JNICALL F(OTF_1Get_1RejectThreshold)(JNIEnv *env, jclass c) { return R_EDU_ERROR_LICENSE; }
JNIEXPORT jint JNICALL F(OTF_1Set_1RejectThreshold)(JNIEnv *env, jclass c, jint threshold) { return R_EDU_ERROR_LICENSE; }
JNIEXPORT jint JNICALL F(OTF_1RecogFrames)(JNIEnv *env, jclass c, jshortArray frames, jint frameCount, jint isEnd, jint option, jintArray outState) { return refused(env, outState); }
JNIEXPORT jint JNICALL F(OTF_1GetResult)(JNIEnv *env, jclass c, jobject result) { return R_EDU_ERROR_LICENSE; }
JNIEXPORT jint JNICALL F(OTF_1Destroy)(JNIEnv *env, jclass c) { return R_EDU_ERROR_LICENSE; }
