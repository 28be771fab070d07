/*
 * Creates, updates and deletes printer records through the token-authenticated sales interface,
 * reporting each outcome to a PrinterView. Each method shows the loader and enqueues an
 * asynchronous call. In both callbacks it hides the loader first and only then reports success or
 * error. On create the success callback gets the server's printer, but on update and delete it
 * gets the caller's own object. detachView clears the view reference, and replies that arrive
 * after that are ignored.
 */
package com.syravex.tumifood.presenter

import com.google.gson.GsonBuilder
import com.project.posandroid.data.entity.Printer
import com.project.posandroid.data.rest.entity.response.BaseResponse
import com.project.posandroid.data.rest.entity.ApiClient
import com.syravex.tumifood.view.PrinterView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PrinterPresenter : Presenter<PrinterView> {

    private var printerView : PrinterView? = null

    fun createPrinter(data: Printer, token:String) {
        printerView?.showLoading()
        val service = ApiClient.getPosAndroidSalesInterface(token)
            .createPrinters(data)
        service.enqueue(object : Callback<Printer> {
            override fun onResponse(call: Call<Printer>, response: Response<Printer>) {
                printerView?.hideLoading()
                if (response.isSuccessful) {
                    // The non-null assertion throws if a 2xx reply carries no body, before
                    // printerSuccess is reached.
                    printerView?.printerSuccess(response.body()!!)
                } else {
                    printerView?.printerError()
                }
            }

            override fun onFailure(call: Call<Printer>, t: Throwable) {
                printerView?.hideLoading()
                printerView?.printerError()
            }
        })
        //Logs
        System.out.print( "RAW|PrinterPresenter-createPrinter:" + GsonBuilder().create().toJson(data) + "\n")
        System.out.print( "URL|PrinterPresenter-createPrinter:" + service.request().url() + "\n")
    }

    fun updatePrinter(data: Printer, token: String) {
        printerView?.showLoading()
        ApiClient.getPosAndroidSalesInterface(token)
            .updatePrinter(data.id, data)
            .enqueue(object : Callback<Printer> {
                override fun onResponse(call: Call<Printer>, response: Response<Printer>) {
                    printerView?.hideLoading()
                    if (response.isSuccessful) {
                        // Reports the submitted data rather than any reply body, so the view sees
                        // the fields as sent, including the data.id used for the request.
                        printerView?.printerSuccess(data)
                    } else {
                        printerView?.updatePrinterError()
                    }
                }

                override fun onFailure(call: Call<Printer>, t: Throwable) {
                    printerView?.hideLoading()
                    printerView?.updatePrinterError()
                }

            })
    }

    fun deletePrinter(printer: Printer, token: String) {
        printerView?.showLoading()
        ApiClient.getPosAndroidSalesInterface(token)
            .deletePrinter(printer.id)
            .enqueue(object : Callback<BaseResponse> {
                override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                    printerView?.hideLoading()
                    // The BaseResponse body is never read; only the HTTP status decides success.
                    if (response.isSuccessful) {
                        printerView?.deleteSuccess(printer)
                    } else {
                        // Delete failures share printerError with create, while update has its own
                        // updatePrinterError.
                        printerView?.printerError()
                    }
                }

                override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                    printerView?.hideLoading()
                    printerView?.printerError()
                }

            })
    }

    override fun attachedView(view: PrinterView) {
        this.printerView = view
    }

    override fun detachView() {
        this.printerView = null
    }


}
