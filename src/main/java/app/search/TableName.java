/*
 * Runtime-visible class annotation naming a table; the empty default makes NamingUtil.tableName
 * derive the name instead.
 */
package app.search;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TableName {
    String value() default "";
}
