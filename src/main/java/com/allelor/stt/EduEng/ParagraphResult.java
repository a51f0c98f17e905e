/*
 * Plain holder for paragraph-level scoring results, with a text summary for display. Unlike the
 * assessment classes, it implements neither Serializable nor Parcelable.
 */
package com.allelor.stt.EduEng;

import androidx.annotation.NonNull;

public class ParagraphResult {
    public float			 OutScore;
    public float		     UtteranceScore;
    public int 				State;
    public int    			WordCount;
    public int  			WordsPacing;
    public float 			wpm;
    public int []			WordScore;
    public int[][]			WordPosition;
    public String 			OutString;

    /**
     * Leaves both arrays and OutString null, so readers must check them before indexing.
     */
    public ParagraphResult () {
        OutScore = 0.0f;
        UtteranceScore = 0.0f;
        State = 0;
        WordCount = 0;
        WordsPacing = 0;
        wpm = 0.0f;
        WordScore = null;
        WordPosition = null;
        OutString = null;
    }

    @NonNull
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();

        sb.append("OutScore : ").append(OutScore).append("\n");
        sb.append("WordsPacing : ").append(WordsPacing).append("\n");
        sb.append("wpm : ").append(wpm).append("\n");
        sb.append("WordCount : ").append(WordCount).append("\n");

        // This text has no trailing newline, so the WordScore label that follows lands on the same
        // line. OutString is printed again further down in either case.
        if ( OutString == null)
            sb.append("OutString:null");

        sb.append("WordScore : ");
        // WordScore.length bounds this loop, and a null WordScore prints no scores; WordCount is
        // printed but never used as the bound.
        for ( int i = 0; WordScore != null && i < WordScore.length; i++) {
            // Each score is followed by ", ", including the last one. For example, {69, 65} prints
            // "69, 65, ".
            sb.append(WordScore[i]+ ", ");
        }
        sb.append("\n");

        sb.append("OutString: "+OutString).append("\n");

        return sb.toString();
    }

}
