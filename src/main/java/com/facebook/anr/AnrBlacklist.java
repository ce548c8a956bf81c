package com.facebook.anr;

import java.util.ArrayList;

/** Methods whose presence on the main thread's stack means an ANR is not reported */
final class AnrBlacklist
extends ArrayList<String>
{

    /**
     * Entries are matched against "ClassName.methodName" of each frame in the main thread's stack;
     * exact string equality only, so no prefixes or wildcards.
     */
    AnrBlacklist() {
            /* ErrorReporter */
            this.add("com.facebook.acra.ErrorReporter.handleException");
            // A main thread stuck inside these crash handlers is treated as blacklisted, so no ANR
            // is reported for it.
            this.add("com.facebook.acra.ErrorReporter.uncaughtException");
            /* MemoryDumpHandler */
            this.add("com.facebook.common.errorreporting.memory.MemoryDumpHandler.uncaughtException");
            /* NoBreak */
            this.add("com.facebook.nobreak.ExceptionHandlerToDispatchKnownExceptionRemedies.uncaughtException");
            this.add("com.facebook.nobreak.DefaultCatchMeIfYouCan.uncaughtException");
    }

}
