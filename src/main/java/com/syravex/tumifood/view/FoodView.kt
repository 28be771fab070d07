/*
 * Declares message, loading and result callbacks. Successes carry a non-null Any, most error
 * callbacks carry nothing, and openCashSuccess takes no argument.
 */
package com.syravex.tumifood.view

interface FoodView {
    fun showMessage(message: String)
    fun showLoading()
    fun hideLoading()
    fun foodSuccess(obj: Any)
    fun foodError()

    fun listTabletSuccess(obj: Any)
    fun listTabletError()
    fun updateSuccess(obj: Any)
    fun updateError()

    fun updateTabletSuccess(obj: Any)
    fun updateTabletError()
    fun employeeSuccessful(obj: Any)
    fun employeeUnsuccessful(obj: Any)
    fun openCashSuccess()
}
