// Stand-in for Facebook Audience Network 4.x: com.facebook.ads.internal.AdErrorType; a(), the SDK's own obfuscated
// name, tells whether the error is shown to apps as it is.
package com.facebook.ads.internal;

public enum AdErrorType {
    UNKNOWN_ERROR(-1, "unknown error", true);

    private final int errorCode;
    private final String defaultErrorMessage;
    private final boolean publicError;

    AdErrorType(int errorCode, String defaultErrorMessage, boolean publicError) {
        this.errorCode = errorCode;
        this.defaultErrorMessage = defaultErrorMessage;
        this.publicError = publicError;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDefaultErrorMessage() {
        return defaultErrorMessage;
    }

    public boolean a() {
        return publicError;
    }
}
