// Stand-in for Facebook Audience Network 4.x: com.facebook.ads.VideoAutoplayBehavior.
package com.facebook.ads;

public enum VideoAutoplayBehavior {
    DEFAULT
}
