/*
 * Interface for starting a stall monitor and toggling its debugger check.
 */
package com.facebook.anr;

public interface AnrMonitor
{
  void setDebuggerCheckEnabled(boolean paramBoolean);

  void start();
}
