/*
 * Gson model of one playback record, with every value kept as a string.
 */
package app.search;

import com.google.gson.annotations.Expose;

public class PlaybackRecord {

    @Expose
    String movieID;

    @Expose
    String spentTime;

    @Expose
    String totalTime;

    @Expose
    String additional_info;

}
