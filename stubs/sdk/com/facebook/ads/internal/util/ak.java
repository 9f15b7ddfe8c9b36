// Stand-in for Facebook Audience Network 4.x: com.facebook.ads.internal.util.ak, the SDK's own obfuscated video progress;
// ˊॱ() is the position to resume from. Nothing in the code creates one.
package com.facebook.ads.internal.util;

public class ak {

    public int ˊॱ() {
        return 0;
    }
}
