package unnamed

import kotlinx.coroutines.flow.FlowCollector

class FlowTransformCollector<T, R>(
    val transform: suspend (value: T) -> R,
) {

    /**
     * Each value passes through the suspend transform before its result is emitted.
     */
    suspend operator fun invoke(collector: FlowCollector<R>, value: T) {
        collector.emit(transform(value))
    }
}
