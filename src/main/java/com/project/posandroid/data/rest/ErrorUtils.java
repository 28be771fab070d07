/*
 * Turns an unsuccessful Retrofit response's error body into an APIError, returning null when there
 * is no body or it cannot be read.
 */
package com.project.posandroid.data.rest;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ErrorUtils {

    public static APIError parseError(Response<?> response, Retrofit retrofit) {
        ResponseBody body = response.errorBody();
        if (body == null) {
            return null;
        }
        // The empty annotation array makes ApiClient's ListOf factory return null, so the plain
        // Gson converter reads the body.
        Converter<ResponseBody, APIError> converter = retrofit.responseBodyConverter(APIError.class, new Annotation[0]);
        try {
            // The error body is a one-shot stream, so once converted here the caller cannot read
            // it again.
            return converter.convert(body);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
