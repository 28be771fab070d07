/*
 * Handles customer data: it pages through a company's customers, creates, updates and deletes
 * customers, looks a customer up by a parameter or by name, and checks a DNI against a separate
 * lookup interface. Each method shows loading, enqueues one Retrofit call, and lets the callback
 * pick the matching CustomerView method. The view is held between attachedView and detachView, and
 * every call on it uses ?. so it is skipped after detach. The client endpoints take the token to
 * build their interface; validateDni uses getPosAndroidDni without one.
 */
package com.syravex.tumifood.presenter

import android.util.Log

import com.project.posandroid.data.entity.ClientsEntity
import com.project.posandroid.data.rest.entity.ApiClient
import com.project.posandroid.data.rest.entity.raw.ClientsRaw
import com.project.posandroid.data.rest.entity.response.ClientDniResponse
import com.project.posandroid.data.rest.entity.response.ClientsResponse
import com.syravex.tumifood.view.CustomerView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CustomerPresenter : Presenter<CustomerView> {


    private var customerView: CustomerView? = null

    fun customers(page: Int, companyId : Int,token : String) {
        customerView?.showLoading()
        // The company id is passed before the page, the reverse of this method's parameter order.
        val customers = ApiClient.getPosAndroidClientsInterface(token).getCustomerByCompanyId(companyId,page)
        customers.enqueue(object : Callback<ClientsResponse> {
            override fun onFailure(call: Call<ClientsResponse>?, t: Throwable?) {
                customerView?.hideLoading()
                customerView?.customerError()
            }

            override fun onResponse(call: Call<ClientsResponse>?, response: Response<ClientsResponse>?) {
                // Loading is hidden before the response is inspected, so every non-null response
                // clears it whichever branch follows.
                customerView?.hideLoading()
                response?.let {
                    if (it.isSuccessful) {
                        // A 2xx response with no body or a null data field triggers no view
                        // callback; only hideLoading has run.
                        val data = response.body()?.data
                        data?.let {
                            customerView?.customerSuccess(it)
                        }
                    } else {
                        customerView?.customerError()
                    }
                }
            }
        })
    }

    fun deleteCustomer(customer: ClientsEntity,token: String) {
        customerView?.showLoading()
        // Only the customer's id goes to the API; the whole entity is kept for the success
        // callback.
        val items = ApiClient.getPosAndroidClientsInterface(token).deleteCustomer(customer.id)
        items.enqueue(object : Callback<ClientsEntity> {
            override fun onFailure(call: Call<ClientsEntity>?, t: Throwable?) {
                customerView?.hideLoading()
                customerView?.deleteError()
            }

            override fun onResponse(call: Call<ClientsEntity>?, response: Response<ClientsEntity>?) {
                customerView?.hideLoading()
                response?.let {
                    if (it.isSuccessful) {
                        val data = response.body()
                        data?.let {
                            // The view gets the customer that was passed in, not the returned
                            // body; the body only has to be non-null.
                            customerView?.deleteSuccess(customer)
                        }
                    } else {
                        // Any non-2xx status is reported as deleteFound, while a call with no
                        // response goes to deleteError.
                        customerView?.deleteFound()
                    }
                }
            }
        })
    }

    fun createCustomer(customer: ClientsRaw,token: String){
        customerView?.showLoading()
        // On success the view receives the raw input through customerSuccess, the same view method
        // that customers() uses, and the created entity in the body is not passed on.
        val items = ApiClient.getPosAndroidClientsInterface(token).createCustomer(customer)
        items.enqueue(object : Callback<ClientsEntity> {
            override fun onFailure(call: Call<ClientsEntity>?, t: Throwable?) {
                customerView?.hideLoading()
                customerView?.customerError()
            }

            override fun onResponse(call: Call<ClientsEntity>?, response: Response<ClientsEntity>?) {
                customerView?.hideLoading()
                response?.let {
                    if (it.isSuccessful) {
                        val data = response.body()
                        data?.let {
                            customerView?.customerSuccess(customer)
                        }
                    } else {
                        // A non-2xx status is reported as customerFound, while a call with no
                        // response goes to customerError.
                        customerView?.customerFound()
                    }
                }
            }
        })
    }

    fun updateCustomer(customer: ClientsRaw,token: String){
        customerView?.showLoading()
        // The id is read from the raw object and sent both as its own argument and inside the
        // object itself.
        val items = ApiClient.getPosAndroidClientsInterface(token).updateCustomer(customer.id,customer)
        items.enqueue(object : Callback<ClientsEntity> {
            override fun onFailure(call: Call<ClientsEntity>?, t: Throwable?) {
                customerView?.hideLoading()
                customerView?.updateError()
            }

            override fun onResponse(call: Call<ClientsEntity>?, response: Response<ClientsEntity>?) {
                customerView?.hideLoading()
                response?.let {
                    if (it.isSuccessful) {
                        val data = response.body()
                        data?.let {
                            // updateSuccess carries no data, and a 2xx response with an empty body
                            // produces no callback; every other failure path reports updateError.
                            customerView?.updateSuccess()
                        }
                    } else {
                        customerView?.updateError()
                    }
                }
            }
        })
    }


    fun validateDni(value: String) {
        customerView?.showLoading()
        // The first argument is the fixed string "dni" and the second is the value to check; this
        // interface is built without a token.
        val verificationCustomer: Call<ClientDniResponse> = ApiClient.getPosAndroidDni().getVerifyByDni("dni", value)
        verificationCustomer.enqueue(object : Callback<ClientDniResponse> {
            override fun onFailure(call: Call<ClientDniResponse>?, t: Throwable?) {
                // Each callback stage logs a numeric marker under the "Error" tag at info level,
                // including the success path.
                Log.i("Error","4")
                customerView?.hideLoading()
                customerView?.errorDni()
            }

            override fun onResponse(call: Call<ClientDniResponse>?, response: Response<ClientDniResponse>?) {
                customerView?.hideLoading()
                Log.i("Error","5")
                response?.let {
                    // An unsuccessful status is reported as errorDni. A
                    // successful response with no body throws at the !!.
                    if (it.isSuccessful) {
                        Log.i("Error","6")
                        customerView?.dniSuccess(response.body()!!)
                    } else {
                        customerView?.errorDni()
                    }
                }
            }
        })
    }

    fun customerValidate(token: String,parameter: String,value: String) {
        customerView?.showLoading()
        // The caller's parameter and value are passed to the API as given; the value is kept for
        // the not-found callback.
        val verificationCustomer: Call<ClientsEntity> = ApiClient.getPosAndroidClientsInterface(token).getVerificationCustomer(parameter,value)
        verificationCustomer.enqueue(object : Callback<ClientsEntity> {
            override fun onFailure(call: Call<ClientsEntity>?, t: Throwable?) {
                customerView?.hideLoading()
                customerView?.errorCustomer()
            }

            override fun onResponse(call: Call<ClientsEntity>?, response: Response<ClientsEntity>?) {
                response?.let {
                    if (it.isSuccessful) {
                        customerView?.hideLoading()
                        customerView?.searchCustomerSuccess(response.body()!!)
                    }else{
                        // A non-2xx status passes the searched value back through noFoundCustomer;
                        // a 2xx response with no body throws at the !! above.
                        customerView?.noFoundCustomer(value)
                    }
                }
            }
        })
    }

    fun customerValidateByName(token: String,value: String) {
        customerView?.showLoading()
        // The name search returns a list that is handed whole to searchCustomerSuccessByName, so
        // an empty list still counts as success.
        val verificationCustomer: Call<List<ClientsEntity>> = ApiClient.getPosAndroidClientsInterface(token).getVerificationCustomerByName(value)
        verificationCustomer.enqueue(object : Callback<List<ClientsEntity>> {
            // A network failure hides loading and reports errorCustomer to the view.
            override fun onFailure(call: Call<List<ClientsEntity>>?, t: Throwable?) {
                customerView?.hideLoading()
                customerView?.errorCustomer()
            }

            override fun onResponse(call: Call<List<ClientsEntity>>?, response: Response<List<ClientsEntity>>?) {
                response?.let {
                    // A non-2xx status hides loading and reports noFoundCustomer. A successful
                    // empty body throws at the !!.
                    if (it.isSuccessful) {
                        customerView?.hideLoading()
                        customerView?.searchCustomerSuccessByName(response.body()!!)
                    } else {
                        customerView?.hideLoading()
                        customerView?.noFoundCustomer(value)
                    }
                }
            }
        })
    }


    override fun attachedView(view: CustomerView) {
        customerView = view
    }

    override fun detachView() {
        customerView = null
    }
}
