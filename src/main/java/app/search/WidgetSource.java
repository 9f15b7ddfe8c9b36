package app.search;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import com.zenreren.launcher.LauncherAppWidgetProviderInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The widget list's rows: the installed widget providers grouped by their app, the apps in
 * natural order of their labels.
 */
public class WidgetSource {
    private final List<WidgetItem> items = new ArrayList<>();
    private final List<List<Object>> widgets = new ArrayList<>();

    public WidgetSource(Context context) {
        AppWidgetBridge bridge = AppWidgetBridge.getInstance(context);
        Map<String, List<Object>> byApp = new LinkedHashMap<>();
        Map<String, WidgetItem> apps = new LinkedHashMap<>();
        for (AppWidgetProviderInfo provider : bridge.getInstalledProviders()) {
            LauncherAppWidgetProviderInfo info = LauncherAppWidgetProviderInfo.fromProviderInfo(provider);
            String pkg = info.provider.getPackageName();
            if (!byApp.containsKey(pkg)) {
                byApp.put(pkg, new ArrayList<Object>());
                apps.put(pkg, new WidgetItem(info.loadCategory(context),
                        info.providerInfo.applicationInfo.loadIcon(context.getPackageManager())));
            }
            byApp.get(pkg).add(info);
        }
        List<String> packages = new ArrayList<>(apps.keySet());
        final NaturalOrderComparator order = new NaturalOrderComparator();
        final Map<String, WidgetItem> titles = apps;
        Collections.sort(packages, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return order.compare(titles.get(a).title, titles.get(b).title);
            }
        });
        for (String pkg : packages) {
            items.add(apps.get(pkg));
            widgets.add(byApp.get(pkg));
        }
    }

    public int getCount() {
        return items.size();
    }

    public WidgetItem getItem(int position) {
        return items.get(position);
    }

    public List<Object> getWidgets(int position) {
        return widgets.get(position);
    }
}
