package prefs

import android.content.SharedPreferences
import java.util.ArrayDeque

// Stores a queue of entries under one preference key, each followed by the separator.
class PrefsBatchWriter(val preferences: SharedPreferences, val key: String, val separator: String) {
    val entries = ArrayDeque<String>()
}
