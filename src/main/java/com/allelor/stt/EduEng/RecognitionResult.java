/*
 * Holds one scored recognition result (candidate strings and scores, per-word scores and
 * positions, per-phoneme scores and positions, word stress, end-point data and input settings) and
 * exposes it through the two result interfaces, some getters with index checks and some without.
 * The object is passed between components as a Parcelable, so writeToParcel and the Parcel
 * constructor must handle the fields in the same order, with write2DintArray and read2DintArray
 * carrying the ragged int[][] fields. checkData and checkArrayNIndex test array shapes and indexes
 * before they are used. loadingRefFromDB builds reference results from files under a root path:
 * pos.dat sets how many entries are read, ListA.dat gives each entry's words, ListB.dat its text,
 * and location.dat its word positions.
 */
package com.allelor.stt.EduEng;

import android.os.Parcel;
import android.os.Parcelable;

import com.allelor.stt.Interface.RecognitionResultI;
import com.allelor.stt.Interface.ResultInfo;
import com.allelor.stt.eng.common.ALOG;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Serializable and Parcelable are two separate encodings: Java serialization uses the fields and
 * serialVersionUID directly, while the Parcel path uses only the order in writeToParcel.
 */
public class RecognitionResult implements ResultInfo, RecognitionResultI, Serializable, Parcelable {
    private static final long serialVersionUID = -9104245670811570950L;
    public int nInputLevel;
    public int nInputProfile;
    public int nInputPauseThreshold;
    public int iTextForm;

    /**
     * Starts as an empty string rather than null, so getOriginalString on a fresh object returns
     * "" instead of throwing.
     */
    public String szInputText = "";
    public int result_cnt = 0;
    public String[] result_string = null;
    public int[] result_score = null;
    public int total_score = 0;

    public int word_cnt = 0;
    public String[] word = null;
    public int[] word_score = null;
    /**
     * One row per word; the loader, checkData and toString all treat each row as a pair of values
     * taken from the location file.
     */
    public int[][] word_position = null;

    public String[] phoneme_in_word = null;
    public int[] phoneme_cnt_in_word = null;
    public int[][] phoneme_score_in_word = null;
    /**
     * getPhonemePositionInWord reads two consecutive values from a row, so a row is read as a run
     * of boundaries rather than as fixed pairs.
     */
    public int[][] phoneme_position_in_word = null;

    public int[] word_stress = null;


    public int bEPD = 0;
    public int[] EPD_position = null;

    public int nSNR = 0;
    public int	 EPD_sample_cnt = 0;

    public int wpm = 0;

    public RecognitionResult() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Note that word comes before word_cnt in
     * both methods. Moving or dropping one read shifts every value after it.
     */
    public RecognitionResult(Parcel in) {

        nInputLevel = in.readInt();
        nInputProfile = in.readInt();
        nInputPauseThreshold = in.readInt();
        iTextForm = in.readInt();
        szInputText = in.readString();
        result_cnt = in.readInt();
        result_string =	in.createStringArray();
        result_score = 	in.createIntArray();
        total_score = 	in.readInt();
        word = 		in.createStringArray();

        word_cnt = 	in.readInt();
        word_score = in.createIntArray();
        word_position = read2DintArray(in);

        phoneme_in_word = in.createStringArray();
        phoneme_cnt_in_word = in.createIntArray();
        phoneme_score_in_word = read2DintArray(in);
        phoneme_position_in_word = read2DintArray(in);

        bEPD = in.readInt();

        EPD_sample_cnt = in.readInt();
        nSNR = in.readInt();
        EPD_position = in.createIntArray();
        word_stress = in.createIntArray();

        wpm = in.readInt();
    }

    /**
     * Writes the row count first and then each row as its own int array, so rows may have
     * different lengths; a null array is written as the count -1, as writeIntArray does.
     * read2DintArray expects exactly this layout.
     */
    public void write2DintArray(Parcel out, int[][] src) {
        // Row lengths are not written separately because writeIntArray stores each row's own
        // length. That is what lets read2DintArray rebuild ragged rows.
        out.writeInt(src == null ? -1 : src.length);
        if (src == null) return;
        for (int i = 0; i < src.length; i++) {
            out.writeIntArray(src[i]);
        }
    }

