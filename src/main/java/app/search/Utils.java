/*
 * Static helpers: a sleep that ignores interruption and a lenient reader for long values in JSON
 * objects.
 */
package app.search;

import org.json.JSONObject;

public class Utils {


    /**
     * Any exception, including an interruption, is swallowed, so callers cannot tell whether the
     * full duration elapsed.
     */
    public static void sleep(long duration) {
        try {
            Thread.sleep(duration);
        } catch(Exception e) {}
    }


    /**
     * Accepts Long, Integer or numeric String values, so "42" gives 42. A missing key, a value of
     * another type such as a Double, or an unparseable string such as "4x" returns defValue; in
     * the last case the parse error is printed.
     */
    public static final long getLong(JSONObject json, long defValue, String key) {
        if(json.has(key)) {
            try {
                Object value = json.get(key);
                if(value instanceof Long) {
                    return (Long) value;
                } else if(value instanceof Integer) {
                    return (Integer) value;
                } else if(value instanceof String) {
                    return Long.parseLong((String)value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defValue;
    }


}
