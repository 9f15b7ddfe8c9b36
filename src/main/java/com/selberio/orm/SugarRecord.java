package com.selberio.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import app.search.DatabaseManager;
import app.search.DatabaseRegistry;
import app.search.FieldReflector;
import app.search.IdAliasCursor;
import app.search.NamingUtil;
import app.search.RecordInflater;

/**
 * Base of the stored records: a table per class (TableName), a column per stored field (Column).
 * The row id of each record read or saved is kept beside it, so saving it again replaces its row.
 */
public class SugarRecord {

    private static final Map<Object, Long> ids = Collections.synchronizedMap(new WeakHashMap<Object, Long>());

    public SugarRecord() {
    }

    private static SQLiteDatabase database(Class<?> type) {
        DatabaseRegistry.register(type);
        return DatabaseManager.getInstance().getWritableDatabase();
    }

    public static <T> List<T> find(Class<T> type, String whereClause, String... whereArgs) {
        return find(type, whereClause, whereArgs, null, null, null);
    }

    public static <T> List<T> find(Class<T> type, String whereClause, String[] whereArgs, String groupBy, String orderBy, String limit) {
        List<T> result = new ArrayList<>();
        Cursor cursor = database(type).query(NamingUtil.tableName(type), null, whereClause, whereArgs, groupBy, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                T entity = type.getDeclaredConstructor().newInstance();
                new RecordInflater().setCursor(cursor).setEntity(entity).setIdCache(ids).inflate();
                result.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type + " needs a no-argument constructor", e);
        } finally {
            cursor.close();
        }
        return result;
    }

    public static <T> T findById(Class<T> type, Long id) {
        List<T> found = find(type, "ID = ?", String.valueOf(id));
        return found.isEmpty() ? null : found.get(0);
    }

    public static long count(Class<?> type, String whereClause, String... whereArgs) {
        return DatabaseUtils.queryNumEntries(database(type), NamingUtil.tableName(type), whereClause, whereArgs);
    }

    public static Cursor getCursor(Class<?> type, String[] columns, String whereClause, String[] whereArgs, String groupBy, String orderBy, String limit) {
        return new IdAliasCursor(database(type).query(NamingUtil.tableName(type), columns, whereClause, whereArgs, groupBy, null, orderBy, limit));
    }

    public static void executeQuery(String query) {
        DatabaseManager.getInstance().getWritableDatabase().execSQL(query);
    }

    public static <T> void saveInTx(Collection<T> objects) {
        if (objects.isEmpty()) {
            return;
        }
        SQLiteDatabase db = database(objects.iterator().next().getClass());
        db.beginTransaction();
        try {
            for (T object : objects) {
                save(db, object);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static void save(SQLiteDatabase db, Object object) {
        DatabaseRegistry.register(object.getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : FieldReflector.getFields(object.getClass())) {
                field.setAccessible(true);
                Object value = field.get(object);
                String column = NamingUtil.columnName(field);
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Collection) {
                    values.put(column, new Gson().toJson(value));
                } else if (value instanceof Double || value instanceof Float) {
                    values.put(column, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(column, ((Number) value).longValue());
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value);
                } else {
                    values.put(column, String.valueOf(value));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        Long id = ids.get(object);
        if (id != null) {
            values.put("ID", id);
        }
        ids.put(object, db.insertWithOnConflict(NamingUtil.tableName(object.getClass()), null, values, SQLiteDatabase.CONFLICT_REPLACE));
    }

    public static boolean isSugarEntity(Class<?> type) {
        return SugarRecord.class.isAssignableFrom(type);
    }
}
