/*
 * Declares message, loading and result callbacks. Successes carry a non-null Any, some errors
 * carry a String message, and several carry nothing.
 */
package com.syravex.tumifood.view

interface SaleFastView {
    fun showMessage(message: String)
    fun showLoading()
    fun hideLoading()
    fun dniSuccess(obj: Any)
    fun rucSuccess(obj: Any)
    fun errorSales(message: String)
    fun saleSuccess(obj: Any)
    fun customerSuccess(obj: Any)
    fun customerSuccessByName(obj: Any)
    fun errorRuc()
    fun errorDni()
    fun errorCustomerByName()
    fun errorCustomer()
    fun errorVerifyRUCBilling()
    fun updateSuccess(obj: Any)
    fun updateError()
    fun employeesSuccessful(obj: Any)
    fun employeesUnsuccessful(obj: Any)
    fun errorSeries(message: String)
    fun errorCustomerMessage(message: String)
    fun noFoundRuc()
    fun noFoundCustomer(obj: Any?)
    /**
     * Unlike the result callbacks, this one receives only an Int position and no payload.
     */
    fun calculatePaymentSale(position: Int)

}
