/*
 * Holds the overall and per-category scores of one speech assessment, plus an optional array of
 * per-word scores. Instances move between components either through Java serialization or through
 * an Android Parcel. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order: seven ints, then the word array. toString renders a multi-line text summary.
 */
package com.allelor.stt.EduEng;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class AssessmentResult implements Serializable, Parcelable {

    /**
     * Fixes the serialized stream version, so changing it makes previously serialized instances
     * fail to deserialize.
     */
    private static final long serialVersionUID = 3424216241015822145L;

    public int overall = 0;
    public int prosody_score = 0;
    public int pronunciation_score = 0;
    public int timing_score = 0;
    public int intonation_score = 0;
    public int loudness_score = 0;
    /**
     * Stored on its own rather than taken from pScore.length, and parceling never checks that the
     * two agree.
     */
    public int word_cnt = 0;

    public AssessmentWordScore[] pScore = null;

    public AssessmentResult() {
        pScore = null;
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Assessment Result");
        sb.append("\n");
        sb.append("overall : ").append(overall);
        sb.append("\n");
        sb.append("prosody_score : ").append(prosody_score);
        sb.append("\n");
        sb.append("pronunciation_score : ").append(pronunciation_score);
        sb.append("\n");
        sb.append("timing_score : ").append(timing_score);
        sb.append("\n");
        sb.append("intonation_score : ").append(intonation_score);
        sb.append("\n");
        sb.append("loudness_score : ").append(loudness_score);
        sb.append("\n");

        // The bound is word_cnt, not pScore.length, so pScore must be non-null and hold at least
        // word_cnt entries. With word_cnt 3 and a two-element pScore, i = 2 throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < word_cnt; i++) {
            sb.append("[(t)" + pScore[i].timing + "]");
            sb.append("[(i)" + pScore[i].intonation + "]");
            sb.append("[(l)" + pScore[i].loudness + "]");
            sb.append("[(p)" + pScore[i].pronunciation + "]");
            sb.append("[(b)" + pScore[i].bSmallLoudness + "]");
            sb.append("\n");
        }
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel out, int flags) {
        // This write order is the wire format. The Parcel constructor reads the fields back in
        // exactly this order, so adding or reordering one needs the same change there.
        out.writeInt(overall);
        out.writeInt(prosody_score);
        out.writeInt(pronunciation_score);
        out.writeInt(timing_score);
        out.writeInt(intonation_score);
        out.writeInt(loudness_score);
        out.writeInt(word_cnt);
        out.writeParcelableArray(pScore, flags);
    }

    /**
     * Android locates this public static final field named CREATOR to rebuild instances from a
     * Parcel.
     */
    public static final Creator<AssessmentResult> CREATOR = new Creator<AssessmentResult>() {

        @Override
        public AssessmentResult createFromParcel(Parcel in) {
            return new AssessmentResult(in);
        }

        @Override
        public AssessmentResult[] newArray(int size) {
            return new AssessmentResult[size];
        }
    };

    public AssessmentResult(@NonNull Parcel in) {
        overall = in.readInt();
        prosody_score = in.readInt();
        pronunciation_score = in.readInt();
        timing_score = in.readInt();
        intonation_score = in.readInt();
        loudness_score = in.readInt();
        word_cnt = in.readInt();

        // Passing AssessmentWordScore's class loader lets Parcel resolve the element class that
        // writeParcelableArray recorded.
        Parcelable[] parcelables = in.readParcelableArray(AssessmentWordScore.class.getClassLoader());
        // a null pScore is written as a null array
        if (parcelables != null) {
            // readParcelableArray returns a Parcelable[], which cannot be cast to
            // AssessmentWordScore[] as a whole, so each element is copied and cast individually.
            pScore = new AssessmentWordScore[parcelables.length];
            for (int i = 0; i < pScore.length; i++) {
                pScore[i] = (AssessmentWordScore) parcelables[i];
            }
        }
    }
}
