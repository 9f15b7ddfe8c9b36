package app.search;

import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Reads a response body with LoganSquare as the given type: an object, or a List or String-keyed Map of objects.
 */
final class JsonResponseConverter implements Converter<ResponseBody, Object> {

    private final Type type;

    JsonResponseConverter(Type type) {
        this.type = type;
    }

    @Override
    public Object convert(ResponseBody body) throws IOException {
        try (InputStream in = body.byteStream()) {
            if (type instanceof ParameterizedType) {
                ParameterizedType parameterized = (ParameterizedType) type;
                Type[] arguments = parameterized.getActualTypeArguments();
                Class<?> itemClass = (Class<?>) arguments[arguments.length - 1];
                if (parameterized.getRawType() == Map.class) {
                    return LoganSquare.parseMap(in, itemClass);
                }
                return LoganSquare.parseList(in, itemClass);
            }
            return LoganSquare.parse(in, (Class<?>) type);
        }
    }
}
