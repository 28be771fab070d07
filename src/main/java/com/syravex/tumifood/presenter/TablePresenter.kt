package com.syravex.tumifood.presenter

import com.project.posandroid.data.rest.entity.ApiClient
import com.project.posandroid.data.rest.entity.response.TableResponse
import com.syravex.tumifood.view.TableView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Presenter for the table list; keeps the view only between attachedView and detachView.
 */
class TablePresenter : Presenter<TableView> {

    private var quotation : TableView? = null

    override fun attachedView(view: TableView) {
        quotation= view
    }

    override fun detachView() {
        quotation=null
    }

    fun getListTablet(token: String,warehouseId:Int) {
        quotation?.showLoading()
        val request = ApiClient.getPosAndroidSalesInterface(token).getTablet(warehouseId)
        request.enqueue(object : Callback<TableResponse> {
            override fun onResponse(call: Call<TableResponse>?, response: Response<TableResponse>?) {
                // Anything thrown while handling the response, including an empty successful body
                // failing the non-null assertion, is caught and reported through listTabletError.
                try {
                    quotation?.hideLoading()
                    if (response != null && response.isSuccessful) {
                        quotation?.listTabletSuccess(response.body()!!)
                    } else {
                        quotation?.listTabletError()
                    }
                }catch (e:Exception){
                    quotation?.listTabletError()
                }
            }

            // Transport failures end here; HTTP error statuses are reported from onResponse.
            override fun onFailure(call: Call<TableResponse>?, t: Throwable?) {
                quotation?.hideLoading()
                quotation?.listTabletError()
            }

        })
        println("URL|TablePresenter-getListTablet:${request.request().url()}")

    }


}
