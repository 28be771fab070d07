/*
 * Declares message, loading and result callbacks, and the sales list result takes a Double amount
 * before its nullable Any.
 */
package com.syravex.tumifood.view

interface PrequadreView {
    fun showMessage(message: String)
    fun showLoading()
    fun hideLoading()
    fun successListSales(amount: Double ,obj :Any?)
    fun errorListSales()
    fun successPrequadre(obj :Any?)
    fun errorPrequadre()
    fun successCreatePrequadre(obj :Any?)
    fun errorCreatePrequadre()
}
