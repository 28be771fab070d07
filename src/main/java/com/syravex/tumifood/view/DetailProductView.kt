/*
 * Extends BaseView, so implementers must also supply a Context. Declares message, loading and
 * result callbacks, failures included, each taking a non-null Any.
 */
package com.syravex.tumifood.view

interface DetailProductView : BaseView {
    fun showMessage(message: String)
    fun showLoading()
    fun hideLoading()
    fun getPriceListNewSuccessful(obj: Any)
    fun getDetailProductSuccessful(obj: Any)
    fun getDetailProductUnsuccessful(obj: Any)
    fun productWarehouseSuccess(obj: Any)
    fun productWarehouseError(obj: Any)
}
