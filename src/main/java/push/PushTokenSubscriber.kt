package push

import executors.SerialTaskExecutor

// Subscribes for a push token; its work runs on its serial executor.
abstract class PushTokenSubscriber(val executor: SerialTaskExecutor) {
    abstract fun subscribe()
}
