/*
 * Declares message and loading callbacks plus a success that takes a nullable Any and an error
 * that takes no argument.
 */
package com.syravex.tumifood.view

interface RetreatsView {
    fun showMessage(message: String)
    fun showLoading()
    fun hideLoading()
    fun successRetreats(obj :Any?)
    fun errorRetreats()
}
