/*
 * Holds one word's scores, its positions and its phoneme data, and can be carried through Java
 * serialization or an Android Parcel. writeToParcel fixes a wire order that differs from the field
 * declaration order, and the Parcel constructor must read it back identically.
 */
package com.allelor.stt.EduEng;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class AssessmentWordScore implements Serializable, Parcelable {

    private static final long serialVersionUID = -5688407621560507271L;

    public int[] position;
    public int timing;
    public int intonation;
    public int loudness;
    public int pronunciation;

    public int phoneme_cnt; // phoneme count
    public String phoneme;
    public int[] phoneme_position;

    public boolean bSmallLoudness;
    public int nStress;
    public boolean bSpoken;

    public AssessmentWordScore() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel out, int flags) {
        out.writeInt(timing);
        out.writeInt(intonation);
        out.writeInt(loudness);
        out.writeInt(pronunciation);

        // Booleans travel as a single byte: 1 for true, 0 for false. The reader treats any nonzero
        // byte as true.
        out.writeByte((byte) (bSmallLoudness ? 1 : 0));
        out.writeInt(nStress);
        out.writeByte((byte) (bSpoken ? 1 : 0));

        // Parcel writes a null int array with a length of -1, and createIntArray returns null for
        // it, so null position arrays survive the round trip.
        out.writeIntArray(position);

        out.writeInt(phoneme_cnt);
        out.writeString(phoneme);
        out.writeIntArray(phoneme_position);
    }

    public static final Creator<AssessmentWordScore> CREATOR = new Creator<AssessmentWordScore>() {

        @Override
        public AssessmentWordScore createFromParcel(Parcel in) {
            return new AssessmentWordScore(in);
        }

        @Override
        public AssessmentWordScore[] newArray(int size) {
            return new AssessmentWordScore[size];
        }
    };

    public AssessmentWordScore(@NonNull Parcel in) {
        timing = in.readInt();
        intonation = in.readInt();
        loudness = in.readInt();
        pronunciation = in.readInt();

        bSmallLoudness = in.readByte() != 0;
        nStress = in.readInt();
        bSpoken = in.readByte() != 0;

        // Read after the boolean and stress fields to match the write order, not where position is
        // declared.
        position = in.createIntArray();
        phoneme_cnt = in.readInt();
        phoneme = in.readString();
        phoneme_position = in.createIntArray();
    }
}
