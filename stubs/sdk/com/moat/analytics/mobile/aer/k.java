// Stand-in for Moat analytics (the copy bundled with AerServ): com.moat.analytics.mobile.aer.k, the SDK's own
// obfuscated video player state.
package com.moat.analytics.mobile.aer;

public enum k {
    UNINITIALIZED,
    PLAYING,
    PAUSED,
    COMPLETED,
    STOPPED
}
