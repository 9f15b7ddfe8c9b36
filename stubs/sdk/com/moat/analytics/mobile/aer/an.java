// Stand-in for Moat analytics (the copy bundled with AerServ): com.moat.analytics.mobile.aer.an, the SDK's own
// obfuscated on/off state.
package com.moat.analytics.mobile.aer;

public enum an {
    OFF,
    ON
}
