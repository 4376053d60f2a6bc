// Stand-in for the reader of an emoji font's metadata: the tags of the font file's tables.
package androidx.emoji2.text

import java.nio.ByteBuffer

object MetadataListReader {
    // An OpenType file: a 12-byte header whose bytes 4-5 count the tables, then 16 bytes per table, its tag first.
    fun read(buffer: ByteBuffer) = List(buffer.getShort(4).toInt()) { i ->
        String(ByteArray(4) { buffer.get(12 + 16 * i + it) }, Charsets.US_ASCII)
    }
}
