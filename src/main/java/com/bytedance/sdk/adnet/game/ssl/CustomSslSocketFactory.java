/*
 * Wraps a TLS SSLSocketFactory that the constructor builds once from the caller's key and trust
 * managers, and hands every cipher-suite query and socket creation straight to it. The context
 * gets a null SecureRandom, so the JSSE default source is used. A GeneralSecurityException while
 * building the context is rethrown unchecked, so construction either yields a working factory or
 * fails.
 */
package com.bytedance.sdk.adnet.game.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Socket factory of a TLS context built from the given key and trust managers.
 */
public class CustomSslSocketFactory extends SSLSocketFactory {
    /**
     * Set only in the constructor; every override below forwards to it unchanged.
     */
    private final SSLSocketFactory delegate;

    /**
     * A null key-manager or trust-manager array makes SSLContext.init use the installed default
     * for that side.
     */
    public CustomSslSocketFactory(KeyManager[] keyManagers, TrustManager[] trustManagers) {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers, trustManagers, null);
            delegate = context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // The checked exception is kept as the cause, so constructors need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return delegate.createSocket(s, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
