/*
 * Reads an Android system property by loading android.os.SystemProperties through the context's
 * class loader and invoking its static get(String, String) by reflection.
 */
package app.search;

import android.content.Context;

import java.lang.reflect.Method;

public class SystemPropertyReader {
    public static String getSystemProperty(Context context, String name, String defValue) throws IllegalArgumentException {
        String ret;

        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            //noinspection unchecked
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");

            //Parameters Types
            @SuppressWarnings("rawtypes")
            Class[] paramTypes = new Class[]{String.class, String.class};
            Method get = SystemProperties.getMethod("get", paramTypes);

            //Parameters
            Object[] params = new Object[]{new String(name), new String(defValue)};
            ret = (String) get.invoke(SystemProperties, params);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            ret = defValue;
        }
        return ret;
    }
}
