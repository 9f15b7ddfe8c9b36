package app.search;

import android.view.View;

import com.appnext.nativeads.NativeAd;

import java.util.HashMap;
import java.util.Map;

/**
 * The Appnext native ad shown in each drawer ad container, and the record each container shows.
 */
public final class AppnextAdStore {
    public static final Map<View, NativeAd> adsByView = new HashMap<>();
    public static final Map<View, ClientRecord> slotsByView = new HashMap<>();

    private AppnextAdStore() {
    }
}
