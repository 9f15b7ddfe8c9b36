package app.search;

import android.content.ComponentName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AbstractAppSections {

    private final static String className = AbstractAppSections.class.getSimpleName();

    protected Map<Integer, Integer> appCounts;

    /**
     * Section labels keyed by section index, then by language code.
     */
    protected LinkedHashMap<Integer, Map<String, String>> localeNames;

    /**
     * Iterator.remove avoids ConcurrentModificationException; the matching component map is
     * cleared but its key stays. categoryLists must be set first.
     */
    protected void removeEmptySections() {
        Iterator<Map.Entry<Integer, ArrayList<AppInfo>>> omIt = categoryLists.entrySet().iterator();
        while (omIt.hasNext()) {
            Map.Entry<Integer, ArrayList<AppInfo>> eKey = omIt.next();
            if (eKey.getValue().isEmpty()) {
                omIt.remove();
                HashMap<ComponentName, AppInfo> componentApps = appsByCategory.get(eKey.getKey());
                if (componentApps != null) {
                    componentApps.clear();
                }
            }
        }
    }

    protected LinkedHashMap<Integer, ArrayList<AppInfo>> categoryLists;
    /**
     * Created eagerly, so removeEmptySections can query it before subclasses add anything.
     */
    protected Map<Integer, HashMap<ComponentName, AppInfo>> appsByCategory = new HashMap<>();
}
