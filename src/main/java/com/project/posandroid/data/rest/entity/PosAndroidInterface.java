/*
 * Logs in by posting LoginRaw and deletes the session token. ApiClient hands out this interface
 * both without and with a bearer header, and deleteJWT sends no body.
 */
package com.project.posandroid.data.rest.entity;

import com.project.posandroid.data.rest.entity.raw.LoginRaw;
import com.project.posandroid.data.rest.entity.response.LoginResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.POST;

public interface PosAndroidInterface {

    @POST("auth/login")
    Call<LoginResponse> loginUser(@Body LoginRaw raw);

    @DELETE("auth/token")
    Call<LoginResponse> deleteJWT();
}
