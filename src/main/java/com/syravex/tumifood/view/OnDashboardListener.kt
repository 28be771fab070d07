/*
 * Declares loading, drawer and terms-and-conditions callbacks, none of which take arguments.
 */
package com.syravex.tumifood.view

interface OnDashboardListener {
    fun showLoading()
    fun hideLoading()
    fun closeDrawer()
    fun openDrawer()
    fun openTermsAndConditions()
}
