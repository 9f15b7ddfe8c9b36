// Stand-in for the Zapr data SDK's failed audio-match result (not served here): the fields the data SDK's Utility fills.
package com.zalteza.zapr.datasdk.model;

public class AudioMatchFailureResult {
    public enum Mode {
        ACTIVE, PASSIVE
    }

    public Mode mode;
    public boolean hasMatched;
    public String errorMessage;
    public int errorCode;
    public double percentMatch;
    public String audioId;
    public long timeTakenToMatch;
}
