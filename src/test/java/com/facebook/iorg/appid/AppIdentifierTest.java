/*
 * Checks that a loopback TCP connection opened by the test process is attributed to the process's
 * own user id. It is checked twice: once by the raw reader of the kernel's TCP table, and once by
 * the app's identifier taken from the Robolectric application's injector. The expected uid is read
 * from /proc/self/status. The socket description is built from the client's and server's ports,
 * and both paths must agree with that uid.
 */
package com.facebook.iorg.appid;

import static org.junit.Assert.assertTrue;

import com.facebook.inject.Injector;
import com.facebook.inject.InjectorRegistry;
import com.facebook.iorg.net.IpAddressFactory;
import com.facebook.iorg.net.Layer4SocketMetadataImpl;
import com.facebook.iorg.net.TransportProtocol;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppIdentifierTest {
  @Test
  public void findsTheUidThatOwnsALoopbackSocket() throws Exception {
    // The uid is the second whitespace-separated field of the "Uid:" line, for example
    // "Uid:\t1000\t1000\t1000\t1000" gives "1000". This needs a Linux /proc.
    String uid = Files.readAllLines(Paths.get("/proc/self/status")).stream()
        .filter(l -> l.startsWith("Uid:")).findFirst().get().split("\\s+")[1];
    InetAddress loopback = InetAddress.getByName("127.0.0.1");
    // Port 0 takes any free port, and the server is bound to loopback only. The client connects
    // inside the same try, so the kernel lists the connection for as long as the assertions run.
    try (ServerSocket server = new ServerSocket(0, 1, loopback);
        Socket client = new Socket(loopback, server.getLocalPort())) {
      // The source is the client's local port and the destination is the server's listening port,
      // which is the connection as the client side sees it.
      Layer4SocketMetadataImpl socket = new Layer4SocketMetadataImpl(
          IpAddressFactory.fromAddress(loopback), client.getLocalPort(),
          IpAddressFactory.fromAddress(loopback), server.getLocalPort(), TransportProtocol.TCP);

      List<TcpEntry> entries = new ArrayList<>();
      ProcNetReader.readAllEntries(entries::add);
      // The table holds every TCP entry on the machine, so only one entry has to match both the
      // socket and the uid.
      assertTrue(entries.stream().anyMatch(e -> e.socket.equals(socket) && e.uid == Integer.parseInt(uid)));

      Injector injector = InjectorRegistry.get(RuntimeEnvironment.getApplication());
      // The package cache is initialised before identify is called.
      PackageCache.getInstanceFromProvider(injector).init();
      List<AuditEntry> audit = new ArrayList<>();
      AppIdentifier.provideInstance(injector).identify(socket, audit);
      // The second audit entry carries the resolved uid. The whole audit list is the failure
      // message, so every step shows when it does not match.
      assertTrue(audit.toString(), audit.get(1).message.equals("User resolved to: " + uid));
    }
  }
}
