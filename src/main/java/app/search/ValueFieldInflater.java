/*
 * Inflater for plain-valued fields that hands the cursor, field and entity to
 * FieldReflector.setFieldValue to write the value.
 */
package app.search;

import android.database.Cursor;

import java.lang.reflect.Field;

public class ValueFieldInflater extends FieldInflater {

    public ValueFieldInflater(Field field, Cursor cursor, Object entity, Class<?> type) {
        super(field, cursor, entity, type);
    }

    @Override
    public void inflate() {
        FieldReflector.setFieldValue(cursor, field, entity);
    }
}
