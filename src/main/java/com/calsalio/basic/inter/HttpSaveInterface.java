/*
 * Combines X509TrustManager and HostnameVerifier in one type, so a single implementation both
 * checks server certificate chains and decides whether a hostname matches the TLS session.
 */
package com.calsalio.basic.inter;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

/**
 * http https提供保护
 */
public interface HttpSaveInterface extends X509TrustManager,HostnameVerifier{

    @Override
    boolean verify(String s, SSLSession sslSession);

    @Override
    void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException;
}
