// Stand-in for ConverterUtils of the Retrofit LoganSquare converter (com.github.aurae.retrofit2:converter-logansquare,
// not served here), which it puts in LoganSquare's package: whether LoganSquare (the real library) maps a type, an
// object or a List or String-keyed Map of objects.
package com.bluelinelabs.logansquare;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public final class ConverterUtils {

    public static boolean isSupported(Type type) {
        if (type instanceof Class) {
            return LoganSquare.supports((Class<?>) type);
        }
        if (!(type instanceof java.lang.reflect.ParameterizedType)) {
            return false;
        }
        java.lang.reflect.ParameterizedType parameterized = (java.lang.reflect.ParameterizedType) type;
        Type[] arguments = parameterized.getActualTypeArguments();
        Type item = arguments[arguments.length - 1];
        if (parameterized.getRawType() == List.class) {
            return item instanceof Class && isSupported(item);
        }
        return parameterized.getRawType() == Map.class && arguments[0] == String.class
                && item instanceof Class && isSupported(item);
    }
}
