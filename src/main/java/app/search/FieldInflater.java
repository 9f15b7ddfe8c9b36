/*
 * Base for the strategies that each write one reflected field of an entity from the current cursor
 * row, using the four references stored here.
 */
package app.search;

import android.database.Cursor;

import java.lang.reflect.Field;

public abstract class FieldInflater {
    protected Cursor cursor;
    protected Object entity;
    protected Field field;
    protected Class<?> type;

    public FieldInflater(Field field, Cursor cursor, Object entity, Class<?> type) {
        this.field = field;
        this.cursor = cursor;
        this.entity = entity;
        this.type = type;
    }

    public abstract void inflate();
}
