package app.search;

import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

/**
 * Writes a request body with LoganSquare as the given type: an object, or a List or String-keyed Map of objects.
 */
final class JsonRequestConverter implements Converter<Object, RequestBody> {

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    private final Type type;

    JsonRequestConverter(Type type) {
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    @Override
    public RequestBody convert(Object value) throws IOException {
        String json;
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            Type[] arguments = parameterized.getActualTypeArguments();
            Class<Object> itemClass = (Class<Object>) arguments[arguments.length - 1];
            json = parameterized.getRawType() == Map.class
                    ? LoganSquare.serialize((Map<String, Object>) value, itemClass)
                    : LoganSquare.serialize((List<Object>) value, itemClass);
        } else {
            json = LoganSquare.serialize(value);
        }
        return RequestBody.create(MEDIA_TYPE, json);
    }
}
