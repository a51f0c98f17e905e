package com.allelor.stt.Interface;

/**
 * The word-level part of a recognition result: each word with its score, stress, sample
 * positions and phonemes.
 */
public interface RecognitionResultI {
    int getWordCount();

    String getWord(int wordIdx);

    String getWord4Display(int wordIdx);

    int getWordScore(int wordIdx);

    /**
     * One position chosen by posIdx; the overload below returns all of the word's positions.
     */
    int getWordPosition(int wordIdx, int posIdx);

    int[] getWordPosition(int wordIdx);

    int getWordStressScore(int wordIdx);

    String getPhonemeInWord(int wordIdx);

    int getPhonemeCountInWord(int wordIdx);

    int getPhonemeScoreInWord(int wordIdx, int phonemeIdx);

    /**
     * Addressed by word first, then by phoneme within that word.
     */
    int[] getPhonemePositionInWord(int wordIdx, int phonemeIdx);
}
