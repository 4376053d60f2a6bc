package support

import android.graphics.Typeface

// The emoji font and the metadata read from its file.
class EmojiMetadataHolder(val typeface: Typeface, val metadata: Any?)
