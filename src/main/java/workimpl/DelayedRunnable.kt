package workimpl

import push.PushTokenSubscriber

// Runs a push token subscriber's work.
class DelayedRunnable(private val kind: Int, private val subscriber: PushTokenSubscriber) : Runnable {
    override fun run() = subscriber.subscribe()
}
