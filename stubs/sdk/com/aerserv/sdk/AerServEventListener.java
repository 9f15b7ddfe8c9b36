// Stand-in for the AerServ SDK: the listener the SDK reports its events to, com.aerserv.sdk.AerServEventListener.
package com.aerserv.sdk;

import java.util.List;

public interface AerServEventListener {
    void onEvent(AerServEvent event, List args);
}
