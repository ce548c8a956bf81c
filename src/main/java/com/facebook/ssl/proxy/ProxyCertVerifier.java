/*
 * isTrusted reloads the key store on every call and compares the shown certificate with each
 * stored certificate by their exact DER bytes. It makes no chain or date checks.
 */
package com.facebook.ssl.proxy;

import android.content.Context;
import android.net.http.SslCertificate;

import com.facebook.security.ssl.SslFactory;
import com.facebook.security.ssl.SslSetupException;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;

/**
 * Tells whether a certificate the WebView was shown is the local proxy's own.
 */
public class ProxyCertVerifier {
  public static boolean isTrusted(Context context, SslCertificate certificate)
      throws CertVerificationException {
    X509Certificate shown = certificate.getX509Certificate();
    // A certificate with no X.509 form can never match, so it is rejected without loading the
    // store.
    if (shown == null) {
      return false;
    }
    try {
      KeyStore keyStore = SslFactory.loadKeyStore(context);
      for (String alias : Collections.list(keyStore.aliases())) {
        Certificate own = keyStore.getCertificate(alias);
        if (own != null && Arrays.equals(own.getEncoded(), shown.getEncoded())) {
          return true;
        }
      }
      return false;
    } catch (SslSetupException | GeneralSecurityException e) {
      throw new CertVerificationException(e);
    }
  }
}
