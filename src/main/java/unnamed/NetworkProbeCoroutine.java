/*
 * Coroutine body that checks the login status of a portal over the currently active network and
 * returns a SessionInfo. If there is no active network, it returns a SessionInfo with both flags
 * false. If the process is not already bound to that network, it binds to it for the request and
 * restores the previous binding afterwards. It then sends a GET to the portal status URL and
 * parses a successful body with ResponseParser. Failed responses and any exception also produce
 * the all-false result.
 */
package unnamed;

import android.net.Network;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class NetworkProbeCoroutine extends SuspendLambda2 implements ComposableFunction {
    public final GatewayClient prober;

    public NetworkProbeCoroutine(GatewayClient networkProber, Continuation continuation) {
        // Arity 2 matches the two-argument invoke below (scope plus continuation).
        super(2, continuation);
        prober = networkProber;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Builds a fresh instance for each run, carrying only the shared prober; the incoming
        // value is not used.
        return new NetworkProbeCoroutine(prober, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Starts a new run with Unit as the initial result, so each invocation probes
        // independently.
        return ((NetworkProbeCoroutine) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        // Rethrows if the resume value is a failure before any network work begins.
        ResultKt.throwOnFailure(result);
        // Early exit with both flags false and empty strings when no network is active.
        if (prober.monitor.findActiveNetwork() == null) {
            return new SessionInfo(false, false, "", "");
        }
        final NetworkMonitor monitor = prober.monitor;
        // The active network is read a second time, so it may be null even though the check above
        // passed. In that case the branch below runs without binding.
        final Network network = monitor.findActiveNetwork();
        final Network boundNetworkForProcess = monitor.connectivityManager.getBoundNetworkForProcess();
        // Rebinding is needed only when the process is not already bound to the probed network;
        // otherwise the code after this block reuses the current binding.
        if (network == null || !Intrinsics.areEqual(boundNetworkForProcess, network)) {
            // Bind the process to the probed network for the request, then restore the previous binding.
            boolean bindProcessToNetwork;
            if (network != null) {
                try {
                    // A failed or throwing bind is recorded as false, so the finally block will
                    // not try to restore anything.
                    bindProcessToNetwork = monitor.connectivityManager.bindProcessToNetwork(network);
                } catch (Exception ex) {
                    bindProcessToNetwork = false;
                }
            } else {
                bindProcessToNetwork = false;
            }
            try {
                // Builds a client for this network through the monitor, with 4000 as its numeric
                // setting.
                final OkHttpClient client = prober.monitor.buildConfig(network, 4000L);
                final Request.Builder httpRequestBuilder = new Request.Builder();
                httpRequestBuilder.url(prober.portal.statusUrl());
                // The request is a GET to the portal status URL, with browser-like headers, the
                // portal's Referer and Origin, and no-cache.
                httpRequestBuilder.header("User-Agent", "Mozilla/5.0 (Linux; Android 15; Mobile) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Mobile Safari/537.36 WiCanFi/1.1");
                httpRequestBuilder.header("Referer", prober.portal.referer());
                httpRequestBuilder.header("Origin", prober.portal.origin());
                httpRequestBuilder.header("Accept", "*/*");
                httpRequestBuilder.header("Cache-Control", "no-cache");
                httpRequestBuilder.get();
                final Request request = httpRequestBuilder.build();
                SessionInfo sessionInfo;
                try {
                    final Response response = GatewayClient.execute(prober, client, request);
                    try {
                        // A non-2xx status yields the all-false result without reading the body.
                        if (!response.isSuccessful()) {
                            sessionInfo = new SessionInfo(false, false, "", "");
                        } else {
                            final ResponseBody body = response.body();
                            String string;
                            // A missing body, or a null string from it, becomes "" so the parser
                            // always receives a non-null string.
                            if (body != null) {
                                string = body.string();
                            } else {
                                string = null;
                            }
                            if (string == null) {
                                string = "";
                            }
                            final GatewayInfo info = ResponseParser.INSTANCE.parse(string);
                            // The first flag is true for any successful response; the login flag
                            // and message come from the parser, and the raw body is kept as the
                            // last field.
                            sessionInfo = new SessionInfo(true, info.loggedIn, info.message, string);
                        }
                    } catch (Throwable t) {
                        // Closes the response while attaching the current throwable, then rethrows
                        // it to the outer handler.
                        CloseableKt.closeFinally(response, t);
                        throw t;
                    }
                    CloseableKt.closeFinally(response, null);
                } catch (Exception ex) {
                    sessionInfo = new SessionInfo(false, false, "", "");
                }
                return sessionInfo;
            } finally {
                // The previous binding is restored only if this call's bind succeeded; this runs
                // on every exit path, including returns.
                if (bindProcessToNetwork) {
                    try {
                        // Restores whatever was bound before, which may be null, meaning no
                        // binding; failures are ignored.
                        monitor.connectivityManager.bindProcessToNetwork(boundNetworkForProcess);
                    } catch (Exception ex) {
                    }
                }
            }
        }
        // This path is used when the process is already bound to the active network; it sends the
        // same request without changing the binding.
        final OkHttpClient client = prober.monitor.buildConfig(network, 4000L);
        final Request.Builder httpRequestBuilder = new Request.Builder();
        httpRequestBuilder.url(prober.portal.statusUrl());
        httpRequestBuilder.header("User-Agent", "Mozilla/5.0 (Linux; Android 15; Mobile) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Mobile Safari/537.36 WiCanFi/1.1");
        httpRequestBuilder.header("Referer", prober.portal.referer());
        httpRequestBuilder.header("Origin", prober.portal.origin());
        httpRequestBuilder.header("Accept", "*/*");
        httpRequestBuilder.header("Cache-Control", "no-cache");
        httpRequestBuilder.get();
        final Request request = httpRequestBuilder.build();
        SessionInfo sessionInfo;
        try {
            final Response response = GatewayClient.execute(prober, client, request);
            try {
                if (!response.isSuccessful()) {
                    sessionInfo = new SessionInfo(false, false, "", "");
                } else {
                    final ResponseBody body = response.body();
                    String string;
                    if (body != null) {
                        string = body.string();
                    } else {
                        string = null;
                    }
                    if (string == null) {
                        string = "";
                    }
                    final GatewayInfo info = ResponseParser.INSTANCE.parse(string);
                    sessionInfo = new SessionInfo(true, info.loggedIn, info.message, string);
                }
            } catch (Throwable t) {
                CloseableKt.closeFinally(response, t);
                throw t;
            }
            CloseableKt.closeFinally(response, null);
        } catch (Exception ex) {
            sessionInfo = new SessionInfo(false, false, "", "");
        }
        return sessionInfo;
    }
}
