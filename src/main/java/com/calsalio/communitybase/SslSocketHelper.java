/*
 * Builds a TLS socket factory and matching X509 trust manager from an optional BKS client keystore
 * and optional CA certificate streams. When CAs load, a FallbackTrustManager checks server chains
 * against the system trust store first and the custom CAs second; otherwise the system trust
 * manager is used alone. Failures while loading keys or CAs are logged and treated as if none were
 * given, while algorithm or key-store errors during context setup are rethrown as AssertionError.
 * The result hands back the factory and trust manager as a pair so an HTTP client can be
 * configured with both.
 */
package com.calsalio.communitybase;

import com.calsalio.http.utils.HttpLog;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslSocketHelper {

    /**
     * Returns the first X509TrustManager in the array, or null when there is none.
     */
    private static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

    /**
     * The CA streams are closed here after reading; the keystore stream is left open for the
     * caller.
     */
    public static SslContextResult createSslSocketFactory(InputStream keyStoreInput, String keyStorePassword, InputStream[] caArray) {
        SslContextResult result = new SslContextResult();
        try {
            // Null when either argument is null or loading fails; SSLContext.init then falls back
            // to its default key managers.
            KeyManager[] keyManagers = createKeyManagers(keyStoreInput, keyStorePassword);
            // Null when no CAs were given or any of them failed to load, which selects the
            // system-only path below.
            TrustManager[] trustManagers = createTrustManagers(caArray);

            // Check the system trust manager first and fall back to the custom one. Otherwise,
            // all system trusted certificates would not be trusted resulting in problems
            // with normal SSL traffic. Without custom CAs only the system trust manager is used.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            X509TrustManager trustManager;
            if (trustManagers != null) {
                // The FallbackTrustManager constructor builds the system trust manager itself and
                // can throw the algorithm and key-store errors caught below.
                trustManager = new FallbackTrustManager(findX509TrustManager(trustManagers));
            } else {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory
                        .getDefaultAlgorithm());
                factory.init((KeyStore) null);
                trustManager = findX509TrustManager(factory.getTrustManagers());
            }
            // A null SecureRandom lets SSLContext use its default source of randomness.
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);

            result.socketFactory = sslContext.getSocketFactory();
            result.trustManager = trustManager;
            return result;


        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
    }


    private static TrustManager[] createTrustManagers(InputStream... caArray) {

        // A null or empty array returns null so only system trust is used.
        if (caArray != null && caArray.length > 0) {
            try {
                CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                keyStore.load(null);
                int index = 0;
                for (InputStream caInput : caArray) {
                    // Each stream must hold one certificate, stored under the aliases "0", "1",
                    // "2" and so on in array order.
                    keyStore.setCertificateEntry(Integer.toString(index++), certificateFactory.generateCertificate(caInput));
                    if (caInput != null) {
                        try {
                            caInput.close();
                        } catch (IOException e) {
                            HttpLog.e(e);
                        }
                    }
                }

                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init(keyStore);
                return trustManagerFactory.getTrustManagers();
            } catch (NoSuchAlgorithmException e) {
                HttpLog.e(e);
            } catch (CertificateException e) {
                HttpLog.e(e);
            } catch (KeyStoreException e) {
                HttpLog.e(e);
            } catch (Exception ex) {
                HttpLog.e(ex);
            }
        }
        return null;
    }

    private static KeyManager[] createKeyManagers(InputStream keyStoreInput, String keyStorePassword) {
        if (keyStoreInput != null && keyStorePassword != null) {
            try {
                // The keystore must be in BKS format, and the same password unlocks both the store
                // and its private key.
                KeyStore keyStore = KeyStore.getInstance("BKS");
                keyStore.load(keyStoreInput, keyStorePassword.toCharArray());
                KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagerFactory.init(keyStore, keyStorePassword.toCharArray());
                return keyManagerFactory.getKeyManagers();
            } catch (KeyStoreException e) {
                HttpLog.e(e);
            } catch (NoSuchAlgorithmException e) {
                HttpLog.e(e);
            } catch (UnrecoverableKeyException e) {
                HttpLog.e(e);
            } catch (CertificateException e) {
                HttpLog.e(e);
            } catch (IOException e) {
                HttpLog.e(e);
            } catch (Exception e) {
                HttpLog.e(e);
            }
        }
        return null;
    }


    /**
     * Both values come from the same SSLContext setup and belong together when configuring a
     * client.
     */
    public static class SslContextResult {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }


    /**
     * Combines system trust with custom CA trust for server certificates.
     */
    private static class FallbackTrustManager implements X509TrustManager {
        private X509TrustManager systemTrustManager;
        private X509TrustManager customTrustManager;

        public FallbackTrustManager(X509TrustManager customTrustManager)
                throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory
                    .getDefaultAlgorithm());
            factory.init((KeyStore) null);
            systemTrustManager = findX509TrustManager(factory.getTrustManagers());
            this.customTrustManager = customTrustManager;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            try {
                // A chain the system accepts never reaches the custom CAs; only a system rejection
                // triggers the second check, whose exception then becomes the final rejection.
                systemTrustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException e) {
                customTrustManager.checkServerTrusted(chain, authType);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
