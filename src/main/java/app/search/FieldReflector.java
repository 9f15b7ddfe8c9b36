package app.search;

import android.database.Cursor;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The stored fields of a record class (its own and its superclasses', neither static nor
 * transient), and the copy of one column of the cursor's row into one of them.
 */
public class FieldReflector {

    public static List<Field> getFields(Class<?> clazz) {
        List<Field> fields = FieldCache.getFields(clazz);
        if (fields != null) {
            return fields;
        }
        fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    fields.add(field);
                }
            }
        }
        FieldCache.putFields(clazz, fields);
        return fields;
    }

    public static void setFieldValue(Cursor cursor, Field field, Object entity) {
        int index = cursor.getColumnIndex(NamingUtil.columnName(field));
        if (index < 0) {
            return;
        }
        Class<?> type = field.getType();
        try {
            field.setAccessible(true);
            if (cursor.isNull(index)) {
                if (!type.isPrimitive()) {
                    field.set(entity, null);
                }
            } else if (type == String.class) {
                field.set(entity, cursor.getString(index));
            } else if (type == Long.class || type == long.class) {
                field.set(entity, cursor.getLong(index));
            } else if (type == Integer.class || type == int.class) {
                field.set(entity, cursor.getInt(index));
            } else if (type == Boolean.class || type == boolean.class) {
                field.set(entity, cursor.getInt(index) != 0);
            } else if (type == Double.class || type == double.class) {
                field.set(entity, cursor.getDouble(index));
            } else if (type == Float.class || type == float.class) {
                field.set(entity, cursor.getFloat(index));
            }
        } catch (IllegalAccessException e) {
            Log.e("FieldReflector", String.format("Error while setting field %s", field), e);
        }
    }
}
