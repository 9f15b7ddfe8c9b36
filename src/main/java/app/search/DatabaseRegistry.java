package app.search;

import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Record classes whose tables the database holds: an implicit "ID" key, then a column per stored
 * field, UNIQUE where the field's Column is a primary key or unique.
 */
public class DatabaseRegistry {

    private static final Set<Class<?>> records = new LinkedHashSet<>();

    public static synchronized void register(Class<?> clazz) {
        if (records.add(clazz) && DatabaseManager.getInstance() != null) {
            createTable(DatabaseManager.getInstance().getWritableDatabase(), clazz);
        }
    }

    static synchronized void createTables(SQLiteDatabase db) {
        for (Class<?> clazz : records) {
            createTable(db, clazz);
        }
    }

    private static void createTable(SQLiteDatabase db, Class<?> clazz) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(NamingUtil.tableName(clazz))
                .append(" (ID INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : FieldReflector.getFields(clazz)) {
            sql.append(", ").append(NamingUtil.columnName(field)).append(' ').append(columnType(field.getType()));
            Column column = field.getAnnotation(Column.class);
            if (column != null && (column.primaryKey() || column.unique())) {
                sql.append(" UNIQUE");
            }
        }
        db.execSQL(sql.append(')').toString());
    }

    private static String columnType(Class<?> type) {
        if (type == Long.class || type == long.class || type == Integer.class || type == int.class
                || type == Boolean.class || type == boolean.class) {
            return "INTEGER";
        } else if (type == Double.class || type == double.class || type == Float.class || type == float.class) {
            return "REAL";
        }
        return "TEXT";
    }
}
