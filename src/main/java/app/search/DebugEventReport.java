package app.search;

import java.util.Map;

/**
 * What a debug crash report carries: its data as key/value pairs.
 */
public class DebugEventReport {
    private final Map<String, String> data;

    public DebugEventReport(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
