/*
 * Fetches retreat records for a date and reports them to an attached RetreatsView, showing the
 * loader while one asynchronous Retrofit call runs. attachedView sets the view and detachView
 * clears it, and callbacks reach it through safe calls.
 */
package com.syravex.tumifood.presenter

import com.project.posandroid.data.rest.entity.ApiClient
import com.project.posandroid.data.rest.entity.response.RetreatsResponse
import com.syravex.tumifood.view.RetreatsView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RetreatsPresenter: Presenter<RetreatsView> {

    private var retreatsView : RetreatsView? = null

    /**
     * Named getExpenses but fetches retreats for date; a non-2xx reply reports an error.
     */
    fun getExpenses(token: String, date: String) {
        retreatsView?.showLoading()
        val service = ApiClient.getPosAndroidSalesInterface(token).getRetreats( date)
        service.enqueue(object : Callback<RetreatsResponse> {
            override fun onResponse(call: Call<RetreatsResponse>, response: Response<RetreatsResponse>) {
                if (response.isSuccessful) {
                    // A 2xx reply with no body throws at this cast rather than reaching
                    // errorRetreats.
                    val bodyResponse = response.body() as RetreatsResponse
                    retreatsView?.successRetreats(bodyResponse.data)
                } else {
                    retreatsView?.errorRetreats()
                }
                // Runs after either outcome callback, so the loader hides only once the success or
                // error has been delivered.
                retreatsView?.hideLoading()
            }

            override fun onFailure(call: Call<RetreatsResponse>, t: Throwable) {
                t.printStackTrace()
                retreatsView?.hideLoading()
                retreatsView?.errorRetreats()
            }
        })
    }

    override fun attachedView(view: RetreatsView) {
        this.retreatsView = view
    }

    override fun detachView() {
        this.retreatsView = null
    }
}
