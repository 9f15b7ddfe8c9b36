/*
 * Builds a Retrofit instance whose OkHttp client reads for up to 10 seconds, connects for up to 5,
 * and stamps each request with version and package headers; responses convert only to strings and
 * primitives through the scalars converter.
 */
package app.search;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitProvider {

    public static Retrofit createRetrofit() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder builder = new OkHttpClient.Builder().readTimeout(10000L, TimeUnit.MILLISECONDS).connectTimeout(5000L, TimeUnit.MILLISECONDS);
        // Adds the app version and package headers to every request.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder();
                // header() replaces any value already set under that name; the version is sent as
                // the text "2".
                requestBuilder.header("X-App-Version", String.valueOf(2)).header("X-Package-Name", "partner-build");
                return chain.proceed(requestBuilder.build());
            }
        });
        OkHttpClient client = builder.build();
        // Each call builds a new client and Retrofit instance; nothing is cached between calls.
        return new Retrofit.Builder().baseUrl("https://api.service.example/").addConverterFactory(ScalarsConverterFactory.create()).client(client).build();
    }
}
