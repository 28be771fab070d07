/*
 * Implements LogoutView with a logoutSuccessful callback that does nothing.
 */
package com.syravex.tumifood.app.ui.activity

import com.syravex.tumifood.view.LogoutView

class CreateSalePOSLogoutListener internal constructor() : LogoutView {
    override fun logoutSuccessful() {

    }
}
