/*
 * A suspend lambda checks whether the active network can reach the internet, reports the result to
 * the system and retries with growing delays. Its invokeSuspend is a state machine. State 0 finds
 * the network, reports the validated flag and builds a client and a GET request; states 1 and 2
 * resume after a delay and probe again. Fields keep the network, client, request and attempt count
 * across suspensions.
 */
package unnamed

import android.net.Network
import kotlin.coroutines.Continuation
import okhttp3.OkHttpClient
import okhttp3.Request

class NetworkConnectivityCheck : SuspendLambdaImpl, Function2<Any?, Any?, Any?> {
    var network: Network? = null
    var httpClient: OkHttpClient? = null
    var request: Request? = null
    var attempt = 0
    var state = 0

    /**
     * create copies only monitor and validated, so each new instance starts at state 0 with fresh
     * probe fields.
     */
    override fun create(value: Any?, completion: Continuation<*>?) = NetworkConnectivityCheck(
        this@NetworkConnectivityCheck.monitor, this.validated, completion as Continuation<Any?>?
    )

    override fun invoke(p1: Any?, p2: Any?) =
        create(p1, p2 as Continuation<*>).invokeSuspend(
            Unit
        )

    override fun invokeSuspend(result: Any?): Any? {
        val monitor = this@NetworkConnectivityCheck.monitor
        val validated = this@NetworkConnectivityCheck.validated
        val suspend = CoroutineSingletons.COROUTINE_SUSPENDED
        val unit = Unit
        // Locals are loaded from the fields, so a resumed call continues with the values saved
        // before the delay.
        var network = this.network
        var httpClient = this.httpClient
        var request = this.request
        var attempt = this.attempt
        // state 0 starts; states 1 (validated) and 2 (not validated) resume after a delay and probe again
        when (this.state) {
            0 -> {
                ResultKt.throwOnFailure(result)
                network = monitor.findActiveNetwork()
                // If there is no active network, nothing is reported and the lambda ends.
                if (network == null) return unit
                // Any exception while reporting, building the client or building the request ends
                // the lambda without probing.
                try {
                    monitor.scope.reportNetworkConnectivity(network, validated)
                    httpClient = monitor.buildConfig(network, 4000)
                    val builder = Request.Builder()
                    builder.url("http://connectivitycheck.gstatic.com/generate_204")
                    builder.header(
                        "User-Agent",
                        "Mozilla/5.0 (Linux; Android 15) WiCanFi/1.1"
                    )
                    builder.header("Cache-Control", "no-cache")
                    builder.get()
                    request = builder.build()
                } catch (e: Exception) {
                    return unit
                }
                // With attempt at 1 and probe false, the first pass only waits: the delay is 250
                // when validated and 200 otherwise.
                attempt = 1
            }
            // A resume with a failed result ends the lambda quietly instead of throwing.
            1, 2 -> {
                try {
                    ResultKt.throwOnFailure(result)
                } catch (e: Exception) {
                    return unit
                }
            }
            else -> {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
        var probe = this.state != 0
        // Any exception that escapes the loop also ends the lambda quietly.
        try {
            while (true) {
                if (probe) {
                    // A 200 or 204 response reports connectivity and launches a task on the shared
                    // service, and then the lambda stops. Any other code leaves reachable false,
                    // so the loop retries.
                    if (validated) {
                        var reachable = false
                        try {
                            val response = httpClient!!.newCall(request!!).execute()
                            val code = response.code
                            response.close()
                            if (code == 200 || code == 204) {
                                monitor.scope.reportNetworkConnectivity(network, true)
                                reachable = true
                            }
                        } catch (e: Exception) {
                            // An exception still reports connectivity as true, but it does not
                            // count as reachable, so probing continues.
                            monitor.scope.reportNetworkConnectivity(network, true)
                        }
                        if (reachable) {
                            val service = SharedService.getInstance(monitor.appContext)
                            Intrinsics.launch(service.scope, null, null, SharedServiceTask(service, null), 3)
                            return unit
                        }
                    } else {
                        // In this branch the response is discarded, and the network is reported as
                        // lacking connectivity whatever the request did.
                        try {
                            httpClient!!.newCall(request!!).execute().close()
                        } catch (e: Exception) {
                        }
                        monitor.scope.reportNetworkConnectivity(network, false)
                    }
                    attempt++
                }
                // Validated, there are 4 probes after delays of 250, 500, 750 and 1000, and
                // attempt 5 stops. Not validated, there are 3 probes after delays of 200, 400 and
                // 600, and attempt 4 stops.
                if (attempt >= (if (validated) 5 else 4)) return unit
                // The fields are saved before the delay, because a resume re-enters invokeSuspend,
                // which reloads them.
                this.network = network
                this.httpClient = httpClient
                this.request = request
                this.attempt = attempt
                this.state = if (validated) 1 else 2
                // If the delay completes without suspending, the loop goes straight on to the next
                // probe.
                if (SuspendUtils.delay(attempt * (if (validated) 250L else 200L), this) === suspend) {
                    return suspend
                }
                probe = true
            }
        } catch (e: Exception) {
            return unit
        }
    }

    val validated: Boolean
    val monitor: NetworkMonitor

    constructor(
        monitor: NetworkMonitor,
        validated: Boolean,
        completion: Continuation<Any?>?
    ) : super(2, completion) {
        this.monitor = monitor
        this.validated = validated
    }

}
