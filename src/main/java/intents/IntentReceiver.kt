package intents

import android.content.Intent

// Receives an intent.
fun interface IntentReceiver {
    fun onIntent(intent: Intent)
}
