/*
 * Plugs LoganSquare JSON into Retrofit. For each request or response type Retrofit asks about, it
 * returns a JSON converter when LoganSquare's ConverterUtils reports the type as supported.
 * Returning null tells Retrofit to try the next registered factory.
 */
package app.search;

import com.bluelinelabs.logansquare.ConverterUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class LoganSquareConverterFactory extends Converter.Factory {

    /**
     * Creates a converter factory for types supported by LoganSquare.
     */
    public static LoganSquareConverterFactory create() {
        return new LoganSquareConverterFactory();
    }

    /**
     * Private, so instances come only from create().
     */
    private LoganSquareConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations, Retrofit retrofit) {
        if (ConverterUtils.isSupported(type)) {
            return new JsonResponseConverter(type);
        }
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        if (ConverterUtils.isSupported(type)) {
            return new JsonRequestConverter(type);
        }
        return null;
    }
}
