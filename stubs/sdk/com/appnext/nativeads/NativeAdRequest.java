// Stand-in for the Appnext native-ads SDK: com.appnext.nativeads.NativeAdRequest.
package com.appnext.nativeads;

public class NativeAdRequest {

    public enum CreativeType {
        STATIC_ONLY
    }

    public NativeAdRequest setCreativeType(CreativeType creativeType) {
        return this;
    }
}
