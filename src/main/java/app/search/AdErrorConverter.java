/*
 * Pairs an ad error type with a message, using the type's default message when the given one is
 * null or empty. toAdError turns the pair into an e object, falling back to the unknown-error code
 * and message when the type's a() check is false.
 */
package app.search;

import android.text.TextUtils;

import com.facebook.ads.internal.AdErrorType;

public class AdErrorConverter {

    private final com.facebook.ads.internal.AdErrorType errorType;
    private final String errorMessage;

    public AdErrorConverter(com.facebook.ads.internal.AdErrorType errorType, String errorMessage) {
        if (TextUtils.isEmpty(errorMessage))
            errorMessage = errorType.getDefaultErrorMessage();

        this.errorType = errorType;
        this.errorMessage = errorMessage;
    }

    public com.facebook.ads.e toAdError() {
        // When a() is false, the stored message is dropped along with the code.
        if (errorType.a())
            return new com.facebook.ads.e(errorType.getErrorCode(), errorMessage);
        else
            return new com.facebook.ads.e(com.facebook.ads.internal.AdErrorType.UNKNOWN_ERROR.getErrorCode(),
                    com.facebook.ads.internal.AdErrorType.UNKNOWN_ERROR.getDefaultErrorMessage());
    }
}
