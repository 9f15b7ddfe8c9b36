package app.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Properties;

/**
 * Plays the video an MRAID ad asks for in the device's player. The properties hold the "context"
 * and the ad's "properties" JSON with its "url".
 */
public class VideoController {
    private final Properties properties;

    public VideoController(Properties properties) {
        this.properties = properties;
    }

    public void start() throws JSONException {
        JSONObject video = new JSONObject(properties.getProperty("properties", "{}"));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(video.getString("url")), "video/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ((Context) properties.get("context")).startActivity(intent);
    }
}
