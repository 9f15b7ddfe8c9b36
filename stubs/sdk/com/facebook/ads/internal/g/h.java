// Stand-in for Facebook Audience Network 4.x: com.facebook.ads.internal.g.h, the SDK's own obfuscated event priority.
package com.facebook.ads.internal.g;

public enum h {
    IMMEDIATE,
    DEFERRED
}
