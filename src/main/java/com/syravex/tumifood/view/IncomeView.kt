/*
 * Declares message, loading and result callbacks, plus a Float amountUpdate callback.
 */
package com.syravex.tumifood.view

interface IncomeView {
    fun showMessage(message: String)
    fun showLoading()
    fun hideLoading()
    fun successExpense(obj :Any?)
    fun errorExpense()
    fun amountUpdate(amount: Float)
}
