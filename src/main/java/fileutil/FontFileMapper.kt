package fileutil

import android.content.Context
import android.net.Uri
import java.io.FileInputStream
import java.io.IOException
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel

// Maps a font file into memory.
object FontFileMapper {
    // Null when the file can't be opened.
    fun map(context: Context, uri: Uri): MappedByteBuffer? = try {
        (context.contentResolver.openInputStream(uri) as? FileInputStream)?.channel?.use { it.map(FileChannel.MapMode.READ_ONLY, 0, it.size()) }
    } catch (e: IOException) {
        null
    }
}
