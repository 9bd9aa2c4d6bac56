/*
 * Builds an SSLSocketFactory together with its X509TrustManager, optionally loading a client key
 * store and trusted certificates from streams. createConfig picks the trust manager in order: one
 * passed in, then one built from the given certificates, then the platform default, and hands it
 * with any key managers to CustomSslSocketFactory. Loading failures are printed and become null,
 * so missing or unreadable certificates fall back to the platform default.
 */
package com.bytedance.sdk.adnet.game.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {
    public static X509TrustManager trustAllManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };
    public static HostnameVerifier allowAllHostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return true;
        }
    };



    /**
     * Passes no trust manager, key store or certificates, so the varargs array is empty and the
     * platform default trust manager is used with no key managers.
     */
    public static SslConfig createDefaultConfig() {
        return createConfig(null, null, null);
    }

    /**
     * A non-null trustManager skips the certificate-based and default lookups, though the
     * certificates are still loaded and closed.
     */
    private static SslConfig createConfig(X509TrustManager trustManager, InputStream p12InputStream, String password, InputStream... certificates) {
        SslConfig config = new SslConfig();
        // 创建KeyManager，主要用于设置 本地私钥和证书
        KeyManager[] keyManagers = loadKeyManagers(p12InputStream, password);

        //  创建TrustManager，主要用于验证 远端证书
        TrustManager[] trustManagers = loadTrustManagers(certificates);
        if (trustManager == null) {
            if (trustManagers != null) {
                trustManager = findX509TrustManager(trustManagers);
            } else {
                // Without own certificates, verify against the platform's default trust store
                trustManager = loadDefaultTrustManager();
            }
        }

        // 我们创建好KeyManager和TrustManager之后，接下来创建SSLSocketFactory
        SSLSocketFactory sslSocketFactory;
        // keyManagers is null when no key store was given or it failed to load.
        sslSocketFactory = new CustomSslSocketFactory(keyManagers, new
                TrustManager[]{trustManager});

        // The config carries the same trust manager the factory was built with, so the pair can be
        // passed together to OkHttp's sslSocketFactory(factory, trustManager).
        config.socketFactory = sslSocketFactory;
        config.trustManager = trustManager;

        return config;
    }

    private static X509TrustManager loadDefaultTrustManager() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates;
            // any failure is printed and gives null.
            trustManagerFactory.init((KeyStore) null);
            return findX509TrustManager(trustManagerFactory.getTrustManagers());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the first X509TrustManager in array order, or null when none is present.
     */
    private static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

    private static KeyManager[] loadKeyManagers(InputStream p12InputStream, String password) {
        // Both a stream and a password are needed; the store is read as type "BKS", and the same
        // password unlocks the store and its keys.
        if (p12InputStream == null || password == null) {
            return null;
        }
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance("BKS");
            keyStore.load(p12InputStream, password.toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, password.toCharArray());
            return keyManagerFactory.getKeyManagers();
        } catch (Exception e) {
            // IOException, CertificateException, NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException
            e.printStackTrace();
        }
        return null;
    }

    private static TrustManager[] loadTrustManagers(InputStream... certificates) {
        // A null or empty argument returns null, which, without a passed-in trust manager, sends
        // createConfig to the platform default.
        if (certificates == null || certificates.length <= 0) {
            return null;
        }
        KeyStore trustStore = null;
        try {
            // Each given certificate is added to an empty key store under its index
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) initializes an empty store; setCertificateEntry throws KeyStoreException
            // on an uninitialized one.
            trustStore.load(null);
            int index = 0;
            for (InputStream certificate : certificates) {
                trustStore.setCertificateEntry(Integer.toString(index++),
                        certificateFactory.generateCertificate(certificate));
                if (certificate != null) {
                    try {
                        // Each stream is closed right after its certificate is parsed, so callers
                        // must not reuse it; a close failure is only printed.
                        certificate.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(trustStore);
            return trustManagerFactory.getTrustManagers();
        } catch (Exception e) {
            // Any parse or store error discards all certificates and returns null rather than a
            // partial trust manager.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Pairs the socket factory with the trust manager it uses; both stay null until createConfig
     * fills them.
     */
    public static class SslConfig {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;

        public SslConfig() {
        }
    }

}
