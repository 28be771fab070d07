/*
 * Sends a new income record to the sales API and reports the outcome to whichever CreateIncomeView
 * is attached. attachedView and detachView set and clear the one view reference, and every
 * callback goes through it with ?., so a result arriving after detach reaches no view. saveIncome
 * shows loading, enqueues the call asynchronously, then prints the JSON payload and request URL.
 * The callback later hides loading and calls either successCreateIncome or errorCreateIncome.
 */
package com.syravex.tumifood.presenter

import android.content.Context

import com.google.gson.GsonBuilder
import com.project.posandroid.data.rest.entity.ApiClient
import com.project.posandroid.data.rest.entity.raw.IncomeRaw
import com.project.posandroid.data.rest.entity.response.CreateIncomeResponse
import com.syravex.tumifood.view.CreateIncomeView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CreateIncomePresenter : Presenter<CreateIncomeView> {

    private var createIncomeView: CreateIncomeView? = null

    fun saveIncome(token: String,incomeRaw: IncomeRaw,context: Context){

        createIncomeView?.showLoading()

        // The token is handed to ApiClient to build the sales interface; saveIncome only creates
        // the call, and nothing is sent until enqueue.
        val sale : Call<CreateIncomeResponse> = ApiClient.getPosAndroidSalesInterface(token).saveIncome(incomeRaw)
        sale.enqueue(object : Callback<CreateIncomeResponse> {
            override fun onFailure(call: Call<CreateIncomeResponse>, t: Throwable) {
                t.printStackTrace()
                createIncomeView?.hideLoading()
                createIncomeView?.errorCreateIncome()

            }

            override fun onResponse(call: Call<CreateIncomeResponse>?, response: Response<CreateIncomeResponse>?) {

                response?.let {
                    // Success needs both a 2xx status and a non-null body; a 2xx response with an
                    // empty body goes to the same errorCreateIncome as a non-2xx status.
                    if(it.isSuccessful){
                        if(it.body() != null ){
                            createIncomeView?.successCreateIncome(it.body())
                        } else {
                            createIncomeView?.errorCreateIncome()
                        }
                    }else{
                        createIncomeView?.errorCreateIncome()
                    }

                    createIncomeView?.hideLoading()
                }
            }
        })

        // These prints run as soon as enqueue returns and do not wait for the response; request()
        // reads the built request without sending it.
        System.out.print("RAW|CreateIncomePresenter-saveIncome:${GsonBuilder().create().toJson(incomeRaw)}\n")
        System.out.print("URL|CreateIncomePresenter-saveIncome:${sale.request().url()}\n")
    }

    override fun attachedView(view: CreateIncomeView) {
        createIncomeView = view
    }

    override fun detachView() {
        createIncomeView = null
    }
}
