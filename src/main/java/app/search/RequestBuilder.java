package app.search;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;

/**
 * Builds the URL of an ad request: the app, the ad kinds it supports, its own fields and, when
 * allowed, the device's advertising id; the common parameters go on every event URL too.
 */
public class RequestBuilder {
	public static final String commonParams = "&os=android&osv=" + Build.VERSION.SDK_INT + "&model=" + Uri.encode(Build.MODEL);
	private final Context context;
	private final String baseUrl;
	private final List<String> supported;
	private final Map<String, String> customFields;
	private final String appId;
	private final boolean sendDeviceId;
	private final boolean sendLocation;
	private final String deviceIdLength;
	private final boolean encodeId;
	private final boolean gzipDeviceId;
	private final String idfa;

	public RequestBuilder(Context context, String baseUrl, List<String> supported, Map<String, String> customFields, String appId,
			boolean sendDeviceId, boolean sendLocation, String deviceIdLength, boolean encodeId, boolean gzipDeviceId, String idfa) {
		this.context = context;
		this.baseUrl = baseUrl;
		this.supported = supported;
		this.customFields = customFields;
		this.appId = appId;
		this.sendDeviceId = sendDeviceId;
		this.sendLocation = sendLocation;
		this.deviceIdLength = deviceIdLength;
		this.encodeId = encodeId;
		this.gzipDeviceId = gzipDeviceId;
		this.idfa = idfa;
	}

	public String build() {
		Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
		builder.appendQueryParameter("app", appId != null ? appId : context.getPackageName());
		if (supported != null && !supported.isEmpty()) {
			builder.appendQueryParameter("supported", TextUtils.join(",", supported));
		}
		if (customFields != null) {
			for (Map.Entry<String, String> field : customFields.entrySet()) {
				builder.appendQueryParameter(field.getKey(), field.getValue());
			}
		}
		if (sendDeviceId && idfa != null) {
			String id = idfa;
			if (deviceIdLength != null && TextUtils.isDigitsOnly(deviceIdLength)) {
				id = id.substring(0, Math.min(id.length(), Integer.parseInt(deviceIdLength)));
			}
			builder.appendQueryParameter("adid", encodeId ? Uri.encode(id) : id);
			builder.appendQueryParameter("gzip", String.valueOf(gzipDeviceId));
		}
		builder.appendQueryParameter("loc", String.valueOf(sendLocation));
		return builder.build().toString() + commonParams;
	}
}
