/*
 * Declares a swipe enable toggle and a callback that takes a sale id as an Int.
 */
package com.syravex.tumifood.view

interface ItemTouchView {
    fun isSwipeEnabled(isEnable: Boolean)
    fun resendSaleSunat(idSale: Int)
}