    /**
     * Mirrors write2DintArray by reading the row count and then that many int arrays. Row lengths
     * are preserved as written, and the count -1 gives null.
     */
    public int[][] read2DintArray(Parcel in) {
        int len = in.readInt();
        if (len < 0) return null;
        int[][] ret = new int[len][];
        for (int i = 0; i < len; i++) {
            ret[i] = in.createIntArray();
        }
        return ret;
    }

    /**
     * Returns true only when the array is non-null and 0 <= idx < length. Because an int[] is an
     * Object, this overload also accepts int[][] such as word_position.
     */
    static public boolean checkArrayNIndex(Object[] a, int idx) {
        if (a == null) {
            return false;
        }

        if (idx < 0) {
            return false;
        }

        if (a.length <= idx) {
            return false;
        }
        return true;
    }

    /**
     * Same check as the Object[] overload, used for single-row int arrays such as word_score or
     * one word_position row.
     */
    static public boolean checkArrayNIndex(int[] a, int idx) {
        if (a == null) {
            return false;
        }

        if (idx < 0) {
            return false;
        }

        if (a.length <= idx) {
            return false;
        }
        return true;
    }

    /**
     * Accepts the result only when word, word_score and word_position are all present with one
     * entry per word. word_cnt is not consulted; the length of word is the reference.
     */
    static public boolean checkData(RecognitionResult rr) {
        if (rr == null) {
            return false;
        }

        String[] word = rr.word;
        if (word == null) {
            return false;
        }
        int numOfWord = word.length;

        int[] wordScore = rr.word_score;
        if (wordScore == null) {
            return false;
        }

        int[][] wordPosition = rr.word_position;
        if (wordPosition == null) {
            return false;
        }

        if (wordScore.length != numOfWord) {
            return false;
        }

        if (wordPosition.length != numOfWord) {
            return false;
        }

        // Each position row must hold exactly two values, the pair the loader fills. An entry with
        // words but fewer than two positions therefore fails here.
        for (int i = 0; i < numOfWord; ++i) {
            int[] p = rr.word_position[i];

            if (p.length != 2) {
                return false;
            }
        }

        return true;
    }


