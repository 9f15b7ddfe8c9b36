// Stand-in for the Appnext banners SDK: com.appnext.banners.BannerAdRequest.
package com.appnext.banners;

public class BannerAdRequest {
}
