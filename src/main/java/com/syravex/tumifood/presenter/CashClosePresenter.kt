/*
 * Sends cash-close ("close box") requests through the sales interface that ApiClient builds from a
 * token, and passes each Retrofit result to whichever CashCloseView is attached. Every request
 * method has the same shape: show loading, build the call, enqueue it asynchronously, and in the
 * callbacks hide loading and report either the response body or an error. The view lives in one
 * nullable field that attachedView sets and detachView clears, and every callback reaches it
 * through a safe call. A reply that arrives with no view attached therefore updates nothing. Only
 * the three closing-document methods turn a non-2xx error body into a server message; the rest
 * report a generic error. Several methods also print the request URL after enqueueing.
 */
package com.syravex.tumifood.presenter

import com.project.posandroid.data.entity.DetailCloseBoxEntity
import com.project.posandroid.data.rest.ErrorUtils
import com.project.posandroid.data.rest.entity.ApiClient
import com.project.posandroid.data.rest.entity.response.CloseBoxResponse
import com.project.posandroid.data.rest.entity.response.CommandResponse
import com.project.posandroid.data.rest.entity.response.ListResumeResponse
import com.project.posandroid.data.rest.entity.response.ResumeResponse
import com.syravex.tumifood.view.CashCloseView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements the Presenter contract. A CashCloseView must be attached before requests can show
 * loading or results, and it should be detached when the view goes away.
 */
class CashClosePresenter : Presenter<CashCloseView> {


    /**
     * Callbacks read this field when the reply arrives, not when the request starts. The view that
     * gets a result is the one attached at that moment, or none.
     */
    private var cashCloseView: CashCloseView? = null


