package com.wicanfi.app.service;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.VpnService;

import java.net.Socket;

/**
 * The stealth-proxy VPN service. So far only what its socket factory and network callback use:
 * the underlying network it follows and socket protection.
 */
public class WiCanFiVpnService extends VpnService {
    public Network underlyingNetwork;

    /** Keeps the socket's traffic out of the VPN. */
    public final boolean protectSocket(Socket socket) {
        return protect(socket);
    }

    /** Picks the first network with internet that is not a VPN and routes through it. */
    public static void registerNetworkCallback$selectBestUnderlyingNetwork(ConnectivityManager connectivityManager, WiCanFiVpnService service) {
        Network best = null;
        for (Network network : connectivityManager.getAllNetworks()) {
            NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(network);
            if (caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    && !caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                best = network;
                break;
            }
        }
        service.underlyingNetwork = best;
        service.setUnderlyingNetworks(best == null ? null : new Network[] {best});
    }
}
