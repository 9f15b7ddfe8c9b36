// Stand-in for the AerServ SDK: com.aerserv.sdk.adapter.asaerserv.mraid.MraidAction, an MRAID command.
package com.aerserv.sdk.adapter.asaerserv.mraid;

public enum MraidAction {
    EXPAND
}