    /**
     * Fetches the closing document for a date. The result goes to successCashClose, the same
     * callback used by the two id-based document methods, so the view cannot tell which of them
     * produced it.
     */
    fun documentCashCloseByDate(token: String, date: String) {

        cashCloseView?.showLoading()

        ApiClient.getPosAndroidSalesInterface(token).documentCashCloseDate(date).enqueue(object :
            Callback<CloseBoxResponse> {
            override fun onResponse(call: Call<CloseBoxResponse>, response: Response<CloseBoxResponse>) {
                // hideLoading runs before anything that can throw, so the spinner is cleared even
                // when the catch block takes over. The try covers error parsing and the view
                // calls.
                try {
                    cashCloseView?.hideLoading()
                    if (response.isSuccessful) {
                        cashCloseView?.successCashClose(response.body())
                    } else {
                        // For a non-2xx reply, the error body is converted with the shared
                        // Retrofit instance. A null result shows the generic error; otherwise the
                        // server's message text is shown.
                        val apiError = ErrorUtils.parseError(response, ApiClient.getRetrofit())
                        if (apiError == null) cashCloseView?.errorCashClose()
                        else cashCloseView?.showMessage(apiError.message)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any exception while handling the reply, including one raised by the view,
                    // ends in the generic error callback.
                    cashCloseView?.errorCashClose()
                }
            }

            // Reached on network or conversion failures. Throwable t is not shown or logged; only
            // the generic error is reported.
            override fun onFailure(call: Call<CloseBoxResponse>, t: Throwable) {
                cashCloseView?.hideLoading()
                cashCloseView?.errorCashClose()
            }
        })
    }

    fun documentCashCloseById(token: String, id: Int) {

        cashCloseView?.showLoading()
        // also returns the same Call it enqueues, so the request URL can be printed afterwards.
        val call = ApiClient.getPosAndroidSalesInterface(token).documentCashCloseById(id).also {
            it.enqueue(object : Callback<CloseBoxResponse> {
                override fun onResponse(
                    call: Call<CloseBoxResponse>,
                    response: Response<CloseBoxResponse>
                ) {
                    try {
                        cashCloseView?.hideLoading()
                        if (response.isSuccessful) {
                            cashCloseView?.successCashClose(response.body())
                        } else {
                            val apiError = ErrorUtils.parseError(response, ApiClient.getRetrofit())
                            if (apiError == null) cashCloseView?.errorCashClose()
                            else cashCloseView?.showMessage(apiError.message)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        cashCloseView?.errorCashClose()
                    }
                }

                override fun onFailure(call: Call<CloseBoxResponse>, t: Throwable) {
                    cashCloseView?.hideLoading()
                    cashCloseView?.errorCashClose()
                }
            })
        }
        // request() reads the already-built request for the printed URL and does not send it a
        // second time.
        print("URL|CashClosePresenter-documentCashCloseById:" + call.request().url() + "\n")

    }

    /**
     * Same flow and error parsing as the id-based document request, but it calls the pre-squared
     * endpoint. Its result still arrives through successCashClose.
     */
    fun documentPreCashCloseById(token: String, id: Int) {

        cashCloseView?.showLoading()

        ApiClient.getPosAndroidSalesInterface(token).documentCashClosePreSquaredById(id).enqueue(object :
            Callback<CloseBoxResponse> {
            override fun onResponse(call: Call<CloseBoxResponse>, response: Response<CloseBoxResponse>) {
                try {
                    cashCloseView?.hideLoading()
                    if (response.isSuccessful) {
                        cashCloseView?.successCashClose(response.body())
                    } else {
                        val apiError = ErrorUtils.parseError(response, ApiClient.getRetrofit())
                        if (apiError == null) cashCloseView?.errorCashClose()
                        else cashCloseView?.showMessage(apiError.message)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    cashCloseView?.errorCashClose()
                }
            }

            override fun onFailure(call: Call<CloseBoxResponse>, t: Throwable) {
                cashCloseView?.hideLoading()
                cashCloseView?.errorCashClose()
            }
        })
    }

    /**
     * Closes the box, passing outOfMoney to the endpoint. The ResumeResponse goes to
     * successCashCloseDoc. The error body is not parsed and there is no try/catch, so every
     * non-2xx reply gives the generic error.
     */
    fun cashCloseDocument(token: String, outOfMoney: Boolean) {

        cashCloseView?.showLoading()
       val call=ApiClient.getPosAndroidSalesInterface(token).closeBox(outOfMoney).also {
            it.enqueue(object : Callback<ResumeResponse> {
                override fun onResponse(
                    call: Call<ResumeResponse>,
                    response: Response<ResumeResponse>
                ) {

                    if (response.isSuccessful) {
                        // A 2xx reply with an empty body passes null on to successCashCloseDoc
                        // unchanged.
                        cashCloseView?.successCashCloseDoc(response.body())
                    } else {
                        cashCloseView?.errorCashClose()
                    }

                    // Unlike the document methods, loading is hidden after the result callback
                    // here, so the view handles the result while its loading state is still
                    // showing.
                    cashCloseView?.hideLoading()
                }

                override fun onFailure(call: Call<ResumeResponse>, t: Throwable) {

                    cashCloseView?.hideLoading()
                    cashCloseView?.errorCashClose()
                }
            })
        }
        print("URL|CashClosePresenter-cashCloseDocument:" + call.request().url() + "\n")
    }

    /**
     * Uses the pre-close products endpoint. productCloseBoxById uses the closed-box one, and both
     * deliver through successDetailCashClose.
     */
    fun detailCashCloseById(token: String, id: Int) {

        cashCloseView?.showLoading()
        ApiClient.getPosAndroidSalesInterface(token).getPreCloseBoxProductsById(id).enqueue(object :
            Callback<DetailCloseBoxEntity> {
            override fun onResponse(
                call: Call<DetailCloseBoxEntity>,
                response: Response<DetailCloseBoxEntity>
            ) {

                if (response.isSuccessful) {
                    cashCloseView?.successDetailCashClose(response.body())
                } else {
                    cashCloseView?.errorCashClose()
                }

                cashCloseView?.hideLoading()
            }

            override fun onFailure(call: Call<DetailCloseBoxEntity>, t: Throwable) {

                cashCloseView?.hideLoading()
                cashCloseView?.errorCashClose()
            }
        })
    }

    /**
     * Date-based document lookup. It has no error-body parsing and no try/catch, and it shares
     * successCashClose with the other document requests.
     */
    fun documentCashCloseByDateWithoutCashClose(token: String, date: String) {

        cashCloseView?.showLoading()
       val call=ApiClient.getPosAndroidSalesInterface(token).documentCashCloseByDateWithoutCashClose(date).also {
            it.enqueue(object : Callback<CloseBoxResponse> {
                override fun onResponse(call: Call<CloseBoxResponse>, response: Response<CloseBoxResponse>) {
                    cashCloseView?.hideLoading()
                    if (response.isSuccessful)
                        cashCloseView?.successCashClose(response.body())
                    else if (cashCloseView != null) {
                        cashCloseView?.hideLoading()
                        cashCloseView?.errorCashClose()
                    }
                }

                override fun onFailure(call: Call<CloseBoxResponse>, t: Throwable) {
                    // This is one of only two methods that print the failure's stack trace before
                    // reporting the generic error.
                    t.printStackTrace()
                    cashCloseView?.hideLoading()
                    cashCloseView?.errorCashClose()
                }
            })
        }

        print("URL|CashClosePresenter-documentCashCloseByDateWithoutCashClose:" + call.request().url() + "\n")
    }

    /**
     * Date-based counterpart to the id-based product lookups. Its result also arrives through
     * successDetailCashClose.
     */
    fun productCloseBoxWithoutCashClose(token: String, date:String) {

        cashCloseView?.showLoading()

        ApiClient.getPosAndroidSalesInterface(token)
            .getCloseBoxProductsWithoutCashClose(date).enqueue(object : Callback<DetailCloseBoxEntity> {
                override fun onResponse(
                    call: Call<DetailCloseBoxEntity>,
                    response: Response<DetailCloseBoxEntity>
                ) {
                    if (response.isSuccessful)
                        cashCloseView?.successDetailCashClose(response.body())
                    else
                        cashCloseView?.errorCashClose()
                    cashCloseView?.hideLoading()
                }

                override fun onFailure(call: Call<DetailCloseBoxEntity>, t: Throwable) {
                    cashCloseView?.hideLoading()
                    cashCloseView?.errorCashClose()
                }
            })
    }

    /**
     * Loads the list of closings for a date and hands the view only the inner resumeResponseList.
     */
    fun getListCashClose(token: String, date:String) {

        cashCloseView?.showLoading()

        ApiClient.getPosAndroidSalesInterface(token)
            .getListCloseBox(date).enqueue(object : Callback<ListResumeResponse> {
                override fun onResponse(
                    call: Call<ListResumeResponse>,
                    response: Response<ListResumeResponse>
                ) {
                    // When the body is null, resumeResponseList is read from a newly constructed
                    // ListResumeResponse instead of from null. The substitution also happens on
                    // non-2xx replies, but there the value is never used.
                    val listResumeResponse: ListResumeResponse = response.body() ?: ListResumeResponse()
                    // A 2xx reply hands the list to the view; any other status shows the generic
                    // error.
                    if (response.isSuccessful)
                        cashCloseView?.successListCashClose(listResumeResponse.resumeResponseList)
                    else
                        cashCloseView?.errorCashClose()
                    cashCloseView?.hideLoading()
                }

                override fun onFailure(call: Call<ListResumeResponse>, t: Throwable) {
                    t.printStackTrace()
                    cashCloseView?.hideLoading()
                    cashCloseView?.errorCashClose()
                }
            })
    }

    /**
     * Fetches the closed-box products for an id. The call is kept so its URL can be printed after
     * enqueueing.
     */
    fun productCloseBoxById(token: String, id: Int) {

        cashCloseView?.showLoading()

        val call=ApiClient.getPosAndroidSalesInterface(token).getCloseBoxProductsById(id).also {
            it.enqueue(object : Callback<DetailCloseBoxEntity> {
                override fun onResponse(
                    call: Call<DetailCloseBoxEntity>,
                    response: Response<DetailCloseBoxEntity>
                ) {
                    if (response.isSuccessful)
                        cashCloseView?.successDetailCashClose(response.body())
                    else
                        cashCloseView?.errorCashClose()
                    cashCloseView?.hideLoading()
                }

                override fun onFailure(call: Call<DetailCloseBoxEntity>, t: Throwable) {
                    cashCloseView?.hideLoading()
                    cashCloseView?.errorCashClose()
                }
            })
        }
        print("URL|CashClosePresenter-productCloseBoxById:" + call.request().url() + "\n")
    }

    fun getCommand(token: String){
        cashCloseView?.showLoading()

        val callback = ApiClient.getPosAndroidSalesInterface(token)
        // quotationsForCashClose is read as a property of the sales interface and gives the Call.
        // It takes no argument apart from the token already used to build the interface.
        val call = callback.quotationsForCashClose
        call.enqueue(object : Callback<CommandResponse?> {
            override fun onResponse(
                call: Call<CommandResponse?>?,
                response: Response<CommandResponse?>?
            ) {
                // Loading is hidden first. After that a 2xx reply goes to commandSuccess and any
                // other status to commandError.
                cashCloseView?.hideLoading()
                // A null response only hides loading here; a non-2xx reply reaches commandError,
                // as onFailure does.
                if (response != null) {
                    if(response.isSuccessful){
                        cashCloseView?.commandSuccess(response.body()!!)

                    }else{
                        cashCloseView?.commandError()
                    }

                }
            }

            // The parameter types are nullable to match the Callback<CommandResponse?>
            // declaration. Like the other failure handlers, this one reports only the error
            // callback.
            override fun onFailure(call: Call<CommandResponse?>?, t: Throwable?) {
                cashCloseView?.hideLoading()
                cashCloseView?.commandError()
            }
        })
        print("URL|CommandPresenter-getCommand:" + call.request().url() + "\n")
    }
    /**
     * Requests started before this call had no view to show loading on. Their replies reach this
     * view if they arrive after it is attached.
     */
    override fun attachedView(view: CashCloseView) {
        cashCloseView = view
    }

    /**
     * Clearing the field does not cancel queued calls. Their callbacks still run, but every view
     * call becomes a no-op.
     */
    override fun detachView() {
        cashCloseView = null
    }

}
