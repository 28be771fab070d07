/*
 * Declares message, loading and result callbacks, and every result arrives as an untyped Any that
 * implementers must cast themselves.
 */
package com.syravex.tumifood.view

interface AssistanceView {
    fun showMessage(message: String)
    fun showLoading()
    fun hideLoading()
    fun assistanceSuccessful(obj: Any)
    fun assistanceListSuccessful(obj: Any)
    fun assistanceListUnsuccessful(obj: Any)
    fun employeesSuccessful(obj: Any)
    fun employeesUnsuccessful(obj: Any)
    fun successImage(obj: Any)
}
