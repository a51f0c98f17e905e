package com.allelor.stt.Interface;

/**
 * The sentence-level part of a recognition result: the text that was set, its total score and
 * the end-point (EPD) span of the speech.
 */
public interface ResultInfo {
    int getTotalScore();

    String getInputString();

    String getOriginalString();

    String getNormalizedString();

    /**
     * The EPD span: positions here, its length from getEpdLen.
     */
    int[] getEpdPos();

    int getEpdLen();
}
