/*
 * Apache HttpClient socket factory whose sockets come from its own TLS SSLContext, which is
 * initialized with a ServerTrustManager so that certificate checks go to the platform trust
 * manager. The superclass is still built from the given KeyStore, but both overridden createSocket
 * methods bypass it and use the context's socket factory. The nested pair classes and
 * ResultListener are plain value holders and a callback interface with no tie to the socket code.
 */
package com.s1.lib.internal;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TlsSocketFactory extends SSLSocketFactory {

    /**
     * Field initializers run before the constructor body, so the context already exists when init
     * is called below.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TlsSocketFactory(KeyStore keyStore) throws NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException,
            UnrecoverableKeyException {
        super(keyStore);

        TrustManager tm = new ServerTrustManager(this);
        // Null key managers mean no client certificate is presented; a null SecureRandom selects
        // the default source.
        sslContext.init(null, new TrustManager[]{tm}, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket for the given host and port; autoClose
        // decides whether closing the TLS socket also closes the underlying one.
        return sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected TLS socket from the same context.
        return sslContext.getSocketFactory().createSocket();
    }

    public static final class LabelPair {
        public String first;
        public String second;

        public LabelPair(String first, String second) {
            this.first = first;
            this.second = second;
        }
    }

    public static final class KeyPair {
        public String first;
        public String second;

        public KeyPair(String first, String second) {
            this.first = first;
            this.second = second;
        }
    }

    public static final class ValuePair {
        public String first;
        public String second;

        public ValuePair(String first, String second) {
            this.first = first;
            this.second = second;
        }
    }

    /**
     * onSuccess receives a result string and a parameter string; failures arrive as a ServerError.
     */
    public interface ResultListener {
        void onSuccess(String result, String param);

        void onError(ServerError error);
    }
}
