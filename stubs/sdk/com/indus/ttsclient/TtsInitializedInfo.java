// Stand-in for the TTS client library com.indus.ttsclient (not served here): the engine's initialisation state
// that the read-aloud speaker keeps.
package com.indus.ttsclient;

public class TtsInitializedInfo {
    public enum TtsState {
        INIT_UNKNOWN, INIT_REQUESTED, INIT_SUCCEEDED, INIT_FAILED
    }

    private TtsState state = TtsState.INIT_UNKNOWN;

    public TtsState getState() {
        return state;
    }

    public void setState(TtsState state) {
        this.state = state;
    }
}
