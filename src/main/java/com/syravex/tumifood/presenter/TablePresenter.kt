/*
 * Loads the table list for a warehouse and reports it to an attached TableView. getListTablet
 * shows loading and enqueues a Retrofit call built from ApiClient with the caller's token. Every
 * outcome hides loading and then calls exactly one of listTabletSuccess or listTabletError. Those
 * outcomes are a successful response, an HTTP error status, an exception thrown while handling the
 * response, or a transport failure. The view is kept between attachedView and detachView and
 * reached only through safe calls.
 */
package com.syravex.tumifood.presenter

import com.project.posandroid.data.rest.entity.ApiClient
import com.project.posandroid.data.rest.entity.response.TableResponse
import com.syravex.tumifood.view.TableView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TablePresenter : Presenter<TableView> {

    /**
     * Nullable so that a response arriving after detachView is silently dropped.
     */
    private var tableView : TableView? = null

    override fun attachedView(view: TableView) {
        tableView= view
    }

    override fun detachView() {
        tableView=null
    }

    fun getListTablet(token: String,warehouseId:Int) {
        tableView?.showLoading()
        val request = ApiClient.getPosAndroidSalesInterface(token).getTablet(warehouseId)
        request.enqueue(object : Callback<TableResponse> {
            override fun onResponse(call: Call<TableResponse>?, response: Response<TableResponse>?) {
                // Anything thrown while handling the response, including an empty successful body
                // failing the non-null assertion, is caught and reported through listTabletError.
                try {
                    tableView?.hideLoading()
                    // A null response and any status outside 200 to 299 both take the error
                    // branch.
                    if (response != null && response.isSuccessful) {
                        tableView?.listTabletSuccess(response.body()!!)
                    } else {
                        tableView?.listTabletError()
                    }
                }catch (e:Exception){
                    tableView?.listTabletError()
                }
            }

            // Transport failures end here; HTTP error statuses are reported from onResponse.
            override fun onFailure(call: Call<TableResponse>?, t: Throwable?) {
                tableView?.hideLoading()
                tableView?.listTabletError()
            }

        })
        // Runs right after enqueue, before the response arrives, because request() does not wait
        // for the network.
        println("URL|TablePresenter-getListTablet:${request.request().url()}")

    }


}