    /**
     * Writes every field on its own line as name[length] : {values,}, printing "null" for absent
     * arrays, so results can be compared in logs.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("result_cnt : ").append(result_cnt).append("\n");

        if(result_string==null){
            sb.append("result_string:null");
        } else {
            sb.append("result_string[" + result_string.length +"] : {");
            for (int i = 0; i < result_string.length; i++) {
                sb.append(result_string[i] + ",");
            }
            sb.append("}");
        }

        sb.append("\n");

        if(result_score==null){
            sb.append("result_score:null");
        } else {
            sb.append("result_score[" + result_score.length + "] : {");
            for (int i = 0; i < result_score.length; i++) {
                sb.append(result_score[i] + ",");
            }
            sb.append("}");
        }

        sb.append("\ntotal_score : ").append(total_score).append("\nword_cnt : ").append(word_cnt).append("\n");

        if(word==null){
            sb.append("word:null");
        } else {
            sb.append("word[" + word.length +"] : {");
            for (int i = 0; i < word.length; i++) {
                sb.append(word[i] + ",");
            }
            sb.append("}");
        }

        sb.append("\n");

        if(word_score == null){
            sb.append("word_score:null");
        } else {
            sb.append("word_score[" + word_score.length + "] : {");
            for (int i = 0; i < word_score.length; i++) {
                sb.append(word_score[i] + ",");
            }
            sb.append("}");
        }

        sb.append("\n");

        if(word_position == null) {
            sb.append("word_position:null");
        } else {
            sb.append("word_position[" + word_position.length + "][2] : {");

            for (int i = 0; i < word_position.length; i++) {
                // Only the first two values of each row are printed, matching the pair layout
                // checkData requires.
                sb.append("{" + word_position[i][0] + "," + word_position[i][1] + "},");
            }
            sb.append("}");
        }

        sb.append("\n");

        if(phoneme_in_word == null){
            sb.append("phoneme_in_word:null");
        } else {
            sb.append("phoneme_in_word[" + phoneme_in_word.length + "] : {");
            for (int i = 0; i < phoneme_in_word.length; i++) {
                sb.append(phoneme_in_word[i] + ",");
            }
            sb.append("}");
        }

        sb.append("\n");

        if(phoneme_cnt_in_word == null) {
            sb.append("phoneme_cnt_in_word: null");
        } else {
            sb.append("phoneme_cnt_in_word[" + phoneme_cnt_in_word.length + "] : {");

            for (int i = 0; i < phoneme_cnt_in_word.length; i++) {
                sb.append(phoneme_cnt_in_word[i] + ",");
            }
            sb.append("}");
        }

        sb.append("\n");

        if(phoneme_score_in_word == null) {
            sb.append("phoneme_score_in_word: null");
        } else {
            sb.append("phoneme_score_in_word[" + phoneme_score_in_word.length + "] : {");

            for (int i = 0; i < phoneme_score_in_word.length; i++) {
                sb.append("{");

                // A null row inside a present array prints as {null} instead of being skipped, so
                // the row count stays visible.
                if (phoneme_score_in_word[i] == null) {
                    sb.append("null");
                } else {
                    for (int j = 0; j < phoneme_score_in_word[i].length; j++) {
                        sb.append(phoneme_score_in_word[i][j] + ",");
                    }
                }

                sb.append("},");
            }
            sb.append("}");
        }

        sb.append("\n");

        if(phoneme_position_in_word == null) {
            sb.append("phoneme_position_in_word: null");
        } else {
            sb.append("phoneme_position_in_word[" + phoneme_position_in_word.length+ "] : {");

            for (int i = 0; i < phoneme_position_in_word.length; i++) {
                sb.append("{");

                if(phoneme_position_in_word[i] == null) {
                    sb.append("null");
                } else {
                    for (int j = 0; j < phoneme_position_in_word[i].length; j++) {
                        sb.append(phoneme_position_in_word[i][j] + ",");
                    }
                }

                sb.append("},");
            }
            sb.append("}");
        }

        sb.append("\n");

        if(word_stress == null) {
            sb.append("word_stress: null");
        } else {
            sb.append("word_stress[" + word_stress.length + "] : {");
            for (int i = 0; i < word_stress.length; i++) {
                sb.append(word_stress[i] + ",");
            }
            sb.append("}");
        }

        sb.append("\nbEPD : ").append(bEPD).append("\n");

        if(EPD_position == null) {
            sb.append("EPD_position: null");
        } else {
            sb.append("EPD_position[" + EPD_position.length + "] : {");
            for (int i = 0; i < EPD_position.length; i++) {
                sb.append(EPD_position[i] + ",");
            }
            sb.append("}");
        }

        sb.append("\n" +
                "EPD_sample_cnt : ").append(EPD_sample_cnt).append("\n" +
                "nSNR : ").append(nSNR).append("\n" +
                "wpm : ").append(wpm).append("\n" +
                "nInputLevel : ").append(nInputLevel).append("\n" +
                "nInputProfile : ").append(nInputProfile).append("\n" +
                "nInputPauseThreshold : ").append(nInputPauseThreshold).append("\n" +
                "iTextForm : ").append(iTextForm).append("\n" +
                "szInputText : ");
        // Appended as a separate call so that a null szInputText, possible after reading a Parcel,
        // prints as "null".
        sb.append(szInputText).append("\n");

        return sb.toString();
    }

    @Override
    public int describeContents() {
        // Zero means the Parcel holds no file descriptors, only ints, strings and arrays.
        return 0;
    }

    /**
     * The Parcel constructor reads these values back in this same sequence. Any field added here
     * must be read at the matching point there.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(nInputLevel);
        out.writeInt(nInputProfile);
        out.writeInt(nInputPauseThreshold);
        out.writeInt(iTextForm);

        out.writeString(szInputText);
        out.writeInt(result_cnt);
        out.writeStringArray(result_string);
        out.writeIntArray(result_score);
        out.writeInt(total_score);

        out.writeStringArray(word);

        out.writeInt(word_cnt);
        out.writeIntArray(word_score);
        write2DintArray(out, word_position);

        out.writeStringArray(phoneme_in_word);
        out.writeIntArray(phoneme_cnt_in_word);
        write2DintArray(out, phoneme_score_in_word);
        write2DintArray(out, phoneme_position_in_word);

        out.writeInt(bEPD);

        out.writeInt(EPD_sample_cnt);
        out.writeInt(nSNR);
        out.writeIntArray(EPD_position);
        out.writeIntArray(word_stress);

        out.writeInt(wpm);

    }

    /**
     * The Parcelable mechanism calls createFromParcel to rebuild an instance and newArray to
     * allocate typed arrays of results.
     */
    public static final Parcelable.Creator<RecognitionResult> CREATOR = new Parcelable.Creator<RecognitionResult>() {
        @Override
        public RecognitionResult createFromParcel(Parcel in) {
            return new RecognitionResult(in);
        }

        @Override
        public RecognitionResult[] newArray(int size) {
            return new RecognitionResult[size];
        }
    };

