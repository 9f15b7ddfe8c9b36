package app.search;

import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.Field;

/**
 * A List field is stored as its JSON array text.
 */
public class ListFieldInflater extends FieldInflater {

    public ListFieldInflater(Field field, Cursor cursor, Object entity, Class<?> type) {
        super(field, cursor, entity, type);
    }

    @Override
    public void inflate() {
        int index = cursor.getColumnIndex(NamingUtil.columnName(field));
        if (index < 0) {
            return;
        }
        try {
            field.set(entity, cursor.isNull(index) ? null : new Gson().fromJson(cursor.getString(index), field.getGenericType()));
        } catch (IllegalAccessException e) {
            Log.e("ListFieldInflater", String.format("Error while inflating list field %s", field), e);
        }
    }
}
