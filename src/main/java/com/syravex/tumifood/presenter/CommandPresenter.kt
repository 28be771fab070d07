/*
 * Connects a command and sales screen to REST endpoints reached through ApiClient with a
 * caller-supplied token. Each public method builds a request, enqueues it asynchronously, and maps
 * the outcome onto callbacks of the attached CommandView, usually wrapped in showLoading and
 * hideLoading. The only shared state is the nullable commandView. attachedView must run first for
 * results to be shown, and after detachView every callback is dropped by the safe calls while the
 * requests still complete. In most methods, a response with a non-successful HTTP status just
 * hides the loading indicator without reporting an error.
 */
package com.syravex.tumifood.presenter

import android.content.Context
import android.widget.Toast

import com.google.gson.GsonBuilder
import com.project.posandroid.data.entity.CommandEntity
import com.project.posandroid.data.entity.EmployeesEntity
import com.project.posandroid.data.rest.entity.response.BaseResponse
import com.project.posandroid.data.rest.entity.ApiClient
import com.project.posandroid.data.rest.entity.raw.CancelSaleRaw
import com.project.posandroid.data.rest.entity.raw.DetailFoodRaw
import com.project.posandroid.data.rest.entity.response.CommandResponse
import com.syravex.tumifood.R
import com.syravex.tumifood.utils.Constant
import com.syravex.tumifood.view.CommandView

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds no request state of its own, so concurrent calls each report on their own to whichever
 * view is attached when their callbacks fire.
 */
class CommandPresenter : Presenter<CommandView> {

    /**
     * Null when no view is attached. It is read on every callback, so swapping views during a
     * request sends the result to the new view.
     */
    private var commandView: CommandView? = null

    override fun attachedView(view: CommandView) {
        commandView = view
    }

    override fun detachView() {
        commandView = null
    }

    /**
     * Loads the quotations for one warehouse and hands them to commandSuccess; a network failure
     * goes to commandError instead.
     */
    fun getCommand(token: String, warehouseId: Int){
        commandView?.showLoading()

        val call = ApiClient.getPosAndroidSalesInterface(token).getQuotation(warehouseId)
        call.enqueue(object: Callback<CommandResponse> {
            override fun onResponse(call: Call<CommandResponse>?, response: Response<CommandResponse>?) {
                commandView?.hideLoading()
                if (response != null && response.isSuccessful){
                    // A missing body or null data becomes an empty list, so the view always
                    // receives a list.
                    commandView?.commandSuccess(response.body()?.data?: listOf<CommandEntity>())
                }
            }

            override fun onFailure(call: Call<CommandResponse>?, t: Throwable?) {
                t?.printStackTrace()
                commandView?.hideLoading()
                commandView?.commandError()
            }

        })

        // Runs right after enqueue, before any response arrives, and prints the request URL to
        // standard output.
        print("URL|CommandPresenter-getCommand:${call.request().url()}\n")
    }



