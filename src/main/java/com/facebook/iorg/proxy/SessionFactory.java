/*
 * Builds one ProxySession for each accepted client channel and pulls the session's collaborators
 * from this component's injector scope when it is created. HttpProxyServer calls createSession
 * from handleConnection and then runs the result on its executor.
 */
package com.facebook.iorg.proxy;

import com.facebook.inject.BaseComponent;
import com.facebook.inject.Injector;
import com.facebook.iorg.common.AppVersionInfo;
import com.facebook.iorg.common.InstallIdManager;
import com.facebook.iorg.common.ServiceLocator;
import com.facebook.iorg.common.ZeroRatedUrlMatcher;
import com.facebook.iorg.common.b.AuthTokenManager;
import com.facebook.iorg.common.util.DeviceChecker;
import com.facebook.iorg.net.SocketConnector;

import java.nio.channels.SocketChannel;

public class SessionFactory extends BaseComponent {

  public SessionFactory(Injector context) {
    super(context);
  }

  public ProxySession createSession(SocketChannel clientChannel) {
    // Collaborators are looked up on every call, so each session gets whatever the scope's
    // bindings return at that moment.
    return new ProxySession(
        clientChannel,
        ServiceLocator.getSettings(this),
        FreeServiceManager.fromInjector(this),
        WebViewRedirectServer.fromInjector(this),
        InstallIdManager.fromScope(this),
        ServiceLocator.getAccessChecker(this),
        ProxyAddressProvider.fromInjector(this),
        SocketConnector.getInstanceFromProvider(this),
        AuthTokenManager.lookupInstance(this),
        DeviceChecker.fromInjector(this),
        AppVersionInfo.getProvided(this),
        ZeroRatedUrlMatcher.fromScope(this));
  }
}
