// Stand-in for the AerServ SDK: com.aerserv.sdk.adapter.asaerserv.mraid.MraidState, the MRAID ad states.
package com.aerserv.sdk.adapter.asaerserv.mraid;

public enum MraidState {
    LOADING("loading"),
    DEFAULT("default"),
    EXPANDED("expanded"),
    RESIZED("resized");

    private final String name;

    MraidState(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
