/*
 * Derives database column and table names from Java fields and classes by reflection. An explicit
 * Column name or non-empty TableName value wins; otherwise the Java name is converted to
 * upper-case words joined by underscores.
 */
package app.search;

import java.lang.reflect.Field;

public final class NamingUtil {

    /**
     * Upper-cases each letter and adds an underscore before an upper-case letter that follows a
     * lower-case one, or that starts a new word before a lower-case one. For example, "firstName"
     * gives "FIRST_NAME" and "URLValue" gives "URL_VALUE". After the first character, anything
     * that is not a cased letter or digit is dropped, so "my_field" gives "MYFIELD". "_id" in any
     * case stays "_id".
     */
    public static String toSnakeCase(String name) {
        if (name.equalsIgnoreCase("_id")) {
            return "_id";
        }
        StringBuilder result = new StringBuilder();

        char[] chars = name.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            char before = i > 0 ? chars[i - 1] : '\0';
            char current = chars[i];
            char after = i < chars.length - 1 ? chars[i + 1] : '\0';

            boolean isFirst = i == 0;
            boolean isSingle = isFirst || Character.isLowerCase(current) || Character.isDigit(current);

            if (isSingle) {
                result.append(Character.toUpperCase(current));

            } else if (Character.isUpperCase(current)) {
                if (Character.isLetterOrDigit(before)) {
                    if (Character.isLowerCase(before)) {
                        result.append('_').append(current);
                    } else if (after > '\0' && Character.isLowerCase(after)) {
                        result.append('_').append(current);
                    } else {
                        result.append(current);
                    }
                } else result.append(current);
            }
        }
        return result.toString();
    }

    public static String columnName(Field field) {
        if (field.isAnnotationPresent(Column.class)) {
            Column column = field.getAnnotation(Column.class);
            return column.name();
        }
        return NamingUtil.toSnakeCase(field.getName());
    }

    public static String tableName(Class<?> clazz) {
        if (clazz.isAnnotationPresent(TableName.class)) {
            TableName table = clazz.getAnnotation(TableName.class);
            if ("".equals(table.value())) {
                return NamingUtil.toSnakeCase(clazz.getSimpleName());
            }
            return table.value();
        }
        return NamingUtil.toSnakeCase(clazz.getSimpleName());
    }

}
