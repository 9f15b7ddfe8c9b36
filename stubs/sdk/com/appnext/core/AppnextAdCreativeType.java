// Stand-in for the Appnext SDK: com.appnext.core.AppnextAdCreativeType; the stand-in ads are static.
package com.appnext.core;

public enum AppnextAdCreativeType {
    STATIC
}
