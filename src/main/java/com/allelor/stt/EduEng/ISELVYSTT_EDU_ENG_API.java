package com.allelor.stt.EduEng;

/**
 * Most int calls report success as 0, but Batch documents 5 both for the end and for an error, so
 * that code alone cannot separate the two.
 */
public interface ISELVYSTT_EDU_ENG_API {
    /**
     * Interface fields are implicitly public static final; as a compile-time constant this string
     * is inlined into callers, which must be recompiled if it changes.
     */
    static final String PRODUCT_NAME = "AllelorEduENG";
    /**
     * Also a compile-time constant, so callers in other classes keep the old number until they are
     * recompiled.
     */
    static final int PRODUCT_CODE = 4;

    abstract int CheckLicense(String key);

    /**
     * Create(): STT ENG 시작.
     * 
     * @param path javabinary의 경로
     * @return true(0) : 생성 성공
     *         false : 생성오류
     * 
     * @see #Destroy() 
     */
    abstract int Create(String path);

    /**
     * Destroy(): STT ENG 종료.
     * 
     * @return true(0) : 종료 성공
     *         false : 종료오류
     * 
     * @see #Create(String)
     */
    abstract int Destroy();

    /**
     * SetText(): 학습문장 설정.
     *
     * @param index 학습문장 인덱스
     * @param text 학습문장 정보
     * @return true(0) : 성공
     *         false : 오류
     *
     */
    abstract int SetText(int index, String text);

    /**
     * RecordStart(): 음성 녹음 시작.
     * 
     * @return true(0) : 시작 성공
     *         false : 시작오류
     * 
     * @see #RecordStop() 
     */
    abstract int RecordStart();

    /**
     * RecordStop(): 음성 녹음 종료.
     * 
     * @return true(0) : 종료 성공
     *         false : 종료오류
     * 
     * @see #RecordStart() 
     */
    abstract int RecordStop();

    /**
     * IsRecording(): 음성 녹음상태 확인.
     * 
     * @return true(1) : Recording 중
     *         false(0) : Recording 대기
     * 
     * @see #RecordStart() 
     */
    abstract boolean IsRecording();

    /**
     * RecognitionStart(): 음성 인식 시작.
     * 
     * @return true(0) : 시작 성공
     *         false : 시작오류
     */
    abstract int RecognitionStart();

    /**
     * RecognitionStop(): 음성 인식 종료.
     * 
     * @return true(0) : 종료 성공
     *         false : 종료오류
     */
    abstract int RecognitionStop();

    /**
     * RecognitionFrame(): 프레임 입력.
     * 
     * @param frame : 음성 신호
     * @return true( != -1) : 끝: 0(사용않함), 시작: 3(사용않함), 음성: 인식결과
     * @return false : 오류(NULL 포인터, 인식되지 않음)
     */
    abstract int RecognitionFrame(short[] frame, Boolean is_last, int[] zero_frame_pos);

    /**
     * Batch(): 음성파일 입력.
     * 
     * @param rawSpeech : 음성 신호
     * @return ePCBatchRec : 0(사용않함), 1(사용않함), 2(사용않함), 3: 음성, 4(사용않함), 5: 끝
     * @return 5 : 오류(NULL 포인터, 인식되지 않음)
     */
    abstract int Batch(short[] rawSpeech, AllelorSTT_pWrapper pWrapper);

    abstract public short[] GetEPDBuffer(int headerSec);

    /**
     * GetScore(): 인식된 결과 중 최상위 스코어(Rank 0) 얻기.
     * 
     * @return instance of RecognitionResult : 인식결과
     * 
     * Prarm : missing_word, score, seq_score, accuracy, decor 파라미터는 해당 index 에 point 를 넘겨 줘야 한다. <br>
     *         총 단어별 개수 : ((WordCount+1) * (MaxWordLength+1))<br>
     *         Sample >> TotalScorePerWords = (73 * 9) <br>
     * <br>
     *         missing_word : 0(인식된 단어), 1(누락된 단어) <br>
     *         score : Word별 score <br>
     *         seq_score : WordSequence별 score <br>
     *         accuracy : 발음정확도 score <br>
     *         decor : 0 (pause), 1 (betweem 2 words), 2 (before • at the beginning of the sentence.) <br>
     * 
     */
    abstract RecognitionResult GetScore();

