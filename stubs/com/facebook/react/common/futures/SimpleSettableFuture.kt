// Stand-in for React Native's SimpleSettableFuture: a value or exception set once, waited for with get().
package com.facebook.react.common.futures

import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException

class SimpleSettableFuture<T> {
    private val done = CountDownLatch(1)
    private var value: T? = null
    private var exception: Exception? = null

    fun set(value: T) {
        this.value = value
        done.countDown()
    }

    fun setException(e: Exception) {
        exception = e
        done.countDown()
    }

    fun get(): T? {
        done.await()
        exception?.let { throw ExecutionException(it) }
        return value
    }
}
