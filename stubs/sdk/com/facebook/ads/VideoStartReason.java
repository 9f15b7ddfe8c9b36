// Stand-in for Facebook Audience Network 4.x: com.facebook.ads.VideoStartReason.
package com.facebook.ads;

public enum VideoStartReason {
    AUTO_STARTED
}
