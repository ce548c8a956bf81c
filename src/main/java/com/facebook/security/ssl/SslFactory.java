/*
 * Loads the bundled PKCS12 key store and builds a TLS socket factory whose key managers present
 * its keys; ProxyCertVerifier reads the same store. Each call reloads the resource, and nothing is
 * cached.
 */
package com.facebook.security.ssl;

import android.content.Context;

import com.facebook.R;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * TLS for the local proxy, from the self-signed key store that ships in res/raw.
 */
public class SslFactory {
  private static final char[] PASSWORD = "fbs2proxy".toCharArray();

  public static KeyStore loadKeyStore(Context context) throws SslSetupException {
    // try-with-resources closes the resource stream on success and failure alike. IO and security
    // failures are both wrapped in SslSetupException.
    try (InputStream in = context.getResources().openRawResource(R.raw.fbs2_proxy_keystore)) {
      KeyStore keyStore = KeyStore.getInstance("PKCS12");
      keyStore.load(in, PASSWORD);
      return keyStore;
    } catch (IOException | GeneralSecurityException e) {
      throw new SslSetupException(e);
    }
  }

  public static SSLSocketFactory create(Context context) throws SslSetupException {
    try {
      KeyStore keyStore = loadKeyStore(context);
      KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      keyManagers.init(keyStore, PASSWORD);
      SSLContext tls = SSLContext.getInstance("TLS");
      // Null trust managers and a null random source make the platform defaults apply, so only the
      // key managers come from the store.
      tls.init(keyManagers.getKeyManagers(), null, null);
      return tls.getSocketFactory();
    } catch (GeneralSecurityException e) {
      throw new SslSetupException(e);
    }
  }
}
