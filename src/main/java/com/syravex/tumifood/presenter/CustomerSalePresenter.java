/*
 * Loads a customer's sales from the REST API and reports them to the attached CustomerSaleView.
 * getSalesByCustomer fetches the whole list and wraps it in a loading indicator.
 * getSalesByCustomerPagination fetches one page and reports through successDataPagination without
 * touching loading. Both calls run asynchronously through Retrofit, and results reach the view
 * only while one is attached.
 */
package com.syravex.tumifood.presenter;

import com.project.posandroid.data.rest.entity.ApiClient;
import com.project.posandroid.data.rest.entity.response.SaleDocument2Response;
import com.syravex.tumifood.view.CustomerSaleView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomerSalePresenter implements Presenter<CustomerSaleView> {
    private CustomerSaleView view;

    public CustomerSalePresenter() {
    }

    /**
     * Nothing here shows or hides loading, so callers manage any indicator for page loads. The API
     * method takes page first and customerId second, the reverse of this method's parameters.
     */
    public void getSalesByCustomerPagination(String token,  int customerId,int page) {
        ApiClient.getPosAndroidSalesInterface(token).salesCustomerPagination(page, customerId).enqueue(new Callback<SaleDocument2Response>() {
            @Override
            public void onResponse(Call<SaleDocument2Response> call, Response<SaleDocument2Response> response) {
                if (view == null) {
                    return;
                }
                // Retrofit sends non-2xx HTTP responses to onResponse, so they end up in errorData
                // here. Only network or conversion failures reach onFailure.
                if (response.isSuccessful()) {
                    // A callback arriving after detachView is ignored above.
                    view.successDataPagination(response.body().getData());
                } else {
                    view.errorData();
                }
            }

            @Override
            public void onFailure(Call<SaleDocument2Response> call, Throwable t) {
                // The stack trace is printed even when no view is attached anymore.
                t.printStackTrace();
                if (view == null) {
                    return;
                }
                view.errorData();
            }
        });
    }

    public void getSalesByCustomer(String token,int customerId) {
        // attachedView must be called first; every outcome below, while a view is still attached,
        // calls hideLoading before the result is reported.
        view.showLoading();
        ApiClient.getPosAndroidSalesInterface(token).salesCustomer(customerId).enqueue(new Callback<SaleDocument2Response>() {
            @Override
            public void onResponse(Call<SaleDocument2Response> call, Response<SaleDocument2Response> response) {
                if (view == null) {
                    return;
                }
                view.hideLoading();
                if (response.isSuccessful()) {
                    // The body's data is passed as is, with no mapping.
                    view.successData(response.body().getData());
                } else {
                    view.errorData();
                }
            }

            @Override
            public void onFailure(Call<SaleDocument2Response> call, Throwable t) {
                t.printStackTrace();
                if (view == null) {
                    return;
                }
                view.hideLoading();
                view.errorData();
            }
        });
    }


    @Override
    public void attachedView(CustomerSaleView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

}
