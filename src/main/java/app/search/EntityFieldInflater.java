/*
 * Sets one reflected field of an entity to a value supplied at construction, rather than reading
 * anything from the cursor handed to the superclass.
 */
package app.search;

import android.database.Cursor;
import android.util.Log;

import java.lang.reflect.Field;

public class EntityFieldInflater extends FieldInflater {

    protected Object value;

    public EntityFieldInflater(Field field, Cursor c,
                               Object entity, Class<?> fieldClass,
                               Object value) {
        super(field, c, entity, fieldClass);
        this.value = value;
    }

    @Override
    public void inflate() {
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            Log.e("RelEntityFieldInflater",
                    String.format("Error while inflating %s field", field),
                    e);
        }
    }
}
