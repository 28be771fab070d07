/*
 * Drives the prequadre screen: it fetches the prequadre list for a date, fetches the sales list
 * with its amount, and creates a new prequadre, all through the token-authenticated sales
 * interface. Each method shows the loader, enqueues an asynchronous Retrofit call and sends the
 * parsed result or an error to the PrequadreView held between attachedView and detachView. The
 * three methods handle errors differently, so a non-2xx reply does not reach an error callback in
 * each of them.
 */
package com.syravex.tumifood.presenter

import android.content.Context

import com.project.posandroid.data.rest.entity.ApiClient
import com.project.posandroid.data.rest.entity.raw.CreatePrequadreRaw
import com.project.posandroid.data.rest.entity.response.CreatePrequadreResponse
import com.project.posandroid.data.rest.entity.response.PrequadreResponse
import com.project.posandroid.data.rest.entity.response.SalesResponse
import com.syravex.tumifood.view.PrequadreView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PrequadrePresenter : Presenter<PrequadreView> {

    private var prequadreView : PrequadreView? = null

    fun getListPrequadre(token: String, date: String) {
        prequadreView?.showLoading()
        val service = ApiClient.getPosAndroidSalesInterface(token).getListPrequadre(date)
        service.enqueue(object : Callback<PrequadreResponse> {
            override fun onResponse(call: Call<PrequadreResponse>, response: Response<PrequadreResponse>) {
                // Only transport failures reach errorPrequadre. A non-2xx reply just hides the
                // loader, and a 2xx reply with no body throws at the cast.
                if (response.isSuccessful) {
                    val bodyResponse = response.body() as PrequadreResponse
                    prequadreView?.successPrequadre(bodyResponse.data)
                }
                prequadreView?.hideLoading()
            }

            override fun onFailure(call: Call<PrequadreResponse>, t: Throwable) {
                t.printStackTrace()
                prequadreView?.hideLoading()
                prequadreView?.errorPrequadre()
            }
        })
        //Logs
        System.out.print( "URL|PrequadrePresenter-getListPrecuadre:" + service.request().url() + "\n")
    }

    fun getListSales(token: String) {
        prequadreView?.showLoading()
        val service = ApiClient.getPosAndroidSalesInterface(token).getListSales()
        service.enqueue(object : Callback<SalesResponse> {
            override fun onResponse(call: Call<SalesResponse>, response: Response<SalesResponse>) {
                // As in getListPrequadre, a non-2xx reply raises no error callback. The amount and
                // the list come from the same body and are passed together.
                if (response.isSuccessful) {
                    val bodyResponse = response.body() as SalesResponse
                    prequadreView?.successListSales(bodyResponse.amount, bodyResponse.list)
                }
                prequadreView?.hideLoading()

            }

            override fun onFailure(call: Call<SalesResponse>, t: Throwable) {
                t.printStackTrace()
                prequadreView?.hideLoading()
                prequadreView?.errorListSales()
            }
        })
    }

    fun createPrequadre (token: String, incomeRaw: CreatePrequadreRaw, context: Context){
        prequadreView?.showLoading()
        val service = ApiClient.getPosAndroidSalesInterface(token).createPrequadre(incomeRaw)
        service.enqueue(object : Callback<CreatePrequadreResponse> {
            // Here call and response are declared nullable. The let block runs only when response
            // is non-null, so hideLoading is skipped otherwise.
            override fun onResponse(call: Call<CreatePrequadreResponse>?, response: Response<CreatePrequadreResponse>?) {
               response?.let {
                   if (it.isSuccessful){
                        // Unlike the other methods here, an empty 2xx body is checked and turned
                        // into errorCreatePrequadre instead of being cast.
                        if (it.body() != null){
                            prequadreView?.successCreatePrequadre(it.body())
                        }else{
                            prequadreView?.errorCreatePrequadre()
                        }
                       } else {
                       prequadreView?.errorCreatePrequadre()
                   }
                   // The loader hides after the outcome callback, the reverse of the order
                   // onFailure uses.
                   prequadreView?.hideLoading()
               }
            }

            override fun onFailure(call: Call<CreatePrequadreResponse>, t: Throwable) {
                t.printStackTrace()
                prequadreView?.hideLoading()
                prequadreView?.errorCreatePrequadre()
            }
        })

    }

    override fun attachedView(view: PrequadreView) {
        this.prequadreView = view
    }

    override fun detachView() {
        this.prequadreView = null
    }
}
