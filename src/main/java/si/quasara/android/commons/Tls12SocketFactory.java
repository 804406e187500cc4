/*
 * Wraps another SSL socket factory and passes every socket it creates through enableTls12, while
 * cipher suites come straight from the wrapped factory. The Protocol enum pairs each choice with
 * the protocol name string, and TLS_1_2 reuses the same constant that enableTls12 looks for.
 */
package si.quasara.android.commons;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Delegating socket factory that enables TLSv1.2 on every socket it creates, which older Android
 * versions support but do not enable by default.
 */
public class Tls12SocketFactory extends SSLSocketFactory {
    private static final String TLS_V12 = "TLSv1.2";

    public enum Protocol {
        TLS_DEFAULT("TLS"), TLS_1_2(TLS_V12);

        private final String name;

        Protocol(String name) {
            this.name = name;
        }

        /** The protocol name for SSLContext.getInstance. */
        public String getName() {
            return name;
        }
    }

    private final SSLSocketFactory delegate;

    public Tls12SocketFactory(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    /**
     * The layered form, over an already connected socket s, goes through enableTls12 just like the
     * four direct forms below.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTls12(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(address, port, localAddress, localPort));
    }

    /**
     * Returns the same socket object. A non-SSL socket passes unchanged. An SSL socket keeps its
     * enabled protocols in their order and gains TLSv1.2 at the end, but only when it lists
     * TLSv1.2 as supported and does not already enable it, so setEnabledProtocols never gets an
     * unsupported name. E.g. enabled {TLSv1} with supported {TLSv1, TLSv1.1, TLSv1.2} gives
     * {TLSv1, TLSv1.2}.
     */
    private Socket enableTls12(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // Copied into an ArrayList because the list from Arrays.asList has a fixed size and
            // add would throw.
            List<String> enabled = new ArrayList<>(Arrays.asList(sslSocket.getEnabledProtocols()));
            if (!enabled.contains(TLS_V12) && Arrays.asList(sslSocket.getSupportedProtocols()).contains(TLS_V12)) {
                enabled.add(TLS_V12);
                sslSocket.setEnabledProtocols(enabled.toArray(new String[0]));
            }
        }
        return socket;
    }
}
