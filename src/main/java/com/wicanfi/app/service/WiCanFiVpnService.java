/*
 * Runs a VPN whose tunnel exists to hand its apps a local HTTP proxy. onStartCommand starts the
 * StealthProxy once, builds a tunnel that points at the proxy's port with the allowlisted apps
 * left out, and swaps it in for any earlier tunnel. A network callback, registered on the first
 * good start, keeps underlyingNetwork and the system's underlying-network list on a non-VPN
 * network with internet; protectSocket's sockets use that network. The static running state
 * mirrors the tunnel for the UI, and onDestroy undoes the callback, the proxy and the tunnel.
 */
package com.wicanfi.app.service;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.ProxyInfo;
import android.net.VpnService;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.system.OsConstants;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import unnamed.AdBlockerKt;
import unnamed.StealthProxy;
import unnamed.UnderlyingNetworkCallback;

/**
 * The stealth-proxy VPN service. Its tunnel carries no routes: it hands the apps in the VPN its
 * local HTTP proxy (StealthProxy), which refuses the shield's hosts and reaches the others over
 * protected sockets on the underlying network it follows. Allowlisted apps are left out of the VPN.
 */
public class WiCanFiVpnService extends VpnService {
    /** Whether the tunnel is up; the stealth-proxy card shows it. */
    public static final MutableState<Boolean> running = SnapshotStateKt.mutableStateOf(false);

    /**
     * Written by registerNetworkCallback$selectBestUnderlyingNetwork; null when no non-VPN network
     * with internet was found.
     */
    public Network underlyingNetwork;
    /** The local proxy, from the first start until the service is destroyed. */
    public StealthProxy proxy;
    /**
     * The descriptor of the tunnel now in use; onStartCommand replaces it and closeTunnel closes
     * it.
     */
    private ParcelFileDescriptor tunnel;
    private UnderlyingNetworkCallback networkCallback;

    /**
     * Each start (re)establishes the tunnel with the current allowlist. Without the user's consent
     * (or once it is revoked) the system gives no tunnel and the service stops.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stays null on a denied consent or an IOException, and both paths end at the stopSelf
        // below.
        ParcelFileDescriptor established;
        try {
            // A restart reuses the running proxy, so its port, and with it the proxy setting
            // below, stays the same across re-establishes.
            if (proxy == null) {
                proxy = new StealthProxy(this);
                proxy.start();
            }
            // The single /32 address gives the interface an address without adding any routes.
            // Allowing AF_INET6 keeps IPv6 traffic from being blocked by the VPN.
            Builder builder = new Builder()
                    .addAddress(InetAddress.getByAddress(new byte[] {10, 111, 0, 1}), 32)
                    .allowFamily(OsConstants.AF_INET6);
            // setHttpProxy exists from API 29, so on older releases the tunnel carries no proxy
            // setting.
            if (Build.VERSION.SDK_INT >= 29) {
                builder.setHttpProxy(ProxyInfo.buildDirectProxy("127.0.0.1", proxy.getSocket().getLocalPort()));
            }
            // The allowlist is read again on each start, which is how a saved selection reaches a
            // running service.
            for (String app : AdBlockerKt.allowlistedApps(this)) {
                try {
                    builder.addDisallowedApplication(app);
                } catch (PackageManager.NameNotFoundException e) {
                    // Uninstalled since it was chosen.
                }
            }
            // establish returns null while the app has no VPN consent.
            established = builder.establish();
        } catch (IOException e) {
            established = null;
        }
        if (established == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // The old descriptor is closed only once a new one exists. A failed establish leaves the
        // earlier tunnel to onDestroy, which stopSelf leads to.
        closeTunnel();
        tunnel = established;
        // Registered once per service instance; later starts keep the same callback.
        if (networkCallback == null) {
            registerNetworkCallback();
        }
        running.setValue(true);
        // START_STICKY asks the system to restart the service if it is killed while the tunnel is
        // up.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running.setValue(false);
        if (networkCallback != null) {
            getSystemService(ConnectivityManager.class).unregisterNetworkCallback(networkCallback);
        }
        if (proxy != null) {
            proxy.close();
        }
        closeTunnel();
        super.onDestroy();
    }

    private void closeTunnel() {
        if (tunnel != null) {
            try {
                tunnel.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Follows the networks with internet, so the best one stays the VPN's underlying network. */
    private void registerNetworkCallback() {
        ConnectivityManager connectivityManager = getSystemService(ConnectivityManager.class);
        networkCallback = new UnderlyingNetworkCallback(connectivityManager, this);
        connectivityManager.registerNetworkCallback(
                new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), networkCallback);
        // Picks a network at once instead of waiting for the callback's first event.
        registerNetworkCallback$selectBestUnderlyingNetwork(connectivityManager, this);
    }

    /** Keeps the socket's traffic out of the VPN. */
    public final boolean protectSocket(Socket socket) {
        // The result is VpnService.protect's: false when the socket was not kept out of the VPN.
        return protect(socket);
    }

    /** Picks the first network with internet that is not a VPN and routes through it. */
    public static void registerNetworkCallback$selectBestUnderlyingNetwork(ConnectivityManager connectivityManager, WiCanFiVpnService service) {
        // getAllNetworks' order decides between candidates. With Wi-Fi and cellular both up and
        // neither a VPN, whichever the system lists first becomes the underlying network.
        Network best = null;
        for (Network network : connectivityManager.getAllNetworks()) {
            NetworkCapabilities caps = connectivityManager.getNetworkCapabilities(network);
            // caps is null for a network that vanished between the two calls, and such a network
            // is skipped.
            if (caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    && !caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                best = network;
                break;
            }
        }
        service.underlyingNetwork = best;
        // null lets the system follow its default network, while a one-element array pins the VPN
        // to best.
        service.setUnderlyingNetworks(best == null ? null : new Network[] {best});
    }
}
