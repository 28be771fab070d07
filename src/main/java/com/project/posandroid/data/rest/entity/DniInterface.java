/*
 * Queries the person registry with both the field name and its value placed in the path, without a
 * token.
 */
package com.project.posandroid.data.rest.entity;

import com.project.posandroid.data.rest.entity.response.ClientDniResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface DniInterface {

    @GET("registry/person/{field}/{value}")
    Call<ClientDniResponse> getVerifyByDni(@Path("field") String field, @Path("value") String value);
}
