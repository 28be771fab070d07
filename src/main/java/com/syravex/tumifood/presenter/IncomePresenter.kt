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

/**
 * Holds at most one view at a time; every callback reaches it through a safe call, so replies
 * arriving after detachView are dropped.
 */
class IncomePresenter: Presenter<IncomeView> {

    private var expenseView : IncomeView? = null

    fun getExpenses(token: String, date: String) {
        expenseView?.showLoading()
        val service = ApiClient.getPosAndroidSalesInterface(token).getIncomes( date)
        service.enqueue(object : Callback<IncomeResponse> {
            override fun onResponse(call: Call<IncomeResponse>, response: Response<IncomeResponse>) {
                // A non-2xx reply hides the loader and then raises errorExpense, as onFailure
                // does. The cast throws if a successful reply has an empty body.
                if (response.isSuccessful) {
                    val bodyResponse = response.body() as IncomeResponse
                    expenseView?.successExpense(bodyResponse.data)
                }
                expenseView?.hideLoading()
                if (!response.isSuccessful) {
                    expenseView?.errorExpense()
                }
            }

            // Network or conversion failures land here; hideLoading runs before errorExpense so
            // the error is shown with the loader already gone.
            override fun onFailure(call: Call<IncomeResponse>, t: Throwable) {
                t.printStackTrace()
                expenseView?.hideLoading()
                expenseView?.errorExpense()
            }
        })
    }


    /**
     * context is accepted but not read here. On success the saved entity, possibly null, is passed
     * to successExpense.
     */
    fun saveExpenses (token: String, expensesRaw: ExpensesRaw, context: Context) {
        expenseView?.showLoading()
        val service = ApiClient.getPosAndroidSalesInterface(token).saveExpenses(expensesRaw)
        service.enqueue(object : Callback<ExpensesEntity> {
            override fun onResponse(call: Call<ExpensesEntity>, response: Response<ExpensesEntity>) {
                if (response.isSuccessful) {
                    expenseView?.successExpense(response.body())
                }
                expenseView?.hideLoading()
                if (!response.isSuccessful) {
                    expenseView?.errorExpense()
                }
            }

            override fun onFailure(call: Call<ExpensesEntity>, t: Throwable) {
                t.printStackTrace()
                expenseView?.hideLoading()
                expenseView?.errorExpense()
            }

        })
    }

    override fun attachedView(view: IncomeView) {
        this.expenseView = view
    }

    override fun detachView() {
        this.expenseView = null
    }

}
