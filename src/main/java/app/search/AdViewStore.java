/*
 * Shares two process-wide static maps keyed by View, one holding ClientRecord values and one
 * holding NativeAd values.
 */
package app.search;

import android.view.View;

import com.google.android.gms.ads.formats.NativeAd;

import java.util.HashMap;
import java.util.Map;

public class AdViewStore {
    public static Map<View, ClientRecord> viewHolders = new HashMap<>();
    public static Map<View, NativeAd> nativeAds = new HashMap<>();
}
