/*
 * Opens a cash desk on the server for a given amount and reports the outcome to the attached
 * DashboardView. attachedView and detachView set and clear one nullable view reference, and the
 * asynchronous Retrofit callback reads it through safe calls, so a reply arriving after detachView
 * reaches no view.
 */
package com.syravex.tumifood.presenter

import com.google.gson.GsonBuilder
import com.project.posandroid.data.rest.entity.response.BaseResponse
import com.project.posandroid.data.rest.entity.ApiClient
import com.project.posandroid.data.rest.entity.raw.CashDeskOpenRaw
import com.syravex.tumifood.view.DashboardView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DashboardPresenter : Presenter<DashboardView>{

    private var dashboardView : DashboardView? = null

    override fun attachedView(view: DashboardView) {
        dashboardView = view
    }

    override fun detachView() {
        dashboardView = null
    }

    fun sendCashDeskOpen(token : String, amount : Float){
        val cashDeskOpenRaw = CashDeskOpenRaw()
        cashDeskOpenRaw.amount = amount
        val call = ApiClient.getPosAndroidSalesInterface(token).sendCashDeskOpen(cashDeskOpenRaw)

        call.enqueue(object : Callback<BaseResponse>{
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                // Only a successful response with status exactly 200 reaches the view; any other
                // status calls neither view method.
                if(response.isSuccessful && response.code() == 200) dashboardView?.sendCashDeskOpenSuccessful(response.body())
            }

            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                dashboardView?.sendCashDeskOpenFailure(t)
            }
        })

        // Logging runs right after enqueue without waiting for the reply, and call.request() gives
        // the request that the call sends.
        print("RAW|DashboardPresenter-sendCashDeskOpen:${GsonBuilder().create().toJson(cashDeskOpenRaw)}\n")
        print("URL|DashboardPresenter-sendCashDeskOpen:${call.request().url()}\n")

    }

}
