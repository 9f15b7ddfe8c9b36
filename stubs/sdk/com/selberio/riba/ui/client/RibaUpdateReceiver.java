// Stand-in for the RIBA balance client library: com.selberio.riba.ui.client.RibaUpdateReceiver, the library's receiver
// of balance updates. The code creates one and registers it nowhere, so it has nothing to do.
package com.selberio.riba.ui.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class RibaUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
