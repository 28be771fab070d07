/*
 * Runs the assistance screen's network requests: an employee lookup by code, taking, listing and
 * updating assistance, and an image upload. Each request is sent asynchronously through a Retrofit
 * Call from ApiClient. Each one shows loading before it is enqueued and hides it in both the
 * response and failure callbacks. The view lives in a nullable field that attachedView sets and
 * detachView clears, and every callback reaches it through safe calls, so results that arrive
 * after a detach change nothing. Three of the requests pass a non-success error body through
 * errorMessage to pull out its message field.
 */
package com.syravex.tumifood.presenter

import com.project.posandroid.data.entity.AssistanceEntity
import com.project.posandroid.data.entity.EmployeesEntity
import com.project.posandroid.data.rest.entity.ApiClient
import com.project.posandroid.data.rest.entity.raw.AssistanceRaw
import com.project.posandroid.data.rest.entity.raw.ImageRaw
import com.project.posandroid.data.rest.entity.response.ImageResponse
import com.syravex.tumifood.view.AssistanceView
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AssistancePresenter : Presenter<AssistanceView> {

    /**
     * This is null until attachedView runs and null again after detachView. While it is null,
     * requests are still sent but their results are dropped.
     */
    private var assistanceView: AssistanceView? = null

    /**
     * On success the employee body goes to employeesSuccessful. A failure shows the throwable's
     * text. A non-success response passes its raw error text to employeesUnsuccessful after any
     * parsed message is shown.
     */
    fun getUserForWaiterCode(token: String, code: Int){
        assistanceView?.showLoading()

        val call = ApiClient.getPosAndroidSalesInterface(token).getEmployeeSearchByCode(code)

        call.enqueue(object : Callback<EmployeesEntity>{

            override fun onFailure(call: Call<EmployeesEntity>?, t: Throwable?) {
                assistanceView?.hideLoading()
                t?.printStackTrace()
                assistanceView?.showMessage(t?.localizedMessage ?: t.toString())
            }

            override fun onResponse(call: Call<EmployeesEntity>?, response: Response<EmployeesEntity>?) {
                assistanceView?.hideLoading()


                // A successful response with a null body throws NullPointerException inside the
                // callback and never reaches the view.
                if(response?.isSuccessful!!) {
                    assistanceView?.employeesSuccessful(response.body() ?: throw NullPointerException())
                } else {
                    // The error body can only be read once, so its text is reused below
                    val jsonError = response.errorBody()?.string()
                    // The error body should be JSON with a "message" field; otherwise no message
                    // is shown before the view is told.
                    val message = errorMessage(jsonError)
                    if (message != null) assistanceView?.showMessage(message)
                    assistanceView?.employeesUnsuccessful(jsonError ?:
                    throw NullPointerException())
                }

            }

        })
    }

    fun takeAssistance(token: String, assistanceRaw: AssistanceRaw) {
        assistanceView?.showLoading()

        val call = ApiClient.getPosAndroidSalesInterface(token).takeAssistanceForUser(assistanceRaw)

        call.enqueue(object : Callback<AssistanceEntity>{
            // A network failure here is only logged, and the view gets no message, unlike in
            // getUserForWaiterCode.
            override fun onFailure(call: Call<AssistanceEntity>?, t: Throwable?) {
                assistanceView?.hideLoading()
                t?.printStackTrace()
            }

            override fun onResponse(call: Call<AssistanceEntity>?, response: Response<AssistanceEntity>?) {
                assistanceView?.hideLoading()

                if(response?.isSuccessful!!) {
                    assistanceView?.assistanceSuccessful(response.body() ?: throw NullPointerException())
                } else {
                    // The error body is not read, so every non-success status shows the same fixed
                    // text.
                    assistanceView?.showMessage("Hubo un problema al tomar la asistencia.")
                }

            }
        })
    }

    fun getAssistanceForUser(token: String, employeeId: Int){
        assistanceView?.showLoading()

        val call = ApiClient.getPosAndroidSalesInterface(token).getAssistanceForUser(employeeId)

        call.enqueue(object : Callback<List<AssistanceEntity>>{
            override fun onFailure(call: Call<List<AssistanceEntity>>?, t: Throwable?) {
                assistanceView?.hideLoading()
                t?.printStackTrace()
            }

            override fun onResponse(call: Call<List<AssistanceEntity>>?, response: Response<List<AssistanceEntity>>?) {
                assistanceView?.hideLoading()

                if (response?.isSuccessful!!) {
                    assistanceView?.assistanceListSuccessful(response.body() ?: throw NullPointerException())
                } else {
                    // The error body can only be read once, so its text is reused below
                    val jsonError = response.errorBody()?.string()
                    val message = errorMessage(jsonError)
                    if (message != null) assistanceView?.showMessage(message)
                    // Unlike the update path, this one also hands the raw error text to the view,
                    // and a null error body throws.
                    assistanceView?.assistanceListUnsuccessful(jsonError ?: throw NullPointerException())
                }

            }
        })

        // This runs right after enqueue, before any callback, because the request URL is already
        // built from employeeId.
        println("URL|${call.request().url()}")
    }

    fun updateAssistanceForUser(token: String, id: Int, assistanceRaw: AssistanceRaw) {
        assistanceView?.showLoading()

        val call = ApiClient.getPosAndroidSalesInterface(token).updateAssistanceForUser(id, assistanceRaw)

        call.enqueue(object : Callback<AssistanceEntity>{

            override fun onFailure(call: Call<AssistanceEntity>?, t: Throwable?) {
                assistanceView?.hideLoading()
                t?.printStackTrace()
            }

            override fun onResponse(call: Call<AssistanceEntity>?, response: Response<AssistanceEntity>?) {
                assistanceView?.hideLoading()

                // This is set only in the non-success branch and used only for the message, so the
                // view gets no unsuccessful callback on this path.
                var jsonError: String? = null

                if(response?.isSuccessful!!) {
                    // Success reuses assistanceSuccessful, the same callback as takeAssistance, so
                    // the view cannot tell which request finished.
                    assistanceView?.assistanceSuccessful(response.body() ?: throw NullPointerException())
                } else {

                    jsonError = response.errorBody()?.string()
                    val message = errorMessage(jsonError)
                    if (message != null) assistanceView?.showMessage(message)
                }

            }

        })
    }

    fun upImageExpenses(raw: ImageRaw) {
        assistanceView?.showLoading()
        // This request goes through a different client interface and sends no token.
        val call = ApiClient.getPosAndroidDevMiddlewareInterface().upImageProduct(raw)

        call.enqueue(object :Callback<ImageResponse> {
            override fun onResponse(call: Call<ImageResponse>, response: Response<ImageResponse>) {
                if (response.isSuccessful) {
                    // The nullable equals returns false when the body or its msg is null, so
                    // successImage runs only when msg is exactly "OK". Any other reply just hides
                    // loading.
                    if (response.body()?.msg.equals("OK")) {
                        assistanceView?.successImage(response.body()?.data ?: throw NullPointerException())
                    }
                }
                // Loading is hidden after the view callback, so successImage runs while loading is
                // still shown.
                assistanceView?.hideLoading()
            }

            override fun onFailure(call: Call<ImageResponse>, t: Throwable) {
                assistanceView?.hideLoading()
            }
        })

    }

    /**
     * This replaces any earlier view, so requests started before the call report to the new one.
     */
    override fun attachedView(view: AssistanceView) {
        this.assistanceView = view
    }

    override fun detachView() {
        assistanceView = null
    }

    /**
     * A null error body becomes "", which JSONObject rejects, and a missing "message" key also
     * throws JSONException, so both give null. For {"message":"Not found"} the result is Not
     * found.
     */
    private fun errorMessage(jsonError: String?): String? =
        try { JSONObject(jsonError ?: "").getString("message") } catch (e: JSONException) { null }
}
