// Stand-in for the Zapr data SDK's audio-match result (not served here): the fields the data SDK's Utility fills.
package com.zalteza.zapr.datasdk.model;

public class AudioMatchSuccessResult {
    public enum Mode {
        ACTIVE, PASSIVE
    }

    public Mode mode;
    public boolean hasMatched;
    public String songName;
    public String album;
    public String artist;
    public String albumArtUrl;
    public String releaseYear;
    public double percentMatch;
    public long timestamp;
    public long timeTakenToMatch;
    public String audioId;
    public int clusterId;
    public long chunkId;
    public String clusterType;
}
