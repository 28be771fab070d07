/*
 * Declares a logout callback, and onSessionLogout has an empty default body, so overriding it is
 * optional.
 */
package com.syravex.tumifood.view

interface LogoutView {
    fun logoutSuccessful()
    fun onSessionLogout() {}
}
