/*
 * Decides TLS trust in two layers. A server chain passes if its leaf certificate is stored in the
 * app's private KeyStore file; otherwise the platform default trust manager must accept it. The
 * KeyStore is loaded once at construction. A missing file gives an empty store, and a failed load
 * skips the memorized layer entirely. Client checks go only to the platform manager.
 * wrapHostnameVerifier uses the same leaf lookup as a fallback for host name checks.
 */
package com.example.administrator.bangya.im.manager;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 信任系统信任的证书，以及用户接受过、保存在本地 KeyStore 里的证书
 */
public class MemorizingTrustManager implements X509TrustManager {
    private final X509TrustManager systemTrustManager;
    private final KeyStore appKeyStore;

    public MemorizingTrustManager(Context context) {
        // A null key store makes the factory use the platform default trust store. If no X509
        // manager is found, this field stays null and every server or client check then throws.
        systemTrustManager = trustManagerFor(null);
        appKeyStore = loadAppKeyStore(new File(context.getDir("KeyStore", Context.MODE_PRIVATE), "KeyStore.bks"));
    }

    /**
     * Returns the first X509TrustManager the factory offers for the given key store. It returns
     * null when there is none or when initialisation throws.
     */
    private static X509TrustManager trustManagerFor(KeyStore ks) {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks);
            for (TrustManager t : tmf.getTrustManagers()) {
                if (t instanceof X509TrustManager) return (X509TrustManager) t;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static KeyStore loadAppKeyStore(File file) {
        try {
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    // An existing file is read with a fixed password. A missing file gives an
                    // empty in-memory store, so nothing is memorized yet.
                    ks.load(in, "MTM".toCharArray());
                }
            } else {
                ks.load(null, null);
            }
            return ks;
        } catch (Exception e) {
            // Any load failure returns null, and isMemorized treats null as nothing memorized.
            e.printStackTrace();
            return null;
        }
    }

    private boolean isMemorized(Certificate cert) {
        try {
            // getCertificateAlias matches by certificate content, so any stored entry equal to the
            // leaf counts as memorized.
            return appKeyStore != null && appKeyStore.getCertificateAlias(cert) != null;
        } catch (KeyStoreException e) {
            return false;
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (systemTrustManager == null) throw new CertificateException("no trust manager");
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Only the leaf chain[0] is looked up. A memorized leaf is accepted without examining the
        // rest of the chain or the authType. A null or empty chain goes straight to the platform
        // check.
        if (chain != null && chain.length > 0 && isMemorized(chain[0])) return;
        if (systemTrustManager == null) throw new CertificateException("no trust manager");
        systemTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Returns an empty array, never null, when no platform manager exists.
        return systemTrustManager == null ? new X509Certificate[0] : systemTrustManager.getAcceptedIssuers();
    }

    /** 主机名校验：原校验通过，或者证书是用户接受过的 */
    public HostnameVerifier wrapHostnameVerifier(final HostnameVerifier defaultVerifier) {
        return new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // The default verifier is asked first. Only when it rejects the host is the peer's
                // leaf certificate checked against the memorized ones.
                if (defaultVerifier.verify(hostname, session)) return true;
                try {
                    Certificate[] certs = session.getPeerCertificates();
                    return certs.length > 0 && isMemorized(certs[0]);
                } catch (SSLPeerUnverifiedException e) {
                    // Without verified peer certificates the host is rejected.
                    return false;
                }
            }
        };
    }
}
