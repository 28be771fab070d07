/*
 * Asks the server to resend one sale document. With no ListOf, Gson returns the reply as plain
 * maps, lists, strings or numbers.
 */
package com.project.posandroid.data.rest.entity;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface WebInterface {

    @POST("sale-documents/{id}/resend")
    Call<Object> resendSale(@Path("id") Integer idSale);
}
