package app.search;

import com.aerserv.sdk.adapter.asaerserv.mraid.MraidAction;

import java.util.Properties;

import org.json.JSONException;

public class VideoPlayer {

	private Properties p;


	public VideoPlayer(Properties properties) {
		this.p = properties;
	}


	/**
	 * Exceptions other than JSONException propagate to the caller.
	 */
	public void playVideo() {
		try {
			AdLogger.debug(getClass().getName(), "Playing video");
			VideoController cvp = new VideoController(p);
			cvp.start();
		}
		catch (JSONException e) {
			AdLogger.error(getClass().getName(), "Exception caught while trying to play video", e);
			// Reported as a failed expand action only when the properties hold a listener under
			// this key.
			if (p.containsKey("mraidJavascriptInterfaceListener")) {
				((MraidBridgeListener) p.get("mraidJavascriptInterfaceListener")).onActionError(MraidAction.EXPAND, e);
			}
		}
	}
	
}
