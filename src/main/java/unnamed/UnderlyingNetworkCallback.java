/*
 * Network callback for the VPN service that reruns its choice of underlying network whenever
 * networks appear, change capabilities, or the current one is lost. It only triggers
 * selectBestUnderlyingNetwork with the stored connectivity manager and service; the choice itself
 * is made by that static method.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.wicanfi.app.service.WiCanFiVpnService;
import kotlin.jvm.internal.Intrinsics;

public final class UnderlyingNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final ConnectivityManager connectivityManager;
    public final WiCanFiVpnService service;

    public UnderlyingNetworkCallback(ConnectivityManager connectivityManager, WiCanFiVpnService wiCanFiVpnService) {
        this.connectivityManager = connectivityManager;
        this.service = wiCanFiVpnService;
    }

    @Override
    public final void onAvailable(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        // Any newly available network triggers reselection, even when a network is already in use,
        // so a better one can be picked.
        WiCanFiVpnService.registerNetworkCallback$selectBestUnderlyingNetwork(this.connectivityManager, this.service);
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        Intrinsics.checkNotNullParameter(network, "network");
        Intrinsics.checkNotNullParameter(networkCapabilities, "caps");
        // Capability changes such as gaining or losing validation can change which network is
        // best, so selection reruns.
        WiCanFiVpnService.registerNetworkCallback$selectBestUnderlyingNetwork(this.connectivityManager, this.service);
    }

    @Override
    public final void onLost(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        WiCanFiVpnService wiCanFiVpnService = this.service;
        // Losing any network other than the current underlying one is ignored.
        if (Intrinsics.areEqual(wiCanFiVpnService.underlyingNetwork, network)) {
            // The field is cleared before reselection, so the service no longer points at the lost
            // network even if no replacement is found.
            wiCanFiVpnService.underlyingNetwork = null;
            WiCanFiVpnService.registerNetworkCallback$selectBestUnderlyingNetwork(this.connectivityManager, wiCanFiVpnService);
        }
    }
}
