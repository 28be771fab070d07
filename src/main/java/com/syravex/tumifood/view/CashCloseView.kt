/*
 * Declares message, loading and result callbacks. Results are nullable Any except commandSuccess,
 * whose result is non-null, and the two error callbacks carry nothing.
 */
package com.syravex.tumifood.view

interface CashCloseView {
    fun showMessage(message: String)
    fun showLoading()
    fun hideLoading()
    fun successCashClose(obj :Any?)
    fun commandError()
    fun commandSuccess(obj: Any)
    fun successCashCloseDoc(obj :Any?)
    fun successListCashClose(obj :Any?)
    fun successDetailCashClose(obj :Any?)
    fun errorCashClose()

}
