/*
 * Loads income records for a date and posts new expense records through the sales REST interface,
 * then reports each outcome to an attached IncomeView. Each call shows the loader and enqueues a
 * Retrofit request built with the caller's token. On reply it sends the success data or an error
 * to the view. The view is held only between attachedView and detachView. Every callback reaches
 * it through a safe call, so replies that arrive while no view is attached are dropped.
 */
package com.syravex.tumifood.presenter

import android.content.Context

import com.project.posandroid.data.entity.ExpensesEntity
import com.project.posandroid.data.rest.entity.ApiClient
import com.project.posandroid.data.rest.entity.raw.ExpensesRaw
import com.project.posandroid.data.rest.entity.response.IncomeResponse
import com.syravex.tumifood.view.IncomeView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class IncomePresenter: Presenter<IncomeView> {

    /**
     * Null until attachedView runs and again after detachView; both request methods read it inside
     * asynchronous callbacks.
     */
    private var incomeView : IncomeView? = null

    fun getExpenses(token: String, date: String) {
        incomeView?.showLoading()
        // The date string goes to getIncomes unchanged. enqueue returns at once, so getExpenses
        // ends before any callback runs.
        val service = ApiClient.getPosAndroidSalesInterface(token).getIncomes( date)
        service.enqueue(object : Callback<IncomeResponse> {
            override fun onResponse(call: Call<IncomeResponse>, response: Response<IncomeResponse>) {
                // A non-2xx reply hides the loader and then raises errorExpense, as onFailure
                // does. The cast throws if a successful reply has an empty body.
                if (response.isSuccessful) {
                    val bodyResponse = response.body() as IncomeResponse
                    incomeView?.successExpense(bodyResponse.data)
                }
                incomeView?.hideLoading()
                if (!response.isSuccessful) {
                    incomeView?.errorExpense()
                }
            }

            override fun onFailure(call: Call<IncomeResponse>, t: Throwable) {
                t.printStackTrace()
                incomeView?.hideLoading()
                incomeView?.errorExpense()
            }
        })
    }


    fun saveExpenses (token: String, expensesRaw: ExpensesRaw, context: Context) {
        incomeView?.showLoading()
        val service = ApiClient.getPosAndroidSalesInterface(token).saveExpenses(expensesRaw)
        service.enqueue(object : Callback<ExpensesEntity> {
            override fun onResponse(call: Call<ExpensesEntity>, response: Response<ExpensesEntity>) {
                if (response.isSuccessful) {
                    // Passes the reply body as returned, without a null check, to the same
                    // successExpense that getExpenses uses for its fetched data.
                    incomeView?.successExpense(response.body())
                }
                incomeView?.hideLoading()
                if (!response.isSuccessful) {
                    incomeView?.errorExpense()
                }
            }

            override fun onFailure(call: Call<ExpensesEntity>, t: Throwable) {
                t.printStackTrace()
                incomeView?.hideLoading()
                incomeView?.errorExpense()
            }

        })
    }

    override fun attachedView(view: IncomeView) {
        this.incomeView = view
    }

    override fun detachView() {
        this.incomeView = null
    }

}
