/*
 * Scans the kernel's TCP socket tables, IPv4 first and then IPv6, and passes each connection to a
 * TcpEntryListener. readAllEntries drives the two file reads. Each file is read line by line
 * against TCP_LINE_PATTERN, and the hex addresses and ports of matching lines are decoded into
 * socket metadata. Lines that do not match are skipped without logging.
 */
package com.facebook.iorg.appid;

import com.facebook.common.util.HexUtil;
import com.facebook.debug.log.DebugLog;
import com.facebook.iorg.net.IpAddressFactory;
import com.facebook.iorg.net.Layer4SocketMetadataImpl;
import com.facebook.iorg.net.TransportProtocol;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads TCP socket entries, with their owner UID and inode, from the
 * /proc/net/tcp* files.
 */
public class ProcNetReader {

  /**
   * Only groups 2 to 5, 12 and 14 are used; the other columns just have to be present for a line
   * to match. uid, timeout and inode are decimal, and every other field is hex.
   */
  private static final Pattern TCP_LINE_PATTERN = Pattern.compile(
      "^\\s*" +
          "(\\d+):\\s+" + // 1: SL: 0
          "(\\p{XDigit}+):(\\p{XDigit}+)\\s+" + // 2: local_address: 1EA8C5C6,
                                                 // 3: local_port: 0050
          "(\\p{XDigit}+):(\\p{XDigit}+)\\s+" + // 4: remote_address: 00000000,
                                                 // 5: remote_port: 0000
          "(\\p{XDigit}+)\\s+" + // 6: state: 0A
          "(\\p{XDigit}+):(\\p{XDigit}+)\\s+" + // 7: tx_queue: 00000000, 8:
                                                 // rx_queue: 00000000
          "(\\p{XDigit}+):(\\p{XDigit}+)\\s+" + // 9: tr: 00, 10: tm->when:
                                                 // 00000000
          "(\\p{XDigit}+)\\s+" + // 11 retran: 00
          "(\\d+)\\s+" + // 12: uid: 1000,
          "(\\d+)\\s+" + // 13: timeout: 0,
          "(\\d+)" + // 14: inode: 16433
          ".*");

  public static void readAllEntries(TcpEntryListener listener)
      throws IOException {
    // If the IPv4 file cannot be opened or read, the exception propagates and the IPv6 file is
    // never read.
    readIpv4Entries(listener);
    readIpv6Entries(listener);
  }

  private static void parseEntries(TcpEntryListener listener, Reader in)
      throws IOException {
    BufferedReader reader = new BufferedReader(in);
    String line = reader.readLine();
    while (line != null) {
      // Addresses are built from raw bytes with InetAddress.getByAddress, so
      // no hostname lookup takes place.
      Matcher tcpLine = TCP_LINE_PATTERN.matcher(line);
      // The column header line fails the digits-only first group, so it is skipped like any other
      // non-matching line.
      if (tcpLine.matches()) {
        try {
          // Ports are hex, so 0050 parses to 80. Addresses pass through hexWordsToBytes before
          // InetAddress sees them.
          TcpEntry entry = new TcpEntry(
              new Layer4SocketMetadataImpl(
                  IpAddressFactory.fromAddress(InetAddress.getByAddress(
                      hexWordsToBytes(tcpLine.group(2)))),
                  Integer.parseInt(tcpLine.group(3), 16),
                  IpAddressFactory.fromAddress(InetAddress.getByAddress(
                      hexWordsToBytes(tcpLine.group(4)))),
                  Integer.parseInt(tcpLine.group(5), 16), TransportProtocol.TCP),
              Integer.parseInt(tcpLine.group(12)),
              Integer.parseInt(tcpLine.group(14)));
          listener.onTcpEntry(entry);
        } catch (IOException e) {
          // A malformed line is logged and skipped.
          DebugLog.error(ProcNetReader.class, e, "Error parsing TcpEntry");
        }
      }
      line = reader.readLine();
    }
  }

  private static void readEntriesFromFile(TcpEntryListener listener,
      String filePath) throws IOException {
    // The stream is closed on both paths: after a failure before rethrowing, and otherwise once
    // parsing has finished.
    FileInputStream fis = new FileInputStream(filePath);
    try {
      // ISO-8859-1 maps each byte to exactly one char, so decoding cannot fail on any byte in the
      // file.
      parseEntries(listener,
          new InputStreamReader(fis, Charset.forName("ISO-8859-1")));
    } catch (Throwable t) {
      try {
        fis.close();
      } catch (IOException e) {
        // The original failure is rethrown instead.
      }
      throw t;
    }
    fis.close();
  }

  private static void swapBytes(byte[] buf, int i, int j) {
    byte t = buf[i];
    buf[i] = buf[j];
    buf[j] = t;
  }

  /**
   * Worked example: the word 0100007F decodes to bytes 01 00 00 7F, which are reversed to 7F 00 00
   * 01, giving 127.0.0.1. An IPv6 address is four such words, and each is reversed on its own.
   */
  private static byte[] hexWordsToBytes(String hexWords) {
    byte[] out = HexUtil.decode(hexWords);
    // The input must be whole 32-bit words: 8 hex digits for IPv4, 32 for IPv6.
    if (out.length % 4 != 0) {
      throw new IllegalArgumentException(hexWords);
    }
    // Each 32-bit word is stored little-endian; reverse its bytes.
    for (int i = 0; i < out.length; i += 4) {
      // Swapping the outer pair and then the inner pair reverses all four bytes of the word.
      swapBytes(out, i, i + 3);
      swapBytes(out, i + 1, i + 2);
    }
    return out;
  }

  public static void readIpv4Entries(TcpEntryListener listener)
      throws IOException {
    readEntriesFromFile(listener, "/proc/net/tcp");
  }

  public static void readIpv6Entries(TcpEntryListener listener)
      throws IOException {
    readEntriesFromFile(listener, "/proc/net/tcp6");
  }
}