    @Override
    public int getTotalScore() {
        return total_score;
    }

    @Override
    public int getWordCount() {
        return word_cnt;
    }

    @Override
    public String getOriginalString() {
        String inputString = getInputString();
        // The loader appends ";" to each ListB line, so this turns "good morning;" back into "good
        // morning". Inner semicolons also become spaces.
        return inputString.replace(";", " ").trim();
    }

    @Override
    public String getWord(int wordIdx) {
        // Returns null instead of throwing when the index is out of range or word is absent.
        if(checkArrayNIndex(word, wordIdx) == false) {
            return null;
        }

        return word[wordIdx];
    }

    @Override
    public String getWord4Display(int wordIdx) {
        return getWord(wordIdx);
    }

    @Override
    public String getPhonemeInWord(int wordIdx) {
        // Unlike getWord, no index check is made, so a bad index or a null array throws.
        return phoneme_in_word[wordIdx];
    }

    @Override
    public int getPhonemeCountInWord(int wordIdx) {
        return phoneme_cnt_in_word[wordIdx];
    }

    @Override
    public int getPhonemeScoreInWord(int wordIdx, int phonemeIdx) {
        return phoneme_score_in_word[wordIdx][phonemeIdx];
    }

    @Override
    public int getWordScore(int wordIdx) {
        // -1 marks an index that is out of range or a missing score array.
        if(checkArrayNIndex(word_score, wordIdx) == false) {
            return -1;
        }

        return word_score[wordIdx];
    }

    @Override
    public int getWordPosition(int wordIdx, int posIdx) {
        // The outer check uses the Object[] overload on the int[][] and the inner check uses the
        // int[] overload on the chosen row. Either failure gives -1.
        if(checkArrayNIndex(word_position, wordIdx) == false) {
            return -1;
        }

        if(checkArrayNIndex(word_position[wordIdx], posIdx) == false) {
            return -1;
        }

        return word_position[wordIdx][posIdx];
    }

    @Override
    public int[] getWordPosition(int wordIdx) {
        // The index is checked against word; the row comes from word_position and is returned as
        // the stored array itself, so changes to it alter this result.
        if(checkArrayNIndex(word, wordIdx) == false) {
            return null;
        }

        return word_position[wordIdx];
    }

    @Override
    public String getInputString() {
        return szInputText;
    }

    @Override
    public int[] getPhonemePositionInWord(int wordIdx, int phonemeIdx) {
        // Returns values phonemeIdx and phonemeIdx+1 of the word's row. For a row {0,5,9}, index 1
        // gives {5,9}, and index 2 gives {9,0} because copyOfRange pads with zero past the end.
        return Arrays.copyOfRange(phoneme_position_in_word[wordIdx], phonemeIdx, phonemeIdx+2);
    }

    @Override
    public int getWordStressScore(int wordIdx) {
        return word_stress[wordIdx];
    }

    @Override
    public int[] getEpdPos() {
        return EPD_position;
    }

