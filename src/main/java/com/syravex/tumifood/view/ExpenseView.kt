/*
 * Declares message, loading and result callbacks. Results are nullable Any, error callbacks carry
 * nothing, and the employee list result adds a Double amount.
 */
package com.syravex.tumifood.view

interface ExpenseView {
    fun showMessage(message: String)
    fun showLoading()
    fun hideLoading()
    fun successExpense(obj :Any?)
    fun errorExpense()
    fun successTypeExpenses(obj :Any?)
    fun errorTypeExpenses()
    fun successListEmployees(obj :Any?, amount: Double)
    fun deleteSuccess(obj :Any?)
    fun errorDelete()
    fun successImage(obj: Any?)
    fun errorImage()
}
