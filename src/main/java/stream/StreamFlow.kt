package stream

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import java.util.stream.Stream

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A cold [Flow] implementation that consumes content from the upstream [stream] one-by-one.
 * If this flow is collected more than once, the resulting flow will throw [IllegalStateException].
 */
internal class StreamFlow<T>(private val stream: Stream<T>) : Flow<T> {

    // Set to 1 once collection has started
    @Volatile
    private var consumed = 0

    override suspend fun collect(collector: FlowCollector<T>) {
        // The CAS lets only one collector through, even across threads. Any later collect fails
        // instead of reading an already consumed stream.
        if (!consumedUpdater.compareAndSet(this, 0, 1)) {
            throw IllegalStateException("Stream.consumeAsFlow can be collected only once")
        }
        try {
            for (element in stream.iterator()) {
                collector.emit(element)
            }
        } catch (e: Throwable) {
            // Closed on failure and on cancellation thrown from emit, then rethrown.
            stream.close()
            throw e
        }
        stream.close()
    }

    private companion object {
        /**
         * The field name must match the volatile Int property.
         */
        private val consumedUpdater = AtomicIntegerFieldUpdater.newUpdater(StreamFlow::class.java, "consumed")
    }
}
