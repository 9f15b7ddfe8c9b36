// Stand-in for Facebook Audience Network 4.x: com.facebook.ads.e, the SDK's own obfuscated name of AdError; ˋ is its internal error.
package com.facebook.ads;

public class e {

    public static final e ˋ = new e(2001, "Internal Error");

    private final int errorCode;
    private final String errorMessage;

    public e(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
