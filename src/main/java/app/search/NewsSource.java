/*
 * Contract for a news provider that is started, stopped, asked to open its home screen and given
 * news to deliver, plus a listener that first receives the chosen source and then loaded news.
 * Registrar picks the implementation from the "news" remote config.
 */
package app.search;

import com.selberio.minusone.network.ConfigService;
import com.selberio.minusone.provider.news.DailyHuntProvider;

import java.util.List;

import org.json.JSONObject;

public interface NewsSource {

    void start();

    void openHome();

    void deliver(List<? extends NewsItem> news);

    void stop();

    interface Listener {

        void onSourceReady(NewsSource newsSource);

        void onNewsLoaded(List<? extends NewsItem> news);

    }

    class Registrar {

        public static void register(ServiceBridge bridge, Listener listener) {
            // The callback runs when the "news" config result arrives; the chosen source is only
            // handed to the listener, not started here.
            bridge.registerConfig("news",
                    new ConfigService.ConfigResultCallback() {

                        @Override
                        public void onResult(JSONObject config) {
                            // A missing key or other error is printed and the listener gets the
                            // local source instead.
                            try {
                                // The source name is lower-cased first, so matching ignores case;
                                // any unmatched name falls back to the local source.
                                switch (config.getString("source").toLowerCase()) {
                                    case "dailyhunt":
                                        listener.onSourceReady(new DailyHuntProvider(bridge,
                                                listener, config.getJSONObject("config")));
                                        break;
                                    default:
                                        listener.onSourceReady(new LocalNewsSource(bridge,
                                                listener));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                listener.onSourceReady(new LocalNewsSource(bridge, listener));
                            }
                        }

                    });
        }

    }

}
