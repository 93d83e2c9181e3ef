/*
 * Builds SSLContext instances for TLS connections. getSslSocket creates a TLS context set up with
 * the default managers, logs any failure instead of throwing, and keeps the context in an instance
 * field. The private path turns an InputStream of X.509 certificates into a context that trusts
 * those certificates. In that path, newEmptyKeyStore supplies a blank keystore and each
 * certificate is added under a numeric alias. The filled store then feeds both the key manager
 * factory and the trust manager factory.
 */
package com.zenlerel.commonlib.net;

import android.content.Context;

import com.zenlerel.commonlib.Common.LogPrintUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Collection;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslContextFactory {
    private static final String CLIENT_AGREEMENT = "TLS";
    private static final String CLIENT_TRUST_MANAGER = "X509";
    private static final String CLIENT_TRUST_KEYSTORE = "BKS";
    private static final String CLIENT_TRUST_PASSWORD = "changeit";


    /**
     * Shared by all calls on this instance, and each successful getSslSocket call replaces it. If
     * SSLContext.getInstance throws, the previous value is returned, which is null on a new
     * instance.
     */
    SSLContext sslContext = null;

    public SSLContext getSslSocket(Context context) {

        try {
            sslContext = SSLContext.getInstance(CLIENT_AGREEMENT);
            //使用X509构建一个可以用来创建TrustManagerFactory的TrustManagerFactory工厂实例
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(CLIENT_TRUST_MANAGER);
            //构造一个BKS类型的密钥库
            KeyStore trustStore = KeyStore.getInstance(CLIENT_TRUST_KEYSTORE);
            //取用密钥库密码
            char[] password = CLIENT_TRUST_PASSWORD.toCharArray();
            //加载 null 密钥库
            trustStore.load(null, password);

            // 用密钥库来初始化 TrustManagerFactory 工厂
            trustManagerFactory.init(trustStore);
            // 使用系统默认的信任管理器初始化 SSLContext
            sslContext.init(null, null, new SecureRandom());
        } catch (Exception e) {
            // Errors are only logged, never rethrown, so callers must be ready for a null result.
            LogPrintUtils.e("SslContextFactory", e.getMessage());
        }
        return sslContext;
    }

    private SSLContext sslContextForCertificates(InputStream in) throws GeneralSecurityException, IOException {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        Collection<? extends Certificate> certificates = certificateFactory.generateCertificates(in);
        // A stream with no certificates is rejected here, so it cannot produce a context that
        // trusts nothing.
        if (certificates.isEmpty()) {
            throw new IllegalArgumentException("expected non-empty set of trusted certificates");
        }

        char[] password = "changeit".toCharArray();
        KeyStore keyStore = newEmptyKeyStore(password);
        int index = 0;
        for (Certificate certificate : certificates) {
            // Aliases are plain counters: three certificates are stored as "0", "1" and "2", so
            // repeated certificates in the stream still get separate entries.
            String certificateAlias = Integer.toString(index++);
            keyStore.setCertificateEntry(certificateAlias, certificate);
        }

        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // The store holds only certificates, so these key managers carry no client keys; the
        // factory needs the same password that opened the store.
        keyManagerFactory.init(keyStore, password);

        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);

        final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        // Exactly one X509TrustManager is required. Any other result from the factory stops here,
        // and the message lists the managers that were returned.
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
        }

        SSLContext sslContext = SSLContext.getInstance("SSL");
        // A null SecureRandom lets the platform pick its default source of randomness.
        sslContext.init(keyManagerFactory.getKeyManagers(), trustManagers, null);
        return sslContext;
    }

    private KeyStore newEmptyKeyStore(char[] password) throws GeneralSecurityException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            InputStream in = null;
            // Loading from a null stream creates a new empty keystore instead of reading one.
            keyStore.load(in, password);
            return keyStore;
        } catch (IOException e) {
            // With no stream to read, an IOException is not expected, so it is turned into an
            // AssertionError instead of being declared.
            throw new AssertionError(e);
        }
    }

}
