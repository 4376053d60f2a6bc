// Stand-in for emoji2's font request metadata loader: the font is fetched by the given fetcher (a font provider is not had here).
package androidx.emoji2.text

import android.content.Context
import android.net.Uri
import support.EmojiMetadataHolder

class FontRequestMetadataLoader(val context: Context, private val fetcher: () -> FontInfo) {
    val lock = Any()
    var callback: Callback? = null

    // Cleans up once loading ended: the callback is dropped.
    fun cleanUp() = synchronized(lock) { callback = null }

    fun fetchFonts() = fetcher()

    class FontInfo(val uri: Uri, val resultCode: Int)

    interface Callback {
        fun onLoaded(metadata: EmojiMetadataHolder)
        fun onFailed(throwable: Throwable)
    }
}
