// Stand-in for React Native's MessageQueueThreadImpl: a looper thread that runs queued work.
package com.facebook.react.bridge.queue

import android.os.Looper
import com.facebook.react.common.futures.SimpleSettableFuture
import java.util.concurrent.Callable

class MessageQueueThreadImpl(val looper: Looper) {
    companion object {
        // Stops the thread's looper.
        fun a(thread: MessageQueueThreadImpl) = thread.looper.quit()

        // Hands the looper of the thread that runs this to whoever waits for it.
        @Suppress("UNCHECKED_CAST")
        fun a(future: SimpleSettableFuture<*>) = (future as SimpleSettableFuture<Any?>).set(Looper.myLooper())

        @Suppress("UNCHECKED_CAST")
        fun b(future: SimpleSettableFuture<*>, callable: Callable<*>) {
            val target = future as SimpleSettableFuture<Any?>
            try {
                target.set(callable.call())
            } catch (e: Exception) {
                target.setException(e)
            }
        }
    }
}
