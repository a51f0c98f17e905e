package app.stt

/**
 * 녹음 중 RECORDING_BUFFER로 들어온 800 샘플 조각을 모아 둔다 (WebviewActivity.recordedChunks).
 * JOB_START에 reset, size는 모인 샘플 수.
 */
class RecognitionHolder(val kind: Int, val flag: Boolean) {
    private val buffers = ArrayList<ShortArray>()

    @Synchronized
    fun addBuffer(buf: ShortArray) {
        // Each chunk is copied, so later changes to the caller's array leave stored chunks
        // unchanged.
        buffers.add(buf.copyOf())
    }

    @Synchronized
    fun reset() = buffers.clear()

    @Synchronized
    fun size(): Int = buffers.sumOf { it.size }
}
