/*
 * Process-wide cache of reflected field lists keyed by class, filled by putFields and read back by
 * getFields.
 */
package app.search;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FieldCache {

    static Map<Class<?>, List<Field>> cache = new HashMap<>();

    public static void putFields(Class<?> clazz, List<Field> fields) {
        cache.put(clazz, fields);
    }

    public static List<Field> getFields(Class<?> clazz) {
        if (cache.containsKey(clazz)) {
            // Each call wraps the stored list in a new synchronized view; null means the class was
            // never cached.
            return Collections.synchronizedList(cache.get(clazz));
        }
        return null;
    }

}
