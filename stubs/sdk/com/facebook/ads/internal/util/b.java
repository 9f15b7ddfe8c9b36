// Stand-in for Facebook Audience Network 4.x: com.facebook.ads.internal.util.b, the SDK's own obfuscated click record; ˋ makes
// one from the click time, the action it started and the click tag; b.a is the kind of action.
package com.facebook.ads.internal.util;

public class b {

    private final long clickTime;
    private final a action;
    private final String clickTag;

    private b(long clickTime, a action, String clickTag) {
        this.clickTime = clickTime;
        this.action = action;
        this.clickTag = clickTag;
    }

    public static b ˋ(long clickTime, a action, String clickTag) {
        return new b(clickTime, action, clickTag);
    }

    public enum a {
        OPEN_LINK
    }
}
