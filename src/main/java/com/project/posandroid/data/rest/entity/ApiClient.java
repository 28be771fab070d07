/*
 * Builds the Retrofit instance behind every service interface here and hands out service proxies.
 * getRetrofit caches one instance and rebuilds it when the base URL changes. withToken layers a
 * bearer-token interceptor on top of that instance for the authenticated services. The middleware,
 * DNI and billing services and the no-argument PosAndroidInterface use the instance without a
 * token.
 */
package com.project.posandroid.data.rest.entity;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services. The base URL is the system property posandroid.api.url, read on
 * every call so a changed setting takes effect; callbacks run on the main thread.
 */
public class ApiClient {

    private static final String URL_PROPERTY = "posandroid.api.url";
    private static final String DEFAULT_URL = "http://localhost:8080/";

    private static Retrofit retrofit;
    /**
     * Created once and never replaced, so the token clients built from it with newBuilder share
     * its connection pool.
     */
    private static OkHttpClient client;

    public static synchronized Retrofit getRetrofit() {
        // A missing property falls back to DEFAULT_URL, which already ends in a slash.
        String url = System.getProperty(URL_PROPERTY, DEFAULT_URL);
        // Retrofit rejects a base URL whose path lacks a trailing slash, so one is appended when
        // missing.
        if (!url.endsWith("/")) url += "/";
        // Rebuilds on first use or after the property changed; an unchanged URL returns the cached
        // instance.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(url)) {
            if (client == null) client = new OkHttpClient();
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .addConverterFactory(new Converter.Factory() {
                        @Override
                        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                            // This factory is registered before Gson. For a method marked ListOf
                            // it asks Gson for an ArrayList of the named class, so
                            // getListProductSalesPOS delivers an ArrayList of ProductEntity behind
                            // its Call<Object>.
                            for (Annotation a : annotations)
                                if (a instanceof SalesInterface.ListOf)
                                    return retrofit.nextResponseBodyConverter(this, TypeToken.getParameterized(ArrayList.class, ((SalesInterface.ListOf) a).value()).getType(), annotations);
                            // Returning null passes every method without ListOf on to the Gson
                            // factory.
                            return null;
                        }
                    })
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    private static Retrofit withToken(final String token) {
        // Calling getRetrofit first refreshes the URL and makes sure client is set before
        // newBuilder is called on it.
        Retrofit base = getRetrofit();
        // header() replaces any Authorization value already on the request; a null token goes out
        // as the text Bearer null.
        OkHttpClient tokenClient = client.newBuilder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("Authorization", "Bearer " + token)
                        .build()))
                .build();
        // Keeps the base URL, converters and callback executor but swaps in the token client.
        // Nothing is cached, so each call builds a new instance with its token fixed inside, and a
        // changed token needs a freshly obtained service.
        return base.newBuilder().client(tokenClient).build();
    }

    public static PosAndroidInterface getPosAndroidInterface() {
        return getRetrofit().create(PosAndroidInterface.class);
    }

    public static PosAndroidInterface getPosAndroidInterface(String tokenDevice) {
        return withToken(tokenDevice).create(PosAndroidInterface.class);
    }

    public static SalesInterface getPosAndroidSalesInterface(String token) {
        return withToken(token).create(SalesInterface.class);
    }

    public static TokenInterface getPosAndroidTokenInterface(String token) {
        return withToken(token).create(TokenInterface.class);
    }

    public static ClientsInterface getPosAndroidClientsInterface(String token) {
        return withToken(token).create(ClientsInterface.class);
    }

    public static WebInterface getPosAndroidWebInterface(String token) {
        return withToken(token).create(WebInterface.class);
    }

    public static MiddlewareInterface getPosAndroidDevMiddlewareInterface() {
        return getRetrofit().create(MiddlewareInterface.class);
    }

    public static DniInterface getPosAndroidDni() {
        return getRetrofit().create(DniInterface.class);
    }

    public static BillingInterface getPosAndroidBilling() {
        return getRetrofit().create(BillingInterface.class);
    }
}
