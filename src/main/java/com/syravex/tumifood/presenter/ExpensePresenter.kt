/*
 * Handles the expense screen's server work. Each of the six request methods shows the loading
 * indicator, sends one asynchronous request through ApiClient, and in the callback hides the
 * indicator and passes the result or an error to the attached ExpenseView. The view is held in one
 * nullable field that attachedView sets and detachView clears. Every callback reaches the view
 * through safe calls, so replies that arrive after detaching go nowhere.
 */
package com.syravex.tumifood.presenter

import android.content.Context
import com.google.gson.GsonBuilder
import com.project.posandroid.data.entity.ExpensesEntity
import com.project.posandroid.data.rest.entity.ApiClient
import com.project.posandroid.data.rest.entity.raw.ExpensesRaw
import com.project.posandroid.data.rest.entity.raw.ImageRaw
import com.project.posandroid.data.rest.entity.response.EmployeesResponse
import com.project.posandroid.data.rest.entity.response.ExpensesResponse
import com.project.posandroid.data.rest.entity.response.ImageResponse
import com.syravex.tumifood.view.ExpenseView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ExpensePresenter : Presenter<ExpenseView> {

    private var expenseView : ExpenseView? = null


    /**
     * Fetches expenses filtered by the date string and numeric type. It is the only request here
     * where an unsuccessful HTTP status also calls errorExpense.
     */
    fun getExpenses(token: String, date: String, typeExpense: Int) {
        expenseView?.showLoading()
        ApiClient.getPosAndroidSalesInterface(token).getExpenses(date, typeExpense)
            .enqueue(object : Callback<ExpensesResponse> {

                override fun onResponse(
                    call: Call<ExpensesResponse>,
                    response: Response<ExpensesResponse>
                ) {
                    if (response.isSuccessful)
                        expenseView?.successExpense(response.body())
                    else
                        expenseView?.errorExpense()

                    // On a response, hideLoading runs after the result is delivered. In onFailure
                    // the indicator is hidden first and the error is reported second.
                    expenseView?.hideLoading()
                }

                override fun onFailure(call: Call<ExpensesResponse>, t: Throwable) {
                    t.printStackTrace()
                    expenseView?.hideLoading()
                    expenseView?.errorExpense()
                }
            })
    }


    /**
     * The saved ExpensesEntity goes to the same successExpense callback that getExpenses uses for
     * an ExpensesResponse, so ExpenseView's successExpense takes both types. An unsuccessful
     * status only hides the indicator.
     */
    fun saveExpenses(token: String, expensesRaw: ExpensesRaw, context: Context) {
        expenseView?.showLoading()
        val call = ApiClient.getPosAndroidSalesInterface(token).saveExpenses(expensesRaw)
        call.enqueue(object : Callback<ExpensesEntity> {

            override fun onResponse(
                call: Call<ExpensesEntity>,
                response: Response<ExpensesEntity>
            ) {
                if (response.isSuccessful)
                    expenseView?.successExpense(response.body())
                expenseView?.hideLoading()
            }

            override fun onFailure(call: Call<ExpensesEntity>, t: Throwable) {
                t.printStackTrace()
                expenseView?.hideLoading()
                expenseView?.errorExpense()
            }
        })

        // Both log lines run as soon as the call is queued. The request URL comes from
        // call.request() and does not wait for the reply.
        print("RAW|ExpensePresenter-saveExpenses:${GsonBuilder().create().toJson(expensesRaw)}\n")
        print("URL|ExpensePresenter-saveExpenses:${call.request().url()}\n")
    }

    /**
     * Uploads through the middleware client, which takes no token. A successful status with msg
     * equal to "OK" reports the data. A null body or msg makes the nullable equals return false
     * and reports errorImage. An unsuccessful status reports nothing and only hides the indicator.
     */
    fun upImageExpenses(raw: ImageRaw) {
        expenseView?.showLoading()
        ApiClient.getPosAndroidDevMiddlewareInterface().upImageProduct(raw).enqueue(object : Callback<ImageResponse?>{
            override fun onResponse(call: Call<ImageResponse?>, response: Response<ImageResponse?>) {
                if(response.isSuccessful){
                    if(response.body()?.msg.equals("OK")){
                        expenseView?.successImage(response.body()?.data)
                    } else {
                        expenseView?.errorImage()
                    }
                }
                expenseView?.hideLoading()
            }

            override fun onFailure(call: Call<ImageResponse?>, t: Throwable) {
                expenseView?.hideLoading()
                expenseView?.errorImage()
            }
        })
    }

    override fun attachedView(view: ExpenseView) {
        expenseView = view
    }

    /**
     * Loads the expense types. A successful response's body is passed on as is, even when null,
     * and an unsuccessful status only hides the indicator.
     */
    fun typeExpenses(token: String){
        expenseView?.showLoading()
        ApiClient.getPosAndroidSalesInterface(token).typesExpenses().enqueue(object : Callback<ExpensesResponse?>{

            override fun onResponse(
                call: Call<ExpensesResponse?>,
                response: Response<ExpensesResponse?>
            ) {
                if (response.isSuccessful)
                    expenseView?.successTypeExpenses(response.body())
                expenseView?.hideLoading()
            }

            override fun onFailure(call: Call<ExpensesResponse?>, t: Throwable) {
                expenseView?.hideLoading()
                expenseView?.errorTypeExpenses()
            }

        })
    }

    /**
     * The server's reply body is ignored. On success the view receives the expense object the
     * caller passed in, and hideLoading runs before that result is reported.
     */
    fun deleteExpenses(id: String, expense: ExpensesEntity, token: String){
        expenseView?.showLoading()
        ApiClient.getPosAndroidSalesInterface(token).deleteExpenses(id).enqueue(object: Callback<ExpensesEntity?> {
            override fun onResponse(
                call: Call<ExpensesEntity?>,
                response: Response<ExpensesEntity?>
            ) {
                expenseView?.hideLoading()
                if(response.isSuccessful)
                    expenseView?.deleteSuccess(expense)
            }

            override fun onFailure(call: Call<ExpensesEntity?>, t: Throwable) {
                expenseView?.hideLoading()
                expenseView?.errorDelete()
            }

        })

    }

    fun getListEmployees(token: String) {
        expenseView?.showLoading()
        ApiClient.getPosAndroidSalesInterface(token).getListEmployees().enqueue(object : Callback<EmployeesResponse?> {

            override fun onResponse(
                call: Call<EmployeesResponse?>,
                response: Response<EmployeesResponse?>
            ) {
                if (response.isSuccessful) {
                    val employeesResponse = response.body() as EmployeesResponse
                    // The amount is read from the same response and passed alongside the whole
                    // response.
                    expenseView?.successListEmployees(employeesResponse, employeesResponse.amount)
                }
                expenseView?.hideLoading()
            }

            override fun onFailure(call: Call<EmployeesResponse?>, t: Throwable) {
                t.printStackTrace()
                expenseView?.hideLoading()
                // Failure here is reported through errorExpense, the same callback the expense
                // requests use.
                expenseView?.errorExpense()
            }
        })
    }


    override fun detachView() {
        expenseView = null
    }
}
