/*
 * Fills a RecognitionResult strictly in stream order, with helpers for length-prefixed arrays,
 * reads the trailing samples separately, and hands a recording to CommonFunc for writing.
 */
package app.serial

import com.allelor.stt.EduEng.RecognitionResult
import com.allelor.stt.eng.common.CommonFunc
import java.io.DataInputStream

/**
 * 원어민 DAT 파일 읽기와 사용자 녹음 저장.
 * DAT: RecognitionResult의 필드를 Parcel과 같은 순서로 (int, UTF 문자열, 길이(-1은 null)+값 배열),
 * 그 뒤에 EPD_sample_cnt개의 16bit 샘플.
 */
object RecognitionSerializer {
    @JvmStatic
    fun deserializeNA(dis: DataInputStream): RecognitionResult {
        val r = RecognitionResult()
        r.nInputLevel = dis.readInt()
        r.nInputProfile = dis.readInt()
        r.nInputPauseThreshold = dis.readInt()
        r.iTextForm = dis.readInt()
        r.szInputText = dis.readUTF()
        // result_cnt is read as its own int and does not size result_string, which carries its own
        // length prefix.
        r.result_cnt = dis.readInt()
        r.result_string = strings(dis)
        r.result_score = ints(dis)
        r.total_score = dis.readInt()
        r.word = strings(dis)
        r.word_cnt = dis.readInt()
        r.word_score = ints(dis)
        // The position and per-word phoneme fields are arrays of int arrays: an outer count, then
        // each inner array with its own prefix.
        r.word_position = ints2(dis)
        r.phoneme_in_word = strings(dis)
        r.phoneme_cnt_in_word = ints(dis)
        r.phoneme_score_in_word = ints2(dis)
        r.phoneme_position_in_word = ints2(dis)
        r.bEPD = dis.readInt()
        r.EPD_sample_cnt = dis.readInt()
        r.nSNR = dis.readInt()
        r.EPD_position = ints(dis)
        r.word_stress = ints(dis)
        r.wpm = dis.readInt()
        return r
    }

    /**
     * Each sample is a big-endian signed short widened to Int, e.g. bytes 0xFF 0xFE give -2; a
     * stream that ends early throws EOFException.
     */
    @JvmStatic
    fun deserializeSamples(dis: DataInputStream, count: Int): IntArray = IntArray(count) { dis.readShort().toInt() }

    // 녹음 저장 전 준비 (PCM 그대로 쓰므로 할 일이 없다)
    fun prepare() {}

    /** 16bit PCM 샘플을 path에 쓴다. */
    fun write(buffer: ShortArray, path: String) {
        CommonFunc.filewrite(path, buffer, buffer.size, false)
    }

    private fun strings(dis: DataInputStream): Array<String>? {
        val n = dis.readInt()
        return if (n < 0) null else Array(n) { dis.readUTF() }
    }

    private fun ints(dis: DataInputStream): IntArray? {
        val n = dis.readInt()
        return if (n < 0) null else IntArray(n) { dis.readInt() }
    }

    private fun ints2(dis: DataInputStream): Array<IntArray>? {
        val n = dis.readInt()
        // A null inner array becomes an empty one, so the outer array never holds null.
        return if (n < 0) null else Array(n) { ints(dis) ?: IntArray(0) }
    }
}
