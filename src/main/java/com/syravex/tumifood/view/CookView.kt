/*
 * Declares message and loading callbacks plus success and error signals that take no arguments.
 */
package com.syravex.tumifood.view

interface CookView {
    fun showMessage(message: String)
    fun showLoading()
    fun hideLoading()
    fun cookStateSuccess()
    fun cookStateError()

}
