package com.facebook.iorg.app.fbs2.debug;

// Intentionally empty.
class DebugPackagePlaceholder {
}
