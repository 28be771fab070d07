/*
 * Backs a table detail screen by calling a sales REST interface and passing each result to an
 * attached TableDetailView. Every public method first shows loading. It then builds a Retrofit
 * call from ApiClient with the caller's token and enqueues it asynchronously. When the call
 * completes, the callback hides loading and forwards the outcome to the view. The only shared
 * state is the view reference, which attachedView sets and detachView clears. All methods except
 * getUserForWaiterCode print the request URL after enqueueing, and some also print the JSON
 * request body.
 */
package com.syravex.tumifood.presenter

import com.google.gson.GsonBuilder
import com.project.posandroid.data.entity.ChangeTableEntity
import com.project.posandroid.data.entity.CommandEntity
import com.project.posandroid.data.entity.DataClientListEntity
import com.project.posandroid.data.entity.EmployeesEntity
import com.project.posandroid.data.rest.entity.response.BaseResponse
import com.project.posandroid.data.rest.entity.ApiClient
import com.project.posandroid.data.rest.entity.response.CommandResponse
import com.project.posandroid.data.rest.entity.response.TableResponse
import com.syravex.tumifood.view.TableDetailView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TableDetailPresenter : Presenter<TableDetailView> {

    /**
     * Nullable so that a callback finishing after detachView becomes a no-op through the safe
     * calls and never reaches a released view.
     */
    private var tableDetailView : TableDetailView? = null

    override fun attachedView(view: TableDetailView) {
        tableDetailView= view
    }

    override fun detachView() {
        tableDetailView=null
    }

    fun getQuotationByTableCode(token: String, tableCode:String) {
        tableDetailView?.showLoading()
        val saleCall = ApiClient.getPosAndroidSalesInterface(token).getQuotationByTableCode(tableCode)
        saleCall.enqueue(object : Callback<CommandResponse> {
            override fun onResponse(
                call: Call<CommandResponse>?,
                response: Response<CommandResponse>?
            ) {
                tableDetailView?.hideLoading()
                // A non-2xx response only hides loading, so neither quotationSuccess nor
                // quotationError is called; quotationError comes only from onFailure.
                if (response != null && response.isSuccessful) {
                    // Only the body's data field reaches the view, not the whole response wrapper.
                    tableDetailView?.quotationSuccess(response.body()!!.data)
                }
            }

            override fun onFailure(call: Call<CommandResponse>?, t: Throwable?) {
                tableDetailView?.hideLoading()
                tableDetailView?.quotationError()
            }

        })

        // request() exposes the URL of the already-enqueued call without waiting for the response.
        println("URL|TableDetailPresenter-getQuotationByTableCode:${saleCall.request().url()}")
    }

    fun updateSaleDocument(token:String,saleId:Int,tableCode:String,userCode:String) {
        // The entity carries only the new table code; saleId is passed to the call as a separate
        // argument.
        var entity = ChangeTableEntity()
        entity.setTableCode(tableCode)
        tableDetailView?.showLoading()
        val call = ApiClient.getPosAndroidSalesInterface(token).updateQuotationChgTable(saleId,entity)
        call.enqueue(object  : Callback<CommandEntity> {
            override fun onFailure(call: Call<CommandEntity>?, t: Throwable?) {
                tableDetailView?.hideLoading()
                // A transport failure is only logged here; apart from hiding loading, the view
                // gets no callback.
                t?.printStackTrace()
            }

            override fun onResponse(
                call: Call<CommandEntity>?,
                response: Response<CommandEntity>?
            ) {
                tableDetailView?.hideLoading()
                // Retrofit treats codes 200 to 299 as successful; any other status only hides
                // loading.
                if (response?.isSuccessful!!) {
                    tableDetailView?.saleSuccess(response?.body()!!)
                }
            }

        })
        println("RAW|TableDetailPresenter-updateSaleDocument:${GsonBuilder().create().toJson(entity)}")
        println("URL|TableDetailPresenter-updateSaleDocument:${call.request().url()}")

    }

    fun getUserForWaiterCode(token: String, code:Int) {
        tableDetailView?.showLoading()
        val employeesCall = ApiClient.getPosAndroidSalesInterface(token).getEmployeeSearchByCode(code)
        employeesCall.enqueue(object : Callback<EmployeesEntity>{
            override fun onFailure(call: Call<EmployeesEntity>?, t: Throwable?) {
                tableDetailView?.hideLoading()
                t?.printStackTrace()
                // Falls back to t.toString() when the throwable has no localized message, so the
                // view always receives some text.
                tableDetailView?.showMessage(t?.localizedMessage ?: t.toString())
            }

            override fun onResponse(
                call: Call<EmployeesEntity>?,
                response: Response<EmployeesEntity>?
            ) {
                tableDetailView?.hideLoading()
                if (response?.isSuccessful!!) {
                    tableDetailView?.employeesSuccessful(response?.body()!!)
                } else {
                    // A non-2xx response passes the raw error body text to the view; string()
                    // consumes the body stream, so it can be read only once.
                    tableDetailView?.employeesUnsuccessful(response!!.errorBody()?.string()!!)
                }
            }

        })
    }


    /**
     * Performs the same request as TablePresenter.getListTablet, but here only transport failures
     * call listTabletError, and HTTP error statuses produce no error callback.
     */
    fun getListTablet(token: String,warehouseId:Int) {
        tableDetailView?.showLoading()
        val request = ApiClient.getPosAndroidSalesInterface(token).getTablet(warehouseId)
        request.enqueue(object : Callback<TableResponse> {
            override fun onResponse(call: Call<TableResponse>?, response: Response<TableResponse>?) {
                tableDetailView?.hideLoading()
                if (response != null && response.isSuccessful) {
                    tableDetailView?.listTabletSuccess(response.body()!!)
                }
            }

            override fun onFailure(call: Call<TableResponse>?, t: Throwable?) {
                tableDetailView?.hideLoading()
                tableDetailView?.listTabletError()
            }

        })
        println("URL|FoodPresenter-getListTablet:${request.request().url()}")

    }

    /**
     * The view is told only to hide loading, whatever the outcome, and the response is logged
     * rather than forwarded.
     */
    fun putDataClient(token: String,raw:DataClientListEntity,commandId:Int) {
        tableDetailView?.showLoading()
        val clientCall = ApiClient.getPosAndroidSalesInterface(token).putDataClient(raw,commandId)
        clientCall.enqueue(object : Callback<BaseResponse>{
            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                tableDetailView?.hideLoading()
            }

            override fun onResponse(
                call: Call<BaseResponse>?,
                res: Response<BaseResponse>?
            ) {
                tableDetailView?.hideLoading()
                if(res!=null) {
                    // Gson writes null as the text "null", so a response with no body still logs a
                    // line.
                    println("RES|TableDetailPresenter-putDataClient:${GsonBuilder().create().toJson(res.body())}")
                    res.isSuccessful
                }

            }

        })
        // Logged after enqueue, so this line can appear before or after the response log.
        println("RAW|TableDetailPresenter-putDataClient:${GsonBuilder().create().toJson(raw)}")
        println("URL|TableDetailPresenter-putDataClient:${clientCall.request().url()}")
    }



}
