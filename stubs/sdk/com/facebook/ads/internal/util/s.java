// Stand-in for Facebook Audience Network 4.x: com.facebook.ads.internal.util.s, the SDK's own obfuscated list of its drawables.
package com.facebook.ads.internal.util;

public enum s {
    BROWSER_PADLOCK
}
