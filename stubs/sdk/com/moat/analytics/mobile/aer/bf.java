// Stand-in for Moat analytics (the copy bundled with AerServ): com.moat.analytics.mobile.aer.bf, the SDK's own
// obfuscated lookup result.
package com.moat.analytics.mobile.aer;

public enum bf {
    OKAY,
    FAIL
}
