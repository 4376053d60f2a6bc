package typeface

import android.content.Context
import android.graphics.Typeface
import androidx.emoji2.text.FontRequestMetadataLoader
import java.io.File

// Makes typefaces from fetched font files.
object TypefaceCompatHelper {
    val impl = Impl()

    class Impl {
        // The first font's file copied to the cache and loaded; null when it can't be read.
        fun createFromFontInfo(context: Context, fonts: Array<FontRequestMetadataLoader.FontInfo>, style: Int): Typeface? = try {
            val file = File(context.cacheDir, "font-" + fonts[0].uri.lastPathSegment)
            context.contentResolver.openInputStream(fonts[0].uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
            Typeface.create(Typeface.createFromFile(file), style)
        } catch (e: Exception) {
            null
        }
    }
}
