/*
 * Builds an OkHttpClient.Builder whose TLS setup uses the platform's default X.509 trust manager
 * and default hostname verifier. The public method fetches the trust manager first and passes that
 * one instance both into an SSLContext, through getSocketFactory, and straight to the builder.
 */
package org.jaltavia.sdk.utils;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class HttpsUtils {
    /**
     * Passes null key managers, so no client certificate is offered; on either exception it prints
     * the trace and returns null instead of a factory.
     */
    private static SSLSocketFactory getSocketFactory(final TrustManager trustManager) {
        SSLSocketFactory sslSocketFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("SSL");
            sc.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            sslSocketFactory = sc.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        return sslSocketFactory;
    }

    private static X509TrustManager getX509TrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system default trust store.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    // Returns the first X509TrustManager found; if none is present, the
                    // IllegalStateException below is thrown.
                    return (X509TrustManager) manager;
                }
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (KeyStoreException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No default X509TrustManager available");
    }

    private static HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

    public static OkHttpClient.Builder getX509TrustHttpsClientBuilder() {
        X509TrustManager trustManager = getX509TrustManager();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The same trust manager given to the socket factory is passed here, so OkHttp checks
        // certificates with the manager the factory was built on.
        builder.sslSocketFactory(getSocketFactory(trustManager), trustManager);
        builder.hostnameVerifier(getHostnameVerifier());
        return builder;
    }
}
