// Stand-in for the AerServ SDK: com.aerserv.sdk.adapter.asaerserv.mraid.MraidEvent, an event fired into mraid.js.
package com.aerserv.sdk.adapter.asaerserv.mraid;

public enum MraidEvent {
    STATE_CHANGE("stateChange"),
    VIEWABLE_CHANGE("viewableChange");

    private final String name;

    MraidEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
