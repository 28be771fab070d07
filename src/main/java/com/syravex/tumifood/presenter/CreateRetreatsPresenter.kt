/*
 * Records a retreat by posting an IncomeRaw through the same saveIncome endpoint that incomes use,
 * and loads the employee list, reporting both to an attached CreateRetreatsView. attachedView sets
 * the view reference and detachView clears it, and callbacks use it with ?., so results arriving
 * after detach are dropped. Each operation shows loading before enqueueing and hides it from its
 * callback.
 */
package com.syravex.tumifood.presenter

import android.content.Context

import com.google.gson.GsonBuilder
import com.project.posandroid.data.rest.entity.ApiClient
import com.project.posandroid.data.rest.entity.raw.IncomeRaw
import com.project.posandroid.data.rest.entity.response.CreateIncomeResponse
import com.project.posandroid.data.rest.entity.response.EmployeesResponse
import com.syravex.tumifood.view.CreateRetreatsView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CreateRetreatsPresenter : Presenter<CreateRetreatsView> {

    private var createRetreatsView: CreateRetreatsView? = null

    fun saveRetreats(token: String, incomeRaw: IncomeRaw, context: Context){
        createRetreatsView?.showLoading()

        // Retreats share the income request and response types, and only the view callbacks
        // differ, so a change to the saveIncome contract affects both this presenter and
        // CreateIncomePresenter.
        val sale : Call<CreateIncomeResponse> = ApiClient.getPosAndroidSalesInterface(token).saveIncome(incomeRaw)
        sale.enqueue(object : Callback<CreateIncomeResponse> {
            // onFailure runs when no HTTP response arrives; it hides loading before reporting the
            // error, while onResponse reports first and hides loading last.
            override fun onFailure(call: Call<CreateIncomeResponse>, t: Throwable) {
                t.printStackTrace()
                createRetreatsView?.hideLoading()
                createRetreatsView?.errorCreateRetreats()
            }

            override fun onResponse(call: Call<CreateIncomeResponse>?, response: Response<CreateIncomeResponse>?) {

                response?.let {
                    if(it.isSuccessful){
                        if(it.body() != null ){
                            createRetreatsView?.successCreateRetreats(it.body())
                        } else {
                            createRetreatsView?.errorCreateRetreats()
                        }
                    }else{
                        createRetreatsView?.errorCreateRetreats()
                    }
                    // This runs after every branch inside let, so the view receives its result
                    // before loading is hidden.
                    createRetreatsView?.hideLoading()
                }
            }
        })

        // Logged right after enqueue, independent of the outcome; request() only reads the
        // prepared request.
        System.out.print("RAW|CreateRetreatsPresenter-saveRetreats:${GsonBuilder().create().toJson(incomeRaw)}\n")
        System.out.print("URL|CreateRetreatsPresenter-saveRetreats:${sale.request().url()}\n")
    }

    /**
     * Success is reported for a normal response. Errors reach the view through
     * onFailure or an unsuccessful response.
     */
    fun getListEmployees(token: String){

        createRetreatsView?.showLoading()

        // The call takes no arguments; the token is used only to build the interface.
        val employees : Call<EmployeesResponse> = ApiClient.getPosAndroidSalesInterface(token).getListEmployees()
        employees.enqueue(object : Callback<EmployeesResponse> {
            override fun onFailure(call: Call<EmployeesResponse>, t: Throwable) {
                t.printStackTrace()
                createRetreatsView?.hideLoading()
                createRetreatsView?.errorListEmployees()
            }

            // Here the parameters are non-null, so the body is read once into a local and checked
            // together with the status.
            override fun onResponse(call: Call<EmployeesResponse>, response: Response<EmployeesResponse>) {

                val body = response.body()
                // A non-2xx status or a missing body is reported through errorListEmployees.
                if (response.isSuccessful && body != null) {
                    // The view receives the employees and amount fields as separate arguments
                    // rather than the whole response.
                    createRetreatsView?.successListEmployees(body.employees,body.amount)
                } else {
                    createRetreatsView?.errorListEmployees()
                }

                createRetreatsView?.hideLoading()
            }
        })
    }






    override fun attachedView(view: CreateRetreatsView) {
        createRetreatsView = view
    }

    override fun detachView() {
        createRetreatsView = null
    }
}
