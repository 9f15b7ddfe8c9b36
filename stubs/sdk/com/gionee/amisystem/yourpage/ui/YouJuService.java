// Stand-in for the launcher host's usage-log service com.gionee.amisystem.yourpage.ui.YouJuService: it
// sends nothing anywhere; it logs each call of the page's IYouJuService.
package com.gionee.amisystem.yourpage.ui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import app.search.IYouJuService;

public class YouJuService extends Service {

    private static final String TAG = "YouJuService";

    private final IYouJuService.Stub binder = new IYouJuService.Stub() {
        @Override
        public void logScrollDown() {
            Log.d(TAG, "scroll down");
        }

        @Override
        public void logScrollUp() {
            Log.d(TAG, "scroll up");
        }

        @Override
        public void logCardExpose(String card) {
            Log.d(TAG, "card expose " + card);
        }

        @Override
        public void logResume() {
            Log.d(TAG, "resume");
        }

        @Override
        public void logPause() {
            Log.d(TAG, "pause");
        }

        @Override
        public void logDailyActive() {
            Log.d(TAG, "daily active");
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
