/*
 * Supplies sockets whose routing is fixed when the factory is built. The Network constructor
 * selects mode 0 and stores that network's own factory, and the service constructor selects mode 1
 * and stores the VPN service. Every createSocket overload switches on mode. Mode 0 tries the
 * network factory and returns its socket unless it is null; otherwise it uses the default factory,
 * which it also retries when isPermissionError accepts the thrown error. The other branch creates
 * an unconnected default socket, passes it to protectSocket, and then binds and connects it itself
 * with a 6000 ms timeout.
 */
package unnamed;

import android.net.Network;

import com.wicanfi.app.service.WiCanFiVpnService;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Locale;

import javax.net.SocketFactory;

/**
 * Socket factory with two modes. Mode 0 creates sockets through a network's own factory and falls back to
 * the default factory when that fails with a permission error. Mode 1 creates sockets with the default
 * factory and protects each of them through the VPN service.
 */
public final class VpnSocketFactory extends SocketFactory {
    /**
     * The constructors set only 0 or 1, and any value other than 0 takes the branch that casts
     * target to the service.
     */
    public final int mode;
    /**
     * Both constructors fill this from SocketFactory.getDefault(). In mode 0 it is the fallback,
     * and in mode 1 it creates every socket.
     */
    public final SocketFactory defaultFactory;
    /**
     * Holds the VPN service in mode 1 and the network's SocketFactory, possibly null, in mode 0;
     * the casts in createSocket hold only because mode and target are set together.
     */
    public final Object target;

    /**
     * The service is not null-checked here; a null service fails only at the first protectSocket
     * call, with NullPointerException.
     */
    public VpnSocketFactory(WiCanFiVpnService service) {
        mode = 1;
        target = service;
        defaultFactory = SocketFactory.getDefault();
    }

    public VpnSocketFactory(Network network) {
        mode = 0;
        SocketFactory factory = SocketFactory.getDefault();
        Intrinsics.checkNotNullParameter(network, "network");
        Intrinsics.checkNotNullParameter(factory, "defaultFactory");
        defaultFactory = factory;
        SocketFactory networkFactory = null;
        // Catching Throwable means even Errors from getSocketFactory leave the object constructed
        // and working from the default factory alone.
        try {
            networkFactory = network.getSocketFactory();
        } catch (Throwable e) {
            // Without a network factory every socket comes from the default factory.
        }
        target = networkFactory;
    }

    @Override
    public final Socket createSocket() throws IOException {
        // This overload takes no address, so mode 0 returns whatever unconnected socket the chosen
        // factory makes.
        switch (mode) {
            case 0:
                {
                    SocketFactory fallback = this.defaultFactory;
                    Socket socket;
                    try {
                        // The cast is valid only in mode 0, where the Network constructor set
                        // target.
                        SocketFactory networkFactory = (SocketFactory) this.target;
                        if (networkFactory != null) {
                            socket = networkFactory.createSocket();
                            // A null socket from the network factory counts as no socket, so
                            // control falls through to the default factory instead of returning
                            // null.
                            if (socket != null) {
                                return socket;
                            }
                        }
                        socket = fallback.createSocket();
                    } catch (Throwable th) {
                        // Only permission-style errors lead to the fallback; any other error
                        // reaches the caller unchanged.
                        if (!isPermissionError(th)) {
                            throw th;
                        }
                        socket = fallback.createSocket();
                    }
                    return socket;
                }
            default:
                {
                    // In mode 1 the socket is created unconnected and then protected; this
                    // overload leaves connecting to the caller, so no timeout applies here.
                    Socket socket = this.defaultFactory.createSocket();
                    // Throws NullPointerException if the default factory returned null, before the
                    // service ever receives the socket.
                    Intrinsics.checkNotNull(socket);
                    ((WiCanFiVpnService) this.target).protectSocket(socket);
                    return socket;
                }
        }
    }

