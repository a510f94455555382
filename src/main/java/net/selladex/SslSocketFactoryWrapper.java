/*
 * Hands out SSL sockets from the JVM's default HTTPS socket factory, each wrapped in an
 * SslSocketWrapper. The delegate is fixed when the factory is built. Cipher suite queries pass
 * straight through to it. Every createSocket variant forwards its arguments unchanged, casts the
 * result to SSLSocket and wraps it.
 */
package net.selladex;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps every SSLSocket created by the default factory in an SslSocketWrapper
 *
 */
public final class SslSocketFactoryWrapper extends SSLSocketFactory {

    /**
     * The delegate that we are wrapping
     */
    public final SSLSocketFactory delegate;

    public SslSocketFactoryWrapper() {
        super();
        // Read once here, so a later change to the default HTTPS factory does not affect this
        // instance.
        this.delegate = HttpsURLConnection.getDefaultSSLSocketFactory();
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        return this.delegate.getDefaultCipherSuites();
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        return this.delegate.getSupportedCipherSuites();
    }

    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers SSL over an already open socket, and autoClose decides whether closing the SSL
        // socket also closes that underlying one.
        SSLSocket ssl = (SSLSocket) this.delegate.createSocket(socket, host, port, autoClose);
        // The cast above throws ClassCastException if the delegate ever returns a socket that is
        // not an SSLSocket.
        return new SslSocketWrapper(ssl);
    }

    @Override
    public final Socket createSocket(String host, int port) throws IOException {
        SSLSocket ssl = (SSLSocket)this.delegate.createSocket(host, port);
        return new SslSocketWrapper(ssl);
    }

    @Override
    public final Socket createSocket(InetAddress inetAddress, int port) throws IOException {
        SSLSocket ssl = (SSLSocket)this.delegate.createSocket(inetAddress, port);
        return new SslSocketWrapper(ssl);
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        SSLSocket ssl = (SSLSocket)this.delegate.createSocket(host, port, localAddress, localPort);
        return new SslSocketWrapper(ssl);
    }

    @Override
    public final Socket createSocket(InetAddress inetAddress, int port, InetAddress localAddress, int localPort) throws IOException {
        SSLSocket ssl = (SSLSocket)this.delegate.createSocket(inetAddress, port, localAddress, localPort);
        return new SslSocketWrapper(ssl);
    }

    @Override
    public final Socket createSocket() throws IOException {
        // Returns an unconnected socket, which the caller must connect before use.
        SSLSocket ssl = (SSLSocket)this.delegate.createSocket();
        return new SslSocketWrapper(ssl);
    }

}
