/*
 * Declares the customer endpoints: listing by company with paging, create, update, delete,
 * verification by a parameter and value pair or by name, a company lookup and emailing a sale
 * receipt. Instances come from ApiClient.getPosAndroidClientsInterface, so every request carries
 * the bearer header.
 */
package com.project.posandroid.data.rest.entity;

import com.project.posandroid.data.entity.ClientsEntity;
import com.project.posandroid.data.entity.CompanyEntity;
import com.project.posandroid.data.rest.entity.raw.ClientsRaw;
import com.project.posandroid.data.rest.entity.response.ClientsResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ClientsInterface {

    /**
     * The email and sale id travel as query parameters on a POST that has no declared body.
     */
    @POST("sale-documents/email")
    Call<Boolean> getSendReciboEmail(@Query("email") String email, @Query("sale_id") String saleId);

    /**
     * Retrofit leaves a null companyId or page out of the query string instead of sending it.
     */
    @GET("customers")
    Call<ClientsResponse> getCustomerByCompanyId(@Query("company_id") Integer companyId, @Query("page") Integer page);

    @DELETE("customers/{id}")
    Call<ClientsEntity> deleteCustomer(@Path("id") Integer id);

    @POST("customers")
    Call<ClientsEntity> createCustomer(@Body ClientsRaw raw);

    /**
     * The id goes in the path while ClientsRaw also carries its own id field, so the two are sent
     * separately.
     */
    @PUT("customers/{id}")
    Call<ClientsEntity> updateCustomer(@Path("id") Integer id, @Body ClientsRaw raw);

    @GET("customers/verify")
    Call<ClientsEntity> getVerificationCustomer(@Query("parameter") String parameter, @Query("value") String value);

    /**
     * Answers with a bare JSON array, which Gson reads into a List of ClientsEntity from the
     * declared generic type.
     */
    @GET("customers/search")
    Call<List<ClientsEntity>> getVerificationCustomerByName(@Query("name") String value);

    @GET("companies/{id}")
    Call<CompanyEntity> getCompany(@Path("id") int companyId);
}
