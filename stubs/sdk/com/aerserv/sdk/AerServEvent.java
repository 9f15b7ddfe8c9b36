// Stand-in for the AerServ SDK: com.aerserv.sdk.AerServEvent, the events the SDK reports to its listeners.
package com.aerserv.sdk;

public enum AerServEvent {
    AD_LOADED,
    AD_FAILED,
    AD_IMPRESSION,
    AD_CLICKED,
    AD_COMPLETED,
    AD_DISMISSED,
    SHOW_TRANSACTION,
    VIDEO_START,
    VIDEO_COMPLETED,
    VC_REWARDED,
    INTERNAL_AD_FAILED_TO_RENDER,
    INTERNAL_END_CARD_VIDEO_CLICKED,
    INTERNAL_BANNER_RENDERED
}
