/*
 * Starts video playback through a VideoController built from a property set. A failure is logged
 * and, when the properties hold a bridge listener, reported to that listener.
 */
package app.search;

import com.aerserv.sdk.adapter.asaerserv.mraid.MraidAction;

import java.util.Properties;

import org.json.JSONException;

public class VideoPlayer {

	private Properties properties;


	public VideoPlayer(Properties properties) {
		this.properties = properties;
	}


	public void playVideo() {
		try {
			AdLogger.debug(getClass().getName(), "Playing video");
			VideoController controller = new VideoController(properties);
			controller.start();
		}
		catch (JSONException e) {
			AdLogger.error(getClass().getName(), "Exception caught while trying to play video", e);
			// Only JSONException is handled here; when the properties carry a listener under this
			// key, it is told the EXPAND action failed with that exception.
			if (properties.containsKey("mraidJavascriptInterfaceListener")) {
				((MraidBridgeListener) properties.get("mraidJavascriptInterfaceListener")).onActionError(MraidAction.EXPAND, e);
			}
		}
	}
	
}
