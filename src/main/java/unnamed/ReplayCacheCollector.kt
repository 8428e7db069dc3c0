/*
 * Maps a subscriber count to sharing commands: a positive count starts sharing at once; otherwise,
 * after subscriptionTimeout, it may stop while keeping the replay for replayExpiration, then stops
 * and clears the replay cache.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand

class ReplayCacheCollector(private val config: SharingConfig) {
    suspend fun FlowCollector<SharingCommand>.collect(count: Int) {
        if (count > 0) {
            emit(SharingCommand.START)
        } else {
            TraceHelper.delay(config.subscriptionTimeout)
            if (config.replayExpiration > 0L) {
                emit(SharingCommand.STOP)
                TraceHelper.delay(config.replayExpiration)
            }
            emit(SharingCommand.STOP_AND_RESET_REPLAY_CACHE)
        }
    }
}
