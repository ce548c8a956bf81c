/*
 * Finds which installed app owns a network connection. identify maps the socket to a Linux uid
 * through uidForConnection, then asks PackageCache for the app with that uid, writing each step
 * into an optional audit list. Socket-to-uid results are cached in connectionUids.
 * NetstatEntryListener fills that cache while ProcNetReader scans the kernel TCP tables.
 */
package com.facebook.iorg.appid;

import com.facebook.debug.log.DebugLog;
import com.facebook.di.BindingDispatcher;
import com.facebook.inject.InitializationGuard;
import com.facebook.inject.Injector;
import com.facebook.iorg.net.Layer4SocketMetadata;
import com.facebook.iorg.net.TransportProtocol;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Single entry point to the application identification mechanism.
 */
@javax.inject.Singleton
public class AppIdentifier extends AuditLogBase {

  /**
   * Raw map from socket metadata to Integer uid. NetstatEntryListener writes into it during the
   * scan inside the synchronized uidForConnection.
   */
  Map connectionUids;

  private final PackageCache repository;

  public AppIdentifier(PackageCache repository) {
    this.repository = repository;
    connectionUids = new HashMap();
  }

  /**
   * Non-TCP sockets get the not-available uid, -1, at once. On a cache miss, the whole map is
   * cleared and both tables are rescanned, so the map then holds only the connections seen in that
   * scan. A read failure also gives -1, as does a socket still absent after the rescan.
   */
  private synchronized int uidForConnection(
      Layer4SocketMetadata connection) {
    if (connection.getProtocol() != TransportProtocol.TCP) {
      return InstalledApp.NOT_AVAILABLE.uid;
    }

    Integer cached = (Integer) connectionUids.get(connection);
    if (cached != null) {
      return cached;
    }

    connectionUids.clear();
    try {
      ProcNetReader.readAllEntries(new NetstatEntryListener(this));
    } catch (IOException e) {
      DebugLog.error(AppIdentifier.class, e,
          "Error while reading netstat.");
      return InstalledApp.NOT_AVAILABLE.uid;
    }

    Integer found = (Integer) connectionUids.get(connection);
    if (found != null) {
      return found;
    }

    return InstalledApp.NOT_AVAILABLE.uid;
  }

  private static volatile AppIdentifier sInstance = null;

  /**
   * Same lazy double-checked creation as the other singletons: the guard decides whether this
   * thread builds the instance, and release runs in finally.
   */
  public static final AppIdentifier getInstance(Injector injector) {
    if (sInstance == null) {
      synchronized (AppIdentifier.class) {
        InitializationGuard guard =
            InitializationGuard.enter(sInstance, injector);
        if (guard != null) {
          try {
            injector = injector.getScopedInjector();
            sInstance = new AppIdentifier(
                PackageCache.getInstanceFromProvider(injector));
          } finally {
            guard.release();
          }
        }
      }
    }
    return sInstance;
  }

  public static final AppIdentifier provideInstance(Injector injector) {
    return (AppIdentifier) BindingDispatcher.getBinding(
        AppIdConstants.appIdentifierId, injector);
  }

  /**
   * Identifies the {@link InstalledApp} that owns the connection described by
   * <code>sock</code>.
   *
   * @param sock the connection to identify
   * @param output receives {@link AuditEntry} items describing the progress of
   * the attempted identification; may be null.
   *
   * @return an object describing the app owning the connection.
   */
  public InstalledApp identify(Layer4SocketMetadata sock, List output) {
    // The audit lines are added even when the uid resolves to -1, so a caller can see how far
    // resolution got.
    addAuditEntry(output, "Attempting identification of: %s", sock);
    int uid = uidForConnection(sock);
    addAuditEntry(output, "User resolved to: %d", uid);
    InstalledApp installedApp = repository.getAppByUid(uid);
    addAuditEntry(output, "Package name resolved to: %s", installedApp);
    return installedApp;
  }

}
