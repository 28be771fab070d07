/*
 * Fetches product data for a DetailProductView over REST: a warehouse's products mapped to
 * ProductRequest objects, one product's detail, and a new price list. Each request is enqueued
 * asynchronously and reports to the view set by attachedView. Only getProductWarehouse shows
 * loading and reports errors to the user. The other two requests act only on successful responses
 * and stay silent otherwise.
 */
package com.syravex.tumifood.presenter;

import android.util.Log;

import com.project.posandroid.data.rest.APIError;
import com.project.posandroid.data.rest.ErrorUtils;
import com.project.posandroid.data.rest.entity.ApiClient;
import com.project.posandroid.data.rest.entity.response.DetailProductResponse;
import com.project.posandroid.data.rest.entity.response.MoneyResponse;
import com.project.posandroid.data.rest.entity.response.ProductRequestResponse;
import com.syravex.tumifood.persistences.ProductRequest;
import com.syravex.tumifood.persistences.mapper.ProductRequestMapper;
import com.syravex.tumifood.view.DetailProductView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailProductPresenter implements Presenter<DetailProductView> {

    private static final String TAG = "ProductPresenter ";
    private static final String MESSAGE_ERROR_PRODUCT = "No se pudo actualizar el producto. Por favor, verifique su conexión.";
    private static final String MESSAGE_ERROR_UP_IMAGE = "No se pudo subir la imagen. Por favor, verifique su conexión.";
    /**
     * This is the fallback text shown when an error body cannot be parsed or handling a response
     * throws.
     */
    private static final String MESSAGE_ERROR = "Ha ocurrido un error. Por favor, verifique su conexión.";
    private DetailProductView productView;

    public DetailProductPresenter() {

    }

    /**
     * showLoading is called before the request, so a view must already be attached.
     */
    public void getProductWarehouse(String token, String warehouse) {
        productView.showLoading();
        ApiClient.getPosAndroidTokenInterface(token).warehouseByProduct(warehouse).enqueue(new Callback<ProductRequestResponse>() {
            @Override
            public void onResponse(Call<ProductRequestResponse> call, Response<ProductRequestResponse> response) {
                // The try block turns any exception raised while reading or mapping the body into
                // MESSAGE_ERROR, instead of letting it escape the callback.
                try{
                    productView.hideLoading();
                    if (response.isSuccessful()) {
                        ProductRequestResponse body = response.body();
                        Log.v(TAG, "header "+ response.headers());
                        // The response body is itself used as a raw List and handed to the mapper,
                        // which builds the ProductRequest list.
                        List allocationList = response.body();
                        List<ProductRequest> products = ProductRequestMapper.INSTANCE.transformProductRequestListMapper(allocationList);
                        productView.productWarehouseSuccess(products);
                    } else {
                        // ErrorUtils converts the error body using the shared Retrofit instance.
                        // When that yields null, the generic message is shown instead.
                        APIError error = ErrorUtils.parseError(response, ApiClient.getRetrofit());
                        if (error == null) productView.showMessage(MESSAGE_ERROR);
                        else productView.showMessage(error.getMessage());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    productView.showMessage(MESSAGE_ERROR);
                }
            }

            @Override
            public void onFailure(Call<ProductRequestResponse> call, Throwable t) {
                // A failure that arrives after detachView is dropped here.
                if (productView == null) return;
                productView.hideLoading();
                productView.showMessage(MESSAGE_ERROR);
            }
        });
    }


    /**
     * The id is sent as a string. Non-2xx responses and failures produce no call on the view.
     */
    public void getDetailProduct(String token,int idProduct) {
        ApiClient.getPosAndroidSalesInterface(token).getDetailProduct(String.valueOf(idProduct)).enqueue(new Callback<DetailProductResponse>() {
            @Override
            public void onResponse(Call<DetailProductResponse> call, Response<DetailProductResponse> response) {
                if (response.isSuccessful()) {
                   productView.getDetailProductSuccessful(response.body());
                }
            }
            @Override
            public void onFailure(Call<DetailProductResponse> call, Throwable t) {
            }
        });
    }

    public void getPriceListNew(String token){
        // The Call is kept in a variable so its URL can be printed after it is enqueued.
        Call<MoneyResponse> call = ApiClient.getPosAndroidSalesInterface(token).getPriceListNew();

        call.enqueue(new Callback<MoneyResponse>() {
            @Override
            public void onResponse(Call<MoneyResponse> call, Response<MoneyResponse> response) {
                if (response.isSuccessful()) {
                   productView.getPriceListNewSuccessful(response.body());
                }
            }
            @Override
            public void onFailure(Call<MoneyResponse> call, Throwable t) {
            }
        });
        // The request can be read straight after enqueue, so the URL is printed before any
        // response arrives.
        System.out.print("URL|ProductWarehousePresenter-getPriceListNew:" + call.request().url() + "\n");
    }

    /**
     * Each of the three requests reports to the view stored here. detachView clears it.
     */
    @Override
    public void attachedView(DetailProductView view) {
        this.productView = view;
    }

    @Override
    public void detachView() {
        productView = null;
    }

}
