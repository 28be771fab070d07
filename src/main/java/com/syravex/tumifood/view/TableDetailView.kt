/*
 * Declares message, loading, result, click and long-click callbacks. Successes carry a non-null
 * Any, and every error except employeesUnsuccessful takes no argument.
 */
package com.syravex.tumifood.view

interface TableDetailView {
    fun showMessage(message: String)
    fun showLoading()
    fun hideLoading()

    fun listTabletSuccess(obj: Any)
    fun listTabletError()
    fun quotationSuccess(obj: Any)
    fun quotationError()
    fun tableOnClick(obj: Any)
    fun tableOnLongClick(obj: Any)
    fun saleSuccess(obj: Any)
    fun deleteFoodSuccess()
    fun deleteError()
    fun cancelSuccess()
    fun errorCancel()
    fun employeesSuccessful(obj: Any)
    fun employeesUnsuccessful(obj: Any)
}