    @Override
    public int getEpdLen() {
        return EPD_sample_cnt;
    }

    @Override
    public String getNormalizedString() {
        // Returns the raw input text, including the trailing ";" that the loader adds.
        return getInputString();
    }

    /**
     * Builds one result per positive value at the start of pos.dat, pairing line k of ListA.dat,
     * ListB.dat and location.dat with entry k. On an IOException the entries built so far are
     * returned.
     */
    public static ArrayList<RecognitionResult> loadingRefFromDB(String rootPath) {
        ArrayList<RecognitionResult> rf = new ArrayList<RecognitionResult>();
        rf.clear();

        ALOG.d("-- ");

        // Names are joined to rootPath directly, so rootPath must end with a path separator.
        String filePathNameList = rootPath + "ListA.dat";
        String filePathNameList2 = rootPath + "ListB.dat";
        String filePathNameGMMlsc = rootPath + "location.dat";

        String filePathNameGMMene = rootPath + "ene.dat";
        String filePathNameGMMpit = rootPath + "pit.dat";

        String filePathNamelcalist = rootPath + "pos.dat";

        FileInputStream bomProbe = null;
        BufferedReader strListA = null;
        BufferedReader strListB = null;
        BufferedReader strlc = null;
        InputStream is = null;
        InputStream is2 = null;
        DataInputStream posStream = null;

        boolean isUTF8 = false;

        try {
            // Check BOM
            byte[] bom = new byte[3];
            // The hex value has its high bit set, so toByteArray returns four bytes with a leading
            // zero sign byte. The copy below drops that byte to leave the three-byte mark.
            BigInteger bi = new BigInteger("EFBBBF", 16);
            byte[] bom2 = bi.toByteArray();
            ALOG.d(bom2.length+"");

            byte[] bom2_ = Arrays.copyOfRange(bom2, 1, bom2.length);

            bomProbe = new FileInputStream(new File(filePathNameList));
            // Reads at most three bytes. A shorter file leaves zeros in the buffer, and a short
            // read does not match the mark.
            bomProbe.read(bom);
            for(int i = 0; i < bom2_.length; i++)
                ALOG.d(String.format("%02x", bom2_[i]));
            for(int i = 0; i < bom.length; i++)
                ALOG.d(String.format("%02x", bom[i]));
            if(Arrays.equals(bom, bom2_) == true) {
                ALOG.d("UTF-8 detected!!");
                isUTF8 = true;
            }
            bomProbe.close();

            // The readers use the platform default charset, and each file is read from its start,
            // including any mark.
            strListA = new BufferedReader(new InputStreamReader(new FileInputStream(new File(filePathNameList))));
            strListB = new BufferedReader(new InputStreamReader(new FileInputStream(new File(filePathNameList2))));

            strlc = new BufferedReader(new InputStreamReader(new FileInputStream(new File(filePathNameGMMlsc))));

            is = new DataInputStream(new BufferedInputStream(new FileInputStream(new File(filePathNameGMMene))));
            is2 = new DataInputStream(new BufferedInputStream(new FileInputStream(new File(filePathNameGMMpit))));
            posStream = new DataInputStream(new BufferedInputStream(new FileInputStream(new File(filePathNamelcalist))));

            String nnStr = null;
            String[] nnspStr = null;
            int entryCount = 0;

            // One slot per two bytes of pos.dat, which is enough for every value the loop can
            // read.
            short shortBuf[] = new short[(int) (new File(filePathNamelcalist).length() / 2)];

            // little-endian shorts, terminated by a non-positive value
            while (posStream.available() > 0) {
                // DataInputStream.readShort reads big-endian, so the bytes are swapped afterwards
                // to get the little-endian value. The number of positive values read, entryCount,
                // sets how many entries are loaded from every other file.
                shortBuf[entryCount] = posStream.readShort();
                // Bytes 03 00 are read big-endian as 0x0300 = 768, and reverseBytes turns that
                // into 3.
                shortBuf[entryCount] = Short.reverseBytes(shortBuf[entryCount]);
                ALOG.d("lca[" + entryCount + "] : " + shortBuf[entryCount]);
                if (shortBuf[entryCount] <= 0) {
                    break;
                }

                entryCount++;
            }
            ALOG.d("-- lc : " + entryCount);

            ArrayList<String[]> nnAL = new ArrayList<String[]>();
            // Reads exactly entryCount location lines up front. A missing line is stored as null
            // so that index k still lines up with entry k.
            for (int k = 0; k < entryCount; k++) {
                nnStr = strlc.readLine();
                if (nnStr != null) {
                    ALOG.d("nnStr " + k + " " + nnStr);
                    // Splitting on a single space means that two adjacent spaces give an empty
                    // token, which parseInt will reject.
                    nnspStr = nnStr.trim().split(" ");
                    ALOG.d("nnspStr Len " + k + ": " + nnspStr.length);
                } else
                    nnspStr = null;
                nnAL.add(k, nnspStr);
            }

            for (int k = 0; k < entryCount; k++) {
                RecognitionResult rs = new RecognitionResult();

                // skip BOM
                if (k == 0 && isUTF8 == true) {
                    // The mark was detected in ListA.dat only, but one char is read from both
                    // readers before their first line.
                    char[] bomSkip = new char[1];
                    strListA.read(bomSkip);
                    strListB.read(bomSkip);
                }
                // load data
                String strA = strListA.readLine();
                if (strA != null)
                    rs.word = strA.split(" ");
                ALOG.d("-- " + k + " : " + strA);
                // The word count comes from the space-split ListA line and sets how many location
                // tokens this entry needs; an entry past the end of ListA has no words.
                rs.word_cnt = (rs.word != null) ? rs.word.length : 0;

                String strB = strListB.readLine();
                if (strB != null) {
                    // The ";" added here is what getOriginalString later strips.
                    strB = strB + ";";
                    ALOG.d("listnam", "(" + k + ")" + strB);
                    rs.szInputText = strB;
                }

                // Positions are filled in only when there are more location tokens than words.
                // Otherwise word_position stays null, and checkData will reject the entry.
                boolean blca = true;
                // Location lines are read ahead into nnAL, so this fetch cannot advance any file.
                nnspStr = nnAL.get(k);
                if (nnspStr != null) {
                    if( nnspStr.length <= rs.word_cnt) {
                        blca = false;
                    }
                } else {
                    blca = false;
                }

                // for location.
                if (blca) {
                    // Word j takes tokens j and j+1, so consecutive boundaries are shared. For
                    // example, two words with tokens "0 10 20" give {0,10} and {10,20}.
                    rs.word_position = new int[rs.word_cnt][2];
                    for (int j = 0; j < rs.word_cnt; j++) {
                        ALOG.d("----", j + "=" + nnspStr[j]);
                        // A non-numeric token throws NumberFormatException. That is not an
                        // IOException, so it leaves the method after the finally block has closed
                        // the streams.
                        rs.word_position[j][0] = Integer.parseInt(nnspStr[j]);
                        rs.word_position[j][1] = Integer.parseInt(nnspStr[j + 1]);

                        ALOG.d("word_position[" + j + "]=" + rs.word_position[j]);
                    }
                }

                // Every entry is added even when it has no words, text or positions. Callers can
                // filter with checkData.
                rf.add(rs);
            }

            // Closed here on success. The finally block closes the same streams again, which the
            // existing note there allows.
            is.close();
            is2.close();

            posStream.close();

	        strListA.close();
	        strListB.close();
	        strlc.close();
        } catch (IOException e) {
            // The error is only printed. The method still returns the list, which may hold fewer
            // than entryCount results.
            e.printStackTrace();
        } finally {
            // Streams left open by an error partway through are closed here; closing twice is
            // harmless.
            for (Closeable c : new Closeable[] {bomProbe, strListA, strListB, strlc, is, is2, posStream})
                try { if (c != null) c.close(); } catch (IOException e) { e.printStackTrace(); }
        }

        ALOG.d("rf.size()", "rf.size()=" + rf.size());
        // The list is empty when pos.dat starts with a non-positive value or when an IOException
        // occurs before the first entry is added.
        return rf;
    }
}
