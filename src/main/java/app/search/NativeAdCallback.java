/*
 * Receives impression and click notices, each naming the NativeAdModel concerned.
 */
package app.search;

public interface NativeAdCallback {

        void onImpression(NativeAdModel ad);
        void onClick(NativeAdModel ad);
    }
