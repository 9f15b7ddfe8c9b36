/*
 * Relays each result sent to this ResultReceiver to one settable callback after logging it. The
 * Handler passed to the constructor picks the delivery thread: results are posted to it, or run on
 * the sending thread when it is null.
 */
package com.zenreren.launcher.config;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

public class CustomResultReceiver extends ResultReceiver {

    public static final String TAG = CustomResultReceiver.class.getSimpleName();

    public interface CustomResultCallback {
        void onResult(int resultCode, Bundle resultData);
    }

    private CustomResultCallback listener;

    public CustomResultReceiver(Handler handler) {
        super(handler);
    }

    public void setListener(CustomResultCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        Log.d(TAG, "onReceiveResult called with resultCode " + resultCode + " resultData " + resultData);
        // Results arriving before setListener() is called are dropped.
        if (listener != null) {
            listener.onResult(resultCode, resultData);
        }
    }
}
