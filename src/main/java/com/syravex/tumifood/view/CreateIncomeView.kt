/*
 * Declares message, loading and result callbacks, plus amountUpdate, which reports a Float amount.
 */
package com.syravex.tumifood.view

interface CreateIncomeView {
    fun showMessage(message: String)
    fun showLoading()
    fun hideLoading()
    fun successCreateIncome(obj :Any?)
    fun errorCreateIncome()
    fun amountUpdate(amount: Float)
}
