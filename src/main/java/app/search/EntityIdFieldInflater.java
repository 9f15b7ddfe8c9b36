/*
 * Fills an entity-typed field from the long ID in its column, named by NamingUtil.columnName, and
 * loads that record with SugarRecord.findById. An ID of zero or less sets the field to null, and
 * an IllegalAccessException is only logged.
 */
package app.search;

import android.database.Cursor;
import android.util.Log;

import com.selberio.orm.SugarRecord;

import java.lang.reflect.Field;

public class EntityIdFieldInflater extends FieldInflater {

    public EntityIdFieldInflater(Field field, Cursor cursor, Object entity, Class<?> type) {
        super(field, cursor, entity, type);
    }

    @Override
    public void inflate() {
        try {
            long id = cursor.getLong(cursor.getColumnIndex(NamingUtil.columnName(field)));
            field.set(entity, id > 0L ? SugarRecord.findById(type, id) : null);
        } catch (IllegalAccessException e) {
            Log.e("EntityFieldInflater", String.format("Error while inflating entity field %s", field), e);
        }
    }
}
