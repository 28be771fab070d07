/*
 * Declares message, loading and list result callbacks, and the error callback takes no argument.
 */
package com.syravex.tumifood.view

interface CustomerDetailOrderView {
    fun showMessage(message: String)
    fun showLoading()
    fun hideLoading()

    fun listTabletSuccess(obj: Any)
    fun listTabletError()
}
