package support

import android.content.Intent
import task.CompletionSource

// An intent handed to the messaging service, completed when its processing ends.
class FirebaseServiceIntentHandler(val intent: Intent) {
    val completion = CompletionSource()
}
