/*
 * Lazily builds one shared OkHttpClient whose TLS uses the platform's default trust store. It has
 * 10-second connect, read and write timeouts and retries on connection failure. getClient creates
 * it under a class lock with a double null check. If TLS setup fails, the field stays null, null
 * is returned and the next call tries again.
 */
package app.datareport.upload;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class OkHttpClientFactory {

    public static OkHttpClient client;

    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (OkHttpClientFactory.class) {
                if (client == null) {
                    SSLSocketFactory ssf = null;
                    X509TrustManager trustManager = null;
                    try {
                        // Create an ssl socket factory with the default trust manager
                        trustManager = getX509TrustManager();
                        SSLContext sslContext = SSLContext.getInstance("TLS");
                        sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
                        ssf = sslContext.getSocketFactory();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    } catch (KeyManagementException e) {
                        e.printStackTrace();
                    } catch (KeyStoreException e) {
                        e.printStackTrace();
                    }

                    // Both pieces are required because sslSocketFactory takes the trust manager
                    // together with the factory.
                    if (ssf != null && trustManager != null) {
                        client = new OkHttpClient.Builder()
                                .connectTimeout(10, TimeUnit.SECONDS)
                                .readTimeout(10, TimeUnit.SECONDS)
                                .writeTimeout(10, TimeUnit.SECONDS)
                                .retryOnConnectionFailure(true)
                                .sslSocketFactory(ssf, trustManager)
                                .build();
                    }
                }
            }
        }
        return client;
    }

    /**
     * Initialising the factory with a null KeyStore loads the system default CA certificates.
     */
    private static X509TrustManager getX509TrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        // Exactly one X509TrustManager is accepted so that the cast below holds. Anything else
        // raises IllegalStateException.
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:"
                    + Arrays.toString(trustManagers));
        }
        return (X509TrustManager) trustManagers[0];
    }
}
