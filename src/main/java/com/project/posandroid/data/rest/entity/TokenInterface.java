/*
 * Declares two token-authenticated reads: the products of a warehouse given as a path string, and
 * the category list.
 */
package com.project.posandroid.data.rest.entity;

import com.project.posandroid.data.rest.entity.response.CategoryResponse;
import com.project.posandroid.data.rest.entity.response.ProductRequestResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface TokenInterface {

    @GET("warehouses/{warehouse}/products")
    Call<ProductRequestResponse> warehouseByProduct(@Path("warehouse") String warehouse);

    @GET("categories")
    Call<CategoryResponse> getListCategory();
}
