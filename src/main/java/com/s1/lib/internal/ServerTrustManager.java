/*
 * Trust manager handed to the TLS context in TlsSocketFactory, delegating every certificate check
 * to the platform's default X509 trust manager. The delegate is looked up once in the constructor.
 * If none can be found, both the client and the server checks throw CertificateException and no
 * accepted issuers are reported.
 */
package com.s1.lib.internal;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class ServerTrustManager implements X509TrustManager {
    /**
     * Reference to the factory that created this manager; it is not read in this class.
     */
    final TlsSocketFactory factory;
    // platform trust manager that performs the actual certificate checks
    private final X509TrustManager systemTrustManager;

    ServerTrustManager(TlsSocketFactory factory) {
        this.factory = factory;
        this.systemTrustManager = findSystemTrustManager();
    }

    /**
     * Initializing with a null KeyStore makes the factory use the platform's default trusted CA
     * store, and the first X509 manager it offers is taken. Any failure is swallowed and yields
     * null.
     */
    private static X509TrustManager findSystemTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (systemTrustManager == null) {
            throw new CertificateException("No system trust manager available");
        }
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (systemTrustManager == null) {
            throw new CertificateException("No system trust manager available");
        }
        systemTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array, not null, when there is no delegate.
        return systemTrustManager != null ? systemTrustManager.getAcceptedIssuers() : new X509Certificate[0];
    }
}