    /**
     * GetG2PResult(): g2p 결과 얻기.
     * 
     * @param szWord : input word
     * @return String : 생성한 g2p 결과
     */
    abstract String GetG2PResult(String szWord);

    /**
     * GetImportanceWord(): 주요단어 keyword 얻기.
     * 
     * @return 주요 Word SequenceNumber
     */
    abstract int GetImportanceWord(String word);

    /**
     * GetAssessmentResult() : 인식된 결과 중 최상위 스코어(Rank 0) 얻기.
     *
     * @return instance of AssessmentResult : 인식결과
     */
    abstract AssessmentResult GetAssessmentResult();

    /**
     * Two result-and-speech pairs of identical types: swapping reference and test still compiles,
     * so the argument order must be kept by hand.
     */
    abstract int Assessment(RecognitionResult reference, short[] refSpeech, RecognitionResult test, short[] tstSpeech);

    /**
     * OTF_Init() : On_the_fly 인식 시작.
     *
     * @param szPath 라이선스 파일 경로
     * @return 0  : 성공
     *          그 외 : 실패
     */
    abstract int OTF_Init(String szPath);

    /**
     * OTF : RejectThreshold 획득
     */
    abstract int OTF_Get_RejectThreshold();

    /**
     * OTF : RejectThreshold 설정
     * @param threshold 설정 값
     */
    abstract int OTF_Set_RejectThreshold(int threshold);

    /**
     * OTF_Destroy() : On_the_fly 인식 종료.
     */
    abstract int OTF_Destroy();

    /**
     * OTF_RecogFrames() : On_the_fly 입력.
     * @param rawSpeech 입력 speech
     * @param len 입력 speech 길이
     * @return 현재 채점 : 필독문장인식된 음소 수(on-the-fly 는 stop_type 항목은 의미 없음)
     *          자유발화(프리스피치) fale 와 현재 reject 된 패턴이 있은 경우 0 리턴
     *          필독문장인식된 음소 수(on-the-fly 는 stop_type 항목은 의미 없음)
     *          그 외 :. 다음과 같이 정의됨.(_mthr_buff_ret_)
     *
                typedef enum
                {
                    _mthr_buff_ret_e_ok,              // 0
                    _mthr_buff_ret_e_extracted,   // 1
                    _mthr_buff_ret_e_modeling,    // 2
                    _mthr_buff_ret_e_matching,    // 3
                    _mthr_buff_ret_e_quit,        // 4
                    _mthr_buff_ret_e_all_quit,    // 5
                    _mthr_buff_ret_e_matching_ok, // 6
                } _mthr_buff_ret_t_;

     *
     */
    abstract int OTF_RecogFrames(short[] rawSpeech, int len, int dataType, int stop_type, int[] zero_frame_pos);

    /**
     * OTF_GetResult() : on-the-fly 채점결과 리턴.
     * @return 채점결과는 suymchat_common.h 참조하면 만약 음성인식 전체 시퀀스 길이가 50 이라다면.
     *
     *         outScore = 76.3;
     *         utterance_score = 80.22;
     *         numofWordMatrix = 51 * 8;
     *         Word_misspelling = null;
     *         WordScore = {69, 69, 65, 90, 66, 78, 30, 79, 78, 96, 58, 61, 89,
     *         89, 76, 87, 95, 100, 38, 61, 70, 82, 80, 88, 78, 25, 68, 61, 62,
     *         96, 76, 68, 95, 95, 65, 86, 100, 100, 39, 65, 72, 84, 82, 90, 84,
     *         28, 62, 70, 68, 57, 75, 72, 32, 48, 45, 36, 81, 45, 45, 16, 40,
     *         34, 36, 39, 26, 56, 38, 42, 42, 44, 33, 15, 25, 13, 24, 17, 59, 26, 38, 5, 35, 16, 40, 34, 58, 28, 12,
     *         21, 9, 40, 35, 35, 51, 25, 6, 11, 3, 4, 5, 3, 4, 4, 4, 3, 3, 6, 6, 3, 4, 4, 2, 4, 5, 3, 4, 16, 3, 5, 16,
     *         27, 33, 34, 34, 26, 10, 5, 8, 27, 13, 2, 15, 19, 19, 32, 6, 23, 32, 19, 28, 10, 15, 6, 39, 1, 53, 26, 3,
     *         12, 28, 74, 41, 25, 28, 33, 60, 38, 34, 51, 41, 42, 26, 34, 56, 41, 91, 77, 41, 87, 64, 58, 52, 29, 21,
     *         25, 28, 31, 47, 66, 10, 32, 8, 48, 75, 55, 72, 52, 69, 50, 27, 31, 43, 58, 39, 57, 11, 85, 83, 34, 71,
     *         70, 73, 66, 64, 72, 56, 21, 70, 27, 33, 65, 37, 60, 28, 55,
     *         86};
     */
    abstract ParagraphResult OTF_GetResult();

