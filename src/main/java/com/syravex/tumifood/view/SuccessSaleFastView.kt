/*
 * Extends BaseView, so implementers must also supply a Context, and adds message and loading
 * callbacks.
 */
package com.syravex.tumifood.view

interface SuccessSaleFastView :BaseView {
    fun showMessage(message: String)
    fun showLoading()
    fun hideLoading()
}
