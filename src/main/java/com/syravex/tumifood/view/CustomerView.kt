/*
 * Declares message, loading and result callbacks for several operations. Some results are nullable
 * Any, dniSuccess takes a non-null Any, and several error or status callbacks carry no argument.
 */
package com.syravex.tumifood.view

interface CustomerView {
    fun showMessage(message: String)
    fun showLoading()
    fun hideLoading()

    fun customerError()
    fun customerSuccess(obj: Any?)
    fun updateError()
    fun updateSuccess()
    fun dniSuccess(obj: Any)
    fun errorDni()
    fun deleteError()
    fun deleteSuccess(obj: Any?)
    fun errorCustomer()
    fun noFoundCustomer(obj: Any?)
    fun customerFound()
    fun deleteFound()
    fun searchCustomerSuccess(obj: Any?)
    fun searchCustomerSuccessByName(obj: Any?)
}