    /**
     * This form takes no type; the overload is picked by argument count at compile time.
     */
    abstract float[] RT_NormalizeFrames(float[] frames, int numFrames);
    /**
     * Adding the type argument switches to this overload; numFrames stays the second parameter in
     * both.
     */
    abstract float[] RT_NormalizeFrames(float[] frames, int numFrames, int type);
    /**
     * With a single int, that int is type; with two ints, the first becomes nNframe.
     */
    abstract float[] RT_NormalizeEnergy(float[] frame, int type);
    /**
     * Dropping one int from a call to this overload silently selects the other one, and the
     * remaining int is then read as type.
     */
    abstract float[] RT_NormalizeEnergy(float[] energy, int nNframe, int type);
    /**
     * With one int, that int is numData.
     */
    abstract float[] RT_Extract(short[] pcm, int numData);
    /**
     * With two ints, the first is offset and numData moves second, so adding or dropping an
     * argument changes what the first int means.
     */
    abstract float[] RT_Extract(short[] pcm, int offset, int numData);
    /**
     * Same shape as RT_Extract(short[], int), but here the int is an offset, not a count.
     */
    abstract float[] RT_ExtractFrame(short[] pcm, int offset);
    abstract float[] RT_GetEnergy();
    /**
     * Paired with RT_Destroy, as Create with Destroy and OTF_Init with OTF_Destroy.
     */
    abstract int RT_Init();
    abstract int RT_Destroy();

    /**
     * Get_Grade_Score() : 채점결과 Base 점수
     * 필독문장채점결과처리인 GetScore, GetImportanceWord 등의 결과처리가 이루어진 후에만 처리결과를 리턴할 수 있다.
     *
     * @param stSel 1이면 채점결과 최센스와 최대신뢰도 로직 추가
     * @param nClass 1이면 따로 정보를 주지 않아도 자동 계산, 여기서는 권장하지는 않음.
     * @return 여기서 리턴된 값은 grade 관련 채점결과를 리턴
     */
    abstract int Get_Grade_Score(int stSel, int nClass);

    /**
     * GetPauseThreshold(): 묵음판정 Threshold 얻기.
     *
     * @return Threshold 값
     */
    abstract int GetPauseThreshold();

    /**
     * SetPauseThreshold(): 묵음판정 Threshold 설정.
     *
     * @param threshold 		묵음판정 Threshold
     *
     * @return TRUE (0) : 설정이 성공하였음.
     *         FALSE : 설정이 실패하였음.
     */
    abstract int SetPauseThreshold(int threshold);

    /**
     * SetTimeLimit(): 음성입력시간 설정.
     *
     * @param mSecond 음성입력시간.(밀리세컨드)
     *
     * @return TRUE (0) : 설정이 성공하였음.
     *         FALSE : 설정이 실패하였음.
     */
    abstract int SetTimeLimit(int mSecond);

    /**
     * GetTimeLimit(): 음성입력시간 얻기.
     */
    abstract int GetTimeLimit();

    /**
     * SetLevel(): 레밸 설정.
     * @param level 0 ~ 10
     * @return TRUE (0) : 설정이 성공하였음.
     *         FALSE : 설정이 실패하였음.
     */
    abstract int SetLevel(int level);

    /**
     * GetLevel(): 레밸 설정 얻어오기.
     * @return level 0 ~ 10
     */
    abstract int GetLevel();

    /**
     * SetVoiceProfile(): 음성 프로파일 설정.
     *   voice_profile이 1이면 refining한 acmod 버전으로 교체, 0이면 기존 버전으로 원복
     *
     * @param voice_profile 0, 1
     * @return TRUE (0) : 설정이 성공하였음.
     *         FALSE : 설정이 실패하였음.
     */
    abstract int SetVoiceProfile(int voice_profile);

    /**
     * GetVoiceProfile(): 음성 프로파일 가져오기.
     *
     * @return voice_profile : 음성 프로파일, 0 : ori model, 1 : refining model
     */
    abstract int GetVoiceProfile();
}