    /**
     * Marks an item inactive on the server with the same payload as deleteFood, but shows no
     * loading and reports nothing to the view.
     */
    fun deleteFoodCombo(token: String, food: CommandEntity.ItemProduct, allItems: Boolean){
        val raw = DetailFoodRaw()
        raw.isFlagActive = false
        raw.commentary = food.commentary
        // deletedBy is copied only when positive; for 0 or a negative value the field keeps the
        // DetailFoodRaw default.
        if (food.deletedBy > 0)
            raw.deletedBy = food.deletedBy

        val call = ApiClient.getPosAndroidSalesInterface(token).deleteFoodCommand(food.id, raw)
        call.enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {

            }

            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                t?.printStackTrace()

            }

        })
    }

    /**
     * position and pos are passed back unchanged: success returns both with the food, while a
     * network failure returns only pos to deleteError.
     */
    fun deleteFood(token: String, food: CommandEntity.ItemProduct, position: Int, pos: Int){
        commandView?.showLoading()

        val raw = DetailFoodRaw()
        raw.isFlagActive = false
        raw.commentary = food.commentary
        if (food.deletedBy > 0)
            raw.deletedBy = food.deletedBy

        val call = ApiClient.getPosAndroidSalesInterface(token).deleteFoodCommand(food.id, raw)
        call.enqueue(object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>?, response: Response<BaseResponse>?) {
                commandView?.hideLoading()
                if (response != null && response.isSuccessful){
                    commandView?.deleteFoodSuccess(position, pos, food)
                }
            }

            override fun onFailure(call: Call<BaseResponse>?, t: Throwable?) {
                t?.printStackTrace()
                commandView?.hideLoading()
                commandView?.deleteError(pos)
            }

        })

        // Serializes the already-enqueued payload with a default Gson instance, only for the
        // printed log.
        print("RAW|CommandPresenter-deleteFood:${GsonBuilder().create().toJson(raw)}\n")
        print("URL|CommandPresenter-deleteFood:${call.request().url()}\n")
    }

    /**
     * Fetches sale documents for a warehouse; the same date string is passed as the first and
     * third argument, with a fixed true.
     */
    fun saleDocuments(token: String, date: String, idWarehouse: Int){
        commandView?.showLoading()

        val call = ApiClient.getPosAndroidSalesInterface(token).saleDocuments(date, idWarehouse, date, true)
        call.enqueue(object: Callback<CommandResponse> {
            override fun onResponse(call: Call<CommandResponse>?, response: Response<CommandResponse>?) {
                // The try also catches exceptions thrown by salesSuccess itself and turns them
                // into salesError after a second hideLoading.
                try {
                    commandView?.hideLoading()

                    if (response != null && response.isSuccessful){
                        commandView?.salesSuccess(response.body()?.data?: listOf<CommandEntity>())
                    }
                } catch (e: Exception) {
                    commandView?.hideLoading()
                    commandView?.salesError()
                }
            }

            override fun onFailure(call: Call<CommandResponse>?, t: Throwable?) {
                t?.printStackTrace()
                commandView?.hideLoading()
                commandView?.salesError()
            }

        })
        print("URL|CommandPresenter-saleDocuments:${call.request().url()}\n")
    }

    /**
     * Fetches one quotation by id and passes the list, with the caller's position unchanged, to
     * updateCommand.
     */
    fun commandById(token: String, id: Int, position: Int, warehouseId: Int){
        commandView?.showLoading()

        val call = ApiClient.getPosAndroidSalesInterface(token).getQuotationById(id)
        call.enqueue(object: Callback<CommandResponse> {
            override fun onResponse(call: Call<CommandResponse>?, response: Response<CommandResponse>?) {
                commandView?.hideLoading()
                if (response != null && response.isSuccessful){
                    commandView?.updateCommand(response.body()?.data?: listOf<CommandEntity>(), position)
                }
            }

            override fun onFailure(call: Call<CommandResponse>?, t: Throwable?) {
                t?.printStackTrace()
                commandView?.hideLoading()
                commandView?.errorUpdate()
            }
        })
        print("URL|CommandPresenter-commandById:${call.request().url()}\n")
    }

    /**
     * Sends a cancel request for sale id carrying the fixed cancelled state and the user's
     * commentary.
     */
    fun cancelSale(token: String, id: Int,commentary: String){
        commandView?.showLoading()
        val raw = CancelSaleRaw()
        // The cancelled state is sent as a string.
        raw.saleStateId = Constant.SALE_CANCELED
        raw.commentary = commentary
        val call = ApiClient.getPosAndroidSalesInterface(token).cancelSale(id, raw)
        // Only the HTTP status is used; the returned CommandEntity body is never read.
        call.enqueue(object : Callback<CommandEntity> {
            override fun onResponse(call: Call<CommandEntity>?, response: Response<CommandEntity>?) {
                commandView?.hideLoading()

                if (response!= null && response.isSuccessful){
                  commandView?.cancelSuccess()
                }
            }

            override fun onFailure(call: Call<CommandEntity>?, t: Throwable?) {
                t?.printStackTrace()
                commandView?.hideLoading()
                commandView?.errorCancel()
            }

        })
    }

    /**
     * Looks up an employee by numeric waiter code; a success passes the parsed body to
     * employeeSuccessful, and any other status ends in showMessage.
     */
    fun getUserForWaiterCode(token: String, code: Int){
        commandView?.showLoading()
        val call = ApiClient.getPosAndroidSalesInterface(token).getEmployeeSearchByCode(code)
        call.enqueue(object : Callback<EmployeesEntity> {
            override fun onResponse(call: Call<EmployeesEntity>?, response: Response<EmployeesEntity>?) {
                commandView?.hideLoading()
                if (response!!.isSuccessful){
                    commandView?.employeeSuccessful(response.body()!!)
                } else {
                    // An OkHttp error body can be consumed only once, so its text is read here
                    // into error before parsing.
                    val error = response.errorBody()?.string()
                    // The error body is expected to be JSON with a "message" field; otherwise a
                    // generic message is shown.
                    val message = try {
                        JSONObject(error).getString("message")
                    } catch (e: Exception) {
                        "Algo ocurrio mal, vuelva a intentarlo porfavor."
                    }
                    commandView?.showMessage(message)
                }
            }

            // A network failure hides the loading indicator and shows the failure.
            override fun onFailure(call: Call<EmployeesEntity>?, t: Throwable?) {
                commandView?.hideLoading()
                t?.printStackTrace()
                // Falls back to the throwable's toString when it has no localized message.
                commandView?.showMessage(t?.localizedMessage ?: t.toString())
            }

        })
    }

    /**
     * Asks the clients endpoint to email the receipt for sale idventa to correo. The outcome is
     * shown as a toast on context rather than through the view, so context must still be usable
     * when the response arrives.
     */
    fun sendReciboByEmail(context: Context, token: String, correo: String, idventa: String) {
        commandView?.showLoading()
        val call = ApiClient.getPosAndroidClientsInterface(token).getSendReciboEmail(correo, idventa)
        call.enqueue(object: Callback<Boolean> {
            override fun onResponse(call: Call<Boolean>, response: Response<Boolean>) {
                try {
                    commandView?.hideLoading()
                    // A non-successful status hides loading and shows no toast.
                    if (response.isSuccessful) {
                        // A false body shows the "not sent" toast; so does an exception, for
                        // example from a null body.
                        val state: Boolean = response.body()!!
                        if (state)
                            Toast.makeText(context, context.getString(R.string.email_send), Toast.LENGTH_SHORT).show()
                        else
                            Toast.makeText(context, context.getString(R.string.email_no_send), Toast.LENGTH_SHORT).show()

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Toast.makeText(context, context.getString(R.string.email_no_send), Toast.LENGTH_SHORT).show()
                }
            }

            // Network failures use the view's generic message rather than a toast.
            override fun onFailure(call: Call<Boolean>, t: Throwable) {
                commandView?.hideLoading()
                commandView?.showMessage("Algo ocurrio mal, vuelva a intentarlo porfavor.")
            }

        })
    }

    /**
     * Asks the web endpoint to resend sale idSale and reports the server's list of strings to
     * successResendSaleSunat.
     */
    fun resendSaleSunat(token: String, idSale: Int) {
        commandView?.showLoading()

        val call = ApiClient.getPosAndroidWebInterface(token).resendSale(idSale)
        call.enqueue(object: Callback<Any> {
            override fun onFailure(call: Call<Any>?, t: Throwable?) {
                t?.printStackTrace()
                commandView?.hideLoading()
                commandView?.errorResendSaleSunat("No se pudo sincronizar venta. error en servidores de sunat")
            }

            override fun onResponse(call: Call<Any>?, response: Response<Any>?) {
                try {
                    commandView?.hideLoading()

                    if (response != null && response.isSuccessful) {
                        // The body is typed Any, so the cast only checks that it is a List;
                        // because of erasure, element types are not verified at runtime. A null or
                        // non-list body throws and lands in the catch, which shows the same
                        // message as a network failure.
                        commandView?.successResendSaleSunat(response.body() as List<String>)
                    }
                } catch (e: Exception) {
                    commandView?.hideLoading()
                    commandView?.errorResendSaleSunat("No se pudo sincronizar venta. error en servidores de sunat")
                }
            }

        })

        // Printed right after enqueue, whatever the outcome.
        print("URL|CommandPresenter-saleDocuments:${call.request().url()}\n")
    }

}
