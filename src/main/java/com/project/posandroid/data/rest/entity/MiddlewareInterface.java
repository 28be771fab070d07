/*
 * Uploads one ImageRaw as the JSON body of a POST to images, without a token, and answers with
 * ImageResponse.
 */
package com.project.posandroid.data.rest.entity;

import com.project.posandroid.data.rest.entity.raw.ImageRaw;
import com.project.posandroid.data.rest.entity.response.ImageResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MiddlewareInterface {

    @POST("images")
    Call<ImageResponse> upImageProduct(@Body ImageRaw raw);
}
