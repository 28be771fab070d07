/*
 * Declares message, loading and result callbacks, and its message method is named showMessageRest
 * rather than showMessage.
 */
package com.syravex.tumifood.view

interface PrinterView {
    fun showMessageRest(message: String)
    fun showLoading()
    fun hideLoading()

    fun printerSuccess(obj: Any)
    fun printerError()
    fun deleteSuccess(obj: Any)
    fun updatePrinterError()
}
