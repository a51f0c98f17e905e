/*
 * Exercises CommonFunc's zip extraction, PCM and text file helpers, and ALOG logging on real files
 * under the Robolectric app's files directory. The zip helper builds archives on the fly. Each
 * test then checks what the extraction or write left on disk, including overwrite rules, a
 * path-traversal entry and the bundled engine resource.
 */
package com.allelor.stt.eng.common

import kr.velvitia.speakingmax.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class CommonFuncTest {
    private val app = RuntimeEnvironment.getApplication()
    private val dir = File(app.filesDir, "t${System.nanoTime()}").apply { mkdirs() }

    /**
     * The archive is named by its entry count, so two calls with the same count share a file. A
     * null text gives an entry with no data, as used for folder entries like "sub/".
     */
    private fun zip(vararg entries: Pair<String, String?>) = File(dir, "in${entries.size}.zip").apply {
        ZipOutputStream(FileOutputStream(this)).use { z ->
            entries.forEach { (name, text) -> z.putNextEntry(ZipEntry(name)); text?.let { z.write(it.toByteArray()) }; z.closeEntry() }
        }
    }

    @Test
    fun unpacksTheBundledEngineResourceAsEngineSetUpDoes() {
        val target = File(app.filesDir, "STTENG/").path + "/"
        CommonFunc.UnZipRawData(app, R.raw.eng_cvaps_imx6sxq01689_ver7_xzip, target, true)
        val readme = File(target, "eng_resource/README.txt")
        assertTrue(readme.isFile)
        // The README's length of 83 bytes shows the resource's entry was written out in full under
        // the trailing-slash target.
        assertEquals(83L, readme.length())
    }

    @Test
    fun unzipKeepsOrReplacesExistingFilesAndRefusesPathTraversal() {
        val out = File(dir, "out").path + "/"
        val z = zip("a.txt" to "new", "sub/" to null, "sub/b.txt" to "bee")
        File(out).mkdirs(); File(out, "a.txt").writeText("old")

        CommonFunc.UnZip(z, out, false)
        assertEquals("old", File(out, "a.txt").readText())
        assertEquals("bee", File(out, "sub/b.txt").readText())

        val calls = mutableListOf<String>()
        CommonFunc.UnZipStream(FileInputStream(z), out, true) { name, cur, _, _, _ -> calls += "$name $cur" }
        assertEquals("new", File(out, "a.txt").readText())
        // The callback runs three times per file: at 0 bytes, after the 3 bytes are written, and
        // once more at 3. It never runs for the "sub/" folder entry.
        assertEquals(listOf("a.txt 0", "a.txt 3", "a.txt 3", "sub/b.txt 0", "sub/b.txt 3", "sub/b.txt 3"), calls)

        // The "../evil.txt" entry is not written above out, and extraction halts there: c.txt
        // before it exists, but d.txt after it does not.
        CommonFunc.UnZip(zip("c.txt" to "c", "../evil.txt" to "x", "d.txt" to "d"), out, true)
        assertTrue(File(out, "c.txt").isFile)
        assertFalse(File(dir, "evil.txt").exists())
        assertFalse("extraction stops at the bad entry", File(out, "d.txt").exists())
    }

    @Test
    fun unzipMakesUnlistedFoldersAndEveryOverloadKeepsFilesWhenNotOverwriting() {
        val out = File(dir, "keep").path + "/"
        CommonFunc.UnZipRawData(zip("deep/c.txt" to "c").path, out, false) // no "deep/" entry
        assertEquals("c", File(out, "deep/c.txt").readText())
        File(out, "deep/c.txt").writeText("old")
        // The path overload with overwrite false keeps the file it finds, and the resource
        // overload below does the same with README.txt.
        CommonFunc.UnZipRawData(zip("deep/c.txt" to "new").path, out, false)
        assertEquals("old", File(out, "deep/c.txt").readText())

        File(out, "eng_resource").mkdirs(); File(out, "eng_resource/README.txt").writeText("mine")
        CommonFunc.UnZipRawData(app, R.raw.eng_cvaps_imx6sxq01689_ver7_xzip, out, false)
        assertEquals("mine", File(out, "eng_resource/README.txt").readText())
    }

    @Test
    fun logsCarryTheStackTraceAndFileLogsSurviveAFolderThatCannotBeMade() {
        // The debug switch is shared by every ALOG call, so the finally turns it off again.
        ALOG.setDebug(true)
        try {
            ALOG.e("_T", "failed", IllegalStateException("boom"))
            val line = ShadowLog.getLogsForTag("Allelor_T").last().msg
            assertTrue(line, line.contains("IllegalStateException: boom\n\tat "))
        } finally { ALOG.setDebug(false) }
        val notADir = File(dir, "plain").apply { writeText("x") }
        // Here a plain file stands where the folder should be; df returns without throwing and
        // leaves the file unchanged.
        ALOG.df(notADir.path, "log", "line")
        assertEquals("x", notADir.readText())
    }

    @Test
    fun writesPcmLittleEndianAppendingOrTruncating() {
        val f = File(dir, "rec.pcm").path
        val pcm = shortArrayOf(0x1234, -2, 7)
        // Only the first 2 samples are written, low byte first: 0x1234 gives 0x34, 0x12, and -2
        // gives 0xFE, 0xFF (read back as -2, -1). The false flag truncates, so writing twice still
        // leaves 4 bytes.
        CommonFunc.filewrite(f, pcm, 2, false)
        CommonFunc.filewrite(f, pcm, 2, false) // truncates
        assertArrayEquals(byteArrayOf(0x34, 0x12, -2, -1), File(f).readBytes())
        CommonFunc.filewrite(f, pcm, 1) // appends
        CommonFunc.filewrite1(f, pcm, 1) // appends the same bytes
        CommonFunc.filewrite(f, byteArrayOf(9, 8, 7), 2)
        // After that, 1 sample appended twice adds 0x34, 0x12 twice, and the byte overload appends
        // its first 2 bytes, 9 and 8.
        assertArrayEquals(byteArrayOf(0x34, 0x12, -2, -1, 0x34, 0x12, 0x34, 0x12, 9, 8), File(f).readBytes())
    }

    @Test
    fun readsDelimitedEucKrTextLines() {
        val f = File(dir, "list.txt")
        f.writeBytes("사과|apple|x\n  \nsolo\n사과|red\n".toByteArray(charset("EUC-KR")))
        // Each row begins with the whole line, followed by its split fields. The line of spaces
        // comes back as two empty strings.
        val rows = CommonFunc.readTEXTlineToArray(f, "\\|")
        assertEquals(listOf("사과|apple|x", "사과", "apple", "x"), rows[0].toList())
        assertEquals(listOf("", ""), rows[1].toList())
        assertEquals(4, rows.size)
        // The map ends with one entry, 사과 to red, taken from the later 사과 line.
        assertEquals(mapOf("사과" to "red"), CommonFunc.readTEXTlineToMap(f, "\\|"))
    }

    @Test
    fun fileHelpersCopyAndFindDirectories() {
        val src = File(dir, "src.bin").apply { writeText("short") }
        val des = File(dir, "des.bin").apply { writeText("a much longer old content") }
        CommonFunc.copy(src.path, des.path)
        assertEquals("short", des.readText())
        assertTrue(CommonFunc().copyFile(src, File(dir, "c.bin").path))
        assertEquals("short", File(dir, "c.bin").readText())
        assertFalse(CommonFunc().copyFile(File(dir, "none"), File(dir, "d.bin").path))
        // getDirPath returns dir for a file under the x/y folders, which do not exist, so it
        // yields the nearest existing folder.
        assertEquals(dir, CommonFunc.getDirPath(File(dir, "x/y/z.txt")))
        assertEquals(-1L, CommonFunc.getWritableSize(null))
        assertNull(CommonFunc.readFilebyte(File(dir, "none").path))
        assertArrayEquals("short".toByteArray(), CommonFunc.readFilebyte(src.path))
    }
}
