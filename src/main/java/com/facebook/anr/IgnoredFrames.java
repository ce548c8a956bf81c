/*
 * Fixed list of "class.method" names; the watchdog skips reporting any stack that contains one of
 * these frames. A frame matches only when its class name, a dot and its method name equal an entry
 * exactly.
 */
package com.facebook.anr;

import java.util.ArrayList;

final class IgnoredFrames extends ArrayList
{
  IgnoredFrames()
  {
    add("com.facebook.acra.ErrorReporter.handleException");
    add("com.facebook.acra.ErrorReporter.uncaughtException");
    add("com.facebook.common.errorreporting.memory.MemoryDumpHandler.uncaughtException");
    add("com.facebook.nobreak.ExceptionHandlerToDispatchKnownExceptionRemedies.uncaughtException");
    add("com.facebook.nobreak.DefaultCatchMeIfYouCan.uncaughtException");
  }
}
