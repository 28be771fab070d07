package com.syravex.tumifood.presenter

import com.project.posandroid.data.rest.entity.ApiClient
import com.project.posandroid.data.rest.entity.response.RetreatsResponse
import com.syravex.tumifood.view.RetreatsView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RetreatsPresenter: Presenter<RetreatsView> {

    private var expenseView : RetreatsView? = null

    /**
     * Named getExpenses but fetches retreats for date; a non-2xx reply reports an error.
     */
    fun getExpenses(token: String, date: String) {
        expenseView?.showLoading()
        val service = ApiClient.getPosAndroidSalesInterface(token).getRetreats( date)
        service.enqueue(object : Callback<RetreatsResponse> {
            override fun onResponse(call: Call<RetreatsResponse>, response: Response<RetreatsResponse>) {
                if (response.isSuccessful) {
                    // Throws if a successful reply carries no body, before hideLoading runs.
                    val bodyResponse = response.body() as RetreatsResponse
                    expenseView?.successRetreats(bodyResponse.data)
                } else {
                    expenseView?.errorRetreats()
                }
                expenseView?.hideLoading()
            }

            override fun onFailure(call: Call<RetreatsResponse>, t: Throwable) {
                t.printStackTrace()
                expenseView?.hideLoading()
                expenseView?.errorRetreats()
            }
        })
    }

    override fun attachedView(view: RetreatsView) {
        this.expenseView = view
    }

    override fun detachView() {
        this.expenseView = null
    }
}
