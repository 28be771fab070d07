/*
 * Declares message, loading and result callbacks, and the employee list result also carries a
 * Double amount.
 */
package com.syravex.tumifood.view

interface CreateRetreatsView {
    fun showMessage(message: String)
    fun showLoading()
    fun hideLoading()
    fun successCreateRetreats(obj :Any?)
    fun errorCreateRetreats()
    fun successListEmployees(obj :Any?, amount: Double)
    fun selectEmployees( employee: Any?)
    fun errorListEmployees()
}
