// Stand-in for emoji2's font request metadata loader: the font is fetched by the given fetcher (a font provider is not had here).
package androidx.emoji2.text

import android.content.Context
import android.net.Uri
import support.EmojiMetadataHolder

class p_2(val a: Context, private val fetcher: () -> FontInfo) {
    val d = Any()
    var h: Callback? = null

    // Cleans up once loading ended: the callback is dropped.
    fun b() = synchronized(d) { h = null }

    fun c() = fetcher()

    class FontInfo(val uri: Uri, val resultCode: Int)

    interface Callback {
        fun onLoaded(metadata: EmojiMetadataHolder)
        fun onFailed(throwable: Throwable)
    }
}
