/*
 * Holds one tracking event: category, action, creation time and a map of named values, and
 * serializes them to JSON. Subclasses fill the map with putValue or addToList and then call
 * toJson, which writes the fixed fields first and then every map entry, turning lists into arrays.
 */
package app.search;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackingEvent2 {

    private String category;
    private String action;
    private Map<String, Object> params = new HashMap<>();
    private long timestamp;

    protected TrackingEvent2(String category, String action) {
        this.category = category;
        this.action = action;
        this.timestamp = System.currentTimeMillis();
    }

    protected void putValue(String field, Object value) {
        params.put(field, value);
    }

    protected void addToList(String field, Object value) {
        // A missing or non-list value is replaced by a new list, so a scalar set with putValue is
        // lost on the first add.
        if (params.get(field) == null || !(params.get(field) instanceof List)) {
            params.put(field, new ArrayList<Object>());
        }
        ((List<Object>) params.get(field)).add(value);
    }

    protected Object getValue(String field) {
        return params.get(field);
    }

    protected JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();

        json.put("category", getCategory());
        json.put("action", getAction());
        json.put("timestamp", getTimestamp());

        // Entries are written after the fixed fields, so a param named "category", "action" or
        // "timestamp" overwrites them; HashMap order is unspecified.
        for (Iterator<String> iterator = getParams().keySet().iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            Object value = getParams().get(key);

            if (value instanceof List) {
                List<Object> listValue = (List<Object>)value;
                JSONArray jsonArray = new JSONArray();
                for (Object listEntry : listValue) {
                    jsonArray.put(listEntry);
                }
                json.put(key, jsonArray);
            }
            else {
                json.put(key, getParams().get(key));
            }
        }

        return json;
    }

    protected String getCategory() {
        return category;
    }

    protected String getAction() {
        return action;
    }

    protected long getTimestamp() {
        return timestamp;
    }

    /**
     * Returns the live map rather than a copy, so changes made by callers show up in toJson.
     */
    protected Map<String, Object> getParams() {
        return params;
    }

}
