/*
 * Relays each result sent to this ResultReceiver to one settable callback after logging it.
 * Results that arrive while no listener is set are logged and dropped.
 */
package com.zenreren.launcher.categorization;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

public class CategoryResultReceiver extends ResultReceiver {

    public static final String TAG = CategoryResultReceiver.class.getSimpleName();

    public interface CategoryResultCallback {
         void onResult(int resultCode, Bundle resultData);
    }

    private CategoryResultCallback listener;

    /**
     * With a null Handler, ResultReceiver delivers results on the sending thread instead of
     * posting them to a looper. The constructor is protected, so instances come from this package
     * or from subclasses.
     */
    protected CategoryResultReceiver() {
        super(null);
    }

    public void setListener(CategoryResultCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        Log.d(TAG, "onReceiveResult called with resultCode " + resultCode + " resultData " + resultData);
        if (listener != null) {
            listener.onResult(resultCode, resultData);
        }
    }
}
