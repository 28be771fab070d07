package com.syravex.tumifood.view

/**
 * Declares message, loading and result callbacks. Untyped Any results sit alongside error
 * callbacks, some of which take order detail ids, and deletion results also take category and
 * position values.
 */
interface CommandView {
    fun showMessage(message: String)
    fun showLoading()
    fun hideLoading()
    fun commandError()
    fun commandSuccess(obj : Any)
    fun deleteError(idOrderDetail: Int)
    /**
     * Passes the category id and food position along with the result, so the implementer can find
     * the affected entry.
     */
    fun deleteFoodSuccess(idCategory: Int, posFood: Int, obj: Any)
    fun updateCommand(obj: Any, idOrderDetai: Int)
    fun salesSuccess(obj: Any)
    fun salesError()
    fun cancelSuccess()
    fun errorCancel()
    fun errorUpdate()
    fun employeeSuccessful(obj: Any)
    fun employeeUnsuccessful(obj: Any)
    fun successResendSaleSunat(obj: Any)
    fun errorResendSaleSunat(message: String)
}
