// Stand-in for emoji2's MetadataListReader (reads the emoji metadata table of a font file);
// androidx.emoji2 is not on this build's classpath. It hands back the mapped font file unread.
package metadata

import java.nio.ByteBuffer

object MetadataReader {
    @JvmStatic
    fun read(buffer: ByteBuffer): Any = buffer
}
