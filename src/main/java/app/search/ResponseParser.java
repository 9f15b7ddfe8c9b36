package app.search;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the ad server's answer: an array of records, each with its fields by name, its content
 * "items" and the "placements" it may be shown in.
 */
public final class ResponseParser {
    private static final Gson GSON = new Gson();

    private ResponseParser() {
    }

    public static void parseItems(JSONArray response, List<ClientRecord> records,
                                  Map<String, List<String>> placementsByCode) throws JSONException {
        for (int i = 0; i < response.length(); i++) {
            JSONObject json = response.getJSONObject(i);
            ClientRecord record = GSON.fromJson(json.toString(), ClientRecord.class);
            records.add(record);
            JSONArray placements = json.optJSONArray("placements");
            if (placements != null) {
                List<String> list = new ArrayList<>();
                for (int j = 0; j < placements.length(); j++) {
                    list.add(placements.getString(j));
                }
                placementsByCode.put(record.getCode(), list);
            }
        }
    }

    public static void parseList(JSONArray json, ArrayList<Record> items) throws JSONException {
        for (int i = 0; i < json.length(); i++) {
            items.add(GSON.fromJson(json.getJSONObject(i).toString(), Record.class));
        }
    }
}