    @Override
    public final Socket createSocket(String host, int port) throws IOException {
        switch (mode) {
            case 0:
                {
                    SocketFactory fallback = this.defaultFactory;
                    // The host is checked before the try, so a null host throws
                    // NullPointerException without either factory being tried.
                    Intrinsics.checkNotNullParameter(host, "host");
                    Socket socket;
                    try {
                        SocketFactory networkFactory = (SocketFactory) this.target;
                        if (networkFactory != null) {
                            socket = networkFactory.createSocket(host, port);
                            if (socket != null) {
                                return socket;
                            }
                        }
                        socket = fallback.createSocket(host, port);
                    } catch (Throwable th) {
                        // For example, the message "connect failed: EPERM (Operation not
                        // permitted)" lowers to text that contains "eperm", so the default factory
                        // is tried instead of rethrowing.
                        if (!isPermissionError(th)) {
                            throw th;
                        }
                        socket = fallback.createSocket(host, port);
                    }
                    return socket;
                }
            default:
                {
                    Intrinsics.checkNotNullParameter(host, "host");
                    // Creating the socket unconnected lets protectSocket run before any connection
                    // attempt, which the host-and-port factory overload would not allow.
                    Socket socket = this.defaultFactory.createSocket();
                    Intrinsics.checkNotNull(socket);
                    ((WiCanFiVpnService) this.target).protectSocket(socket);
                    try {
                        // connect waits at most 6000 ms, so an unreachable host fails with
                        // SocketTimeoutException, an IOException, after about six seconds.
                        socket.connect(new InetSocketAddress(host, port), 6000);
                    } catch (IOException e) {
                        // Closing before rethrowing keeps a failed connect from leaving the
                        // protected socket open.
                        socket.close();
                        throw e;
                    }
                    return socket;
                }
        }
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        switch (mode) {
            case 0:
                {
                    SocketFactory fallback = this.defaultFactory;
                    Intrinsics.checkNotNullParameter(host, "host");
                    Intrinsics.checkNotNullParameter(localHost, "localHost");
                    Socket socket;
                    try {
                        SocketFactory networkFactory = (SocketFactory) this.target;
                        if (networkFactory != null) {
                            // The local address and port are passed on unchanged, so the network
                            // factory both binds and connects the socket.
                            socket = networkFactory.createSocket(host, port, localHost, localPort);
                            if (socket != null) {
                                return socket;
                            }
                        }
                        socket = fallback.createSocket(host, port, localHost, localPort);
                    } catch (Throwable th) {
                        if (!isPermissionError(th)) {
                            throw th;
                        }
                        socket = fallback.createSocket(host, port, localHost, localPort);
                    }
                    return socket;
                }
            default:
                {
                    Intrinsics.checkNotNullParameter(host, "host");
                    Intrinsics.checkNotNullParameter(localHost, "localHost");
                    Socket socket = this.defaultFactory.createSocket();
                    Intrinsics.checkNotNull(socket);
                    ((WiCanFiVpnService) this.target).protectSocket(socket);
                    try {
                        // Binding must come before connect, because a socket cannot be bound once
                        // it is connected; a failed bind is closed and rethrown in the same way as
                        // a failed connect.
                        socket.bind(new InetSocketAddress(localHost, localPort));
                        socket.connect(new InetSocketAddress(host, port), 6000);
                    } catch (IOException e) {
                        socket.close();
                        throw e;
                    }
                    return socket;
                }
        }
    }

    @Override
    public final Socket createSocket(InetAddress host, int port) throws IOException {
        // The same fallback rule applies as in the host-name overload, but the address is already
        // resolved here, so no name lookup takes place.
        switch (mode) {
            case 0:
                {
                    SocketFactory fallback = this.defaultFactory;
                    Intrinsics.checkNotNullParameter(host, "host");
                    Socket socket;
                    try {
                        SocketFactory networkFactory = (SocketFactory) this.target;
                        if (networkFactory != null) {
                            socket = networkFactory.createSocket(host, port);
                            if (socket != null) {
                                return socket;
                            }
                        }
                        socket = fallback.createSocket(host, port);
                    } catch (Throwable th) {
                        if (!isPermissionError(th)) {
                            throw th;
                        }
                        socket = fallback.createSocket(host, port);
                    }
                    return socket;
                }
            default:
                {
                    Intrinsics.checkNotNullParameter(host, "host");
                    Socket socket = this.defaultFactory.createSocket();
                    Intrinsics.checkNotNull(socket);
                    ((WiCanFiVpnService) this.target).protectSocket(socket);
                    try {
                        socket.connect(new InetSocketAddress(host, port), 6000);
                    } catch (IOException e) {
                        socket.close();
                        throw e;
                    }
                    return socket;
                }
        }
    }

    @Override
    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        switch (mode) {
            case 0:
                {
                    SocketFactory fallback = this.defaultFactory;
                    Intrinsics.checkNotNullParameter(address, "address");
                    Intrinsics.checkNotNullParameter(localAddress, "localAddress");
                    Socket socket;
                    try {
                        SocketFactory networkFactory = (SocketFactory) this.target;
                        if (networkFactory != null) {
                            socket = networkFactory.createSocket(address, port, localAddress, localPort);
                            if (socket != null) {
                                return socket;
                            }
                        }
                        socket = fallback.createSocket(address, port, localAddress, localPort);
                    } catch (Throwable th) {
                        if (!isPermissionError(th)) {
                            throw th;
                        }
                        socket = fallback.createSocket(address, port, localAddress, localPort);
                    }
                    return socket;
                }
            default:
                {
                    Intrinsics.checkNotNullParameter(address, "address");
                    Intrinsics.checkNotNullParameter(localAddress, "localAddress");
                    Socket socket = this.defaultFactory.createSocket();
                    Intrinsics.checkNotNull(socket);
                    ((WiCanFiVpnService) this.target).protectSocket(socket);
                    try {
                        // The local address and port are bound exactly as given; a local port of 0
                        // lets the system pick one.
                        socket.bind(new InetSocketAddress(localAddress, localPort));
                        socket.connect(new InetSocketAddress(address, port), 6000);
                    } catch (IOException e) {
                        socket.close();
                        throw e;
                    }
                    return socket;
                }
        }
    }

    /** Tells whether the error looks like the socket was not allowed to be created or bound. */
    public static boolean isPermissionError(Throwable th) {
        String lowerCase;
        // getLocalizedMessage may return null, and the empty replacement text below contains none
        // of the fragments, so a message-less error gives false.
        String msg = th.getLocalizedMessage();
        if (msg != null) {
            lowerCase = msg.toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
        } else {
            lowerCase = "";
        }
        // All four fragments are lowercase, so for example "Binding socket to network failed"
        // lowers to text that contains "binding socket" and returns true.
        return Strings.contains(lowerCase, "eperm", false) || Strings.contains(lowerCase, "binding socket", false) || Strings.contains(lowerCase, "operation not permitted", false) || Strings.contains(lowerCase, "bad file descriptor", false);
    }
}
