/*
 * Collection is handed to the owner, which emits into the collector.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

class EmissionHandler(
    private val owner: FlowSource,
) {
    suspend operator fun invoke(collector: FlowCollector<Any?>) {
        owner.collectTo(collector)
    }
}
