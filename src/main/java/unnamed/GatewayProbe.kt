/*
 * Probes for a reachable login gateway and reports the outcome as a WifiStatus. When invoked, it
 * binds the process to the Wi-Fi network if it is not already bound. It then builds an ordered set
 * of candidate base URLs and, for each one, tries a probe request followed by a plain portal
 * request, returning on the first success. If every candidate fails, it classifies the situation
 * from fetchConfig(true) and the current SSID. In finally, the process binding is put back only
 * when this call changed it.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import okhttp3.Request
import java.net.URI

/**
 * Instances are themselves suspend functions, so callers invoke them directly with a scope; the
 * scope parameter is not used in the body.
 */
class GatewayProbe(private val checker: LoginAutomator) : suspend (CoroutineScope) -> WifiStatus {

  override suspend fun invoke(scope: CoroutineScope): WifiStatus {
    val currentSsid = checker.networkHelper.currentSsid()
    val host = checker.networkHelper.wifiNetwork()
    // This early return happens before any binding, so there is nothing to restore.
    if (host == null) {
      return WifiStatus(
        loggedIn = false,
        latencyMs = 0L,
        statusMessage = "Gateway unreachable. Make sure you are on campus Wi-Fi.",
        gatewayReachable = false,
        currentSsid = currentSsid,
      )
    }
    val isHostelRestricted = LoginAutomator.isHostelRestricted(currentSsid)
    val nh = checker.networkHelper
    // wifiNetwork() is called a second time, and this result decides binding and client
    // construction; if it is null, no bind is attempted.
    val network = nh.wifiNetwork()
    val previousBoundNetwork = nh.connectivityManager().boundNetworkForProcess
    var didBind = false
    try {
      // When the process is already bound to this network, didBind stays false, so finally leaves
      // the binding untouched.
      if (network != null && previousBoundNetwork == network) {
              // Already on the right network, no rebind needed.
      } else if (network != null) {
        try {
          // didBind is set only on a true result, so finally undoes only binds made here; an
          // exception leaves the probe running unbound.
          if (nh.connectivityManager().bindProcessToNetwork(network)) {
            didBind = true
          }
        } catch (e: Exception) {
          // Continue unbound.
        }
      }
      val client = checker.networkHelper.buildClient(network, 3500L)
      // t0 is taken once before the loop, so the reported latency of a later candidate includes
      // the time spent failing on earlier ones.
      val t0 = System.currentTimeMillis()
      // Insertion order gives the try order: default base, gateway host on port 8090, platform
      // fallbacks, then the discovered URL. Duplicates are dropped, so each distinct URL is tried
      // once.
      val candidates = LinkedHashSet<String>()
      candidates.add(checker.endpoints.defaultBaseUrl())
      val base = checker.networkHelper.gatewayHost()
      if (base != null) candidates.add("http://$base:8090")
      candidates.addAll(Platform.fallbackUrls())
      val discovered = checker.networkHelper.discoverGatewayUrl()
      addGatewayUrl(candidates, discovered)
      for (url in candidates) {
        val management = checker.endpoints.forBase(url)
        try {
          val request = Request.Builder()
            .url(management.probeUrl())
            .header("User-Agent", "Mozilla/5.0 (Linux; Android 15; Mobile) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Mobile Safari/537.36 WiCanFi/1.1")
            .header("Referer", management.portalUrl())
            .header("Origin", management.originUrl())
            .get()
            .build()
          checker.execute(client, request).use { response ->
            if (response.isSuccessful) {
              val elapsed = System.currentTimeMillis() - t0
              // A null body becomes an empty string before it is parsed.
              val body = response.body?.string() ?: ""
              val parsed = ResponseParser.parse(body)
              // hasInternet becomes true when either the parsed body reports internet access or
              // this call returns true.
              val isOnline = checker.networkHelper.fetchConfig(true)
              // An endpoint is remembered only after a successful response.
              checker.rememberEndpoint(management)
              return WifiStatus(
                loggedIn = true,
                latencyMs = elapsed,
                statusMessage = "Reachable: ${url.stripScheme()} · ${elapsed} ms",
                gatewayReachable = true,
                hasInternet = parsed.internetAccess || isOnline,
                discoveredGatewayIp = parsed.gatewayIp,
                currentSsid = currentSsid,
                isHostelRestricted = false,
              )
            }
          }
        } catch (e: Exception) {
          // Fall back to a plain request to the portal page.
        }
        // This runs when the probe threw or answered with a non-success status. The portal request
        // omits Referer and Origin, and a success here cannot report a gateway IP.
        try {
          val request = Request.Builder()
            .url(management.portalUrl())
            .header("User-Agent", "Mozilla/5.0 (Linux; Android 15; Mobile) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Mobile Safari/537.36 WiCanFi/1.1")
            .get()
            .build()
          checker.execute(client, request).use { response ->
            if (response.isSuccessful) {
              val elapsed = System.currentTimeMillis() - t0
              val isOnline = checker.networkHelper.fetchConfig(true)
              checker.rememberEndpoint(management)
              return WifiStatus(
                loggedIn = true,
                latencyMs = elapsed,
                statusMessage = "Reachable: ${url.stripScheme()} · ${elapsed} ms",
                gatewayReachable = true,
                hasInternet = isOnline,
                currentSsid = currentSsid,
                isHostelRestricted = false,
              )
            }
          }
        } catch (e: Exception) {
          // Try next endpoint.
        }
      }
      // This point is reached only after both requests failed for every candidate.
      val isOnline = nh.fetchConfig(true)
      val isCampusSsid = checker.isCampusSsid(currentSsid)
      if (isOnline) {
        if (isCampusSsid) {
          return WifiStatus(
            loggedIn = true,
            latencyMs = 0L,
            statusMessage = "Connected to $currentSsid · Online",
            gatewayReachable = true,
            hasInternet = true,
            currentSsid = currentSsid,
            isHostelRestricted = false,
            isNonCampusNetwork = false,
          )
        } else {
          // An online non-campus network counts as gateway reachable but is reported with loggedIn
          // and hasInternet both false.
          return WifiStatus(
            loggedIn = false,
            latencyMs = 0L,
            statusMessage = "Connected to ${currentSsid ?: "External Wi-Fi"} (Non-Campus Network)",
            gatewayReachable = true,
            hasInternet = false,
            currentSsid = currentSsid,
            isHostelRestricted = false,
            isNonCampusNetwork = true,
          )
        }
      }
      // The hostel-restriction message takes precedence over the campus-SSID message.
      // isNonCampusNetwork is false when the SSID is null or blank.
      return WifiStatus(
        loggedIn = false,
        latencyMs = 0L,
        statusMessage = when{isHostelRestricted -> "Hostel Wi-Fi Policy (9 AM – 3 PM): Switch to 'KIET' Wi-Fi";
    isCampusSsid -> "Gateway unreachable. Verifying campus Wi-Fi connection...";
    else -> "Gateway unreachable. Make sure you are on campus Wi-Fi."},
        gatewayReachable = false,
        hasInternet = false,
        currentSsid = currentSsid,
        isHostelRestricted = isHostelRestricted,
        isNonCampusNetwork = !isCampusSsid && !currentSsid.isNullOrBlank(),
      )
    } finally {
      // The previous binding, possibly null, is restored, and any failure is ignored so it cannot
      // replace the status being returned.
      if (didBind) {
        try {
          nh.connectivityManager().bindProcessToNetwork(previousBoundNetwork)
        } catch (e: Exception) {
        }
      }
    }
  }

  private fun addGatewayUrl(candidates: MutableSet<String>, raw: String?) {
    if (raw == null || raw.isBlank()) return
    try {
      val uri = URI(raw)
      val scheme = uri.scheme ?: "http"
      val host = uri.host
      val port = if (uri.port == -1) 8090 else uri.port
      if (host != null && !host.isBlank()) candidates.add("$scheme://$host:$port")
    } catch (e: Exception) {
      // Invalid discovery result.
    }
  }
}

private fun String.stripScheme(): String {
  return removePrefix("http://").removePrefix("https://")
}
