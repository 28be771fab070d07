/*
 * Sets the dispatch flag of one item on the server and reports success or failure back to the
 * attached CookView. The view is held in a nullable field that attachedView sets and detachView
 * clears, so results arriving after detaching are dropped.
 */
package com.syravex.tumifood.presenter

import com.project.posandroid.data.rest.entity.response.BaseResponse
import com.project.posandroid.data.rest.entity.ApiClient
import com.project.posandroid.data.rest.entity.raw.CookDetailRaw
import com.syravex.tumifood.view.CookView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CookPresenter : Presenter<CookView> {

    private var cookView: CookView? = null

    override fun attachedView(view: CookView) {
        cookView = view
    }

    override fun detachView() {
        cookView = null
    }

    /**
     * Sends only flagDispatch in the payload for item id; a non-successful HTTP status hides
     * loading without calling cookStateError.
     */
    fun changedStateFood(token: String, flagDispatch: Int, id: Int){
        cookView?.showLoading()
        val raw = CookDetailRaw()
        raw.flagDispatch = flagDispatch

        val call = ApiClient.getPosAndroidSalesInterface(token).deleteFood(id, raw)
        call.enqueue(object: Callback<BaseResponse>{
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                cookView?.hideLoading()
                cookView?.cookStateError()
            }

            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                cookView?.hideLoading()
                if (response != null && response.isSuccessful){
                    cookView?.cookStateSuccess()
                }
            }

        })
    }
}
