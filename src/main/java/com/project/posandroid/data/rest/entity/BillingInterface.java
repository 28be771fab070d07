/*
 * Looks up one RUC through the registry path, without a token, and answers with
 * ClientRucDataResponse.
 */
package com.project.posandroid.data.rest.entity;

import com.project.posandroid.data.rest.entity.response.ClientRucDataResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface BillingInterface {

    @GET("registry/ruc/{ruc}")
    Call<ClientRucDataResponse> getVerifyByRuc(@Path("ruc") String ruc);
}
