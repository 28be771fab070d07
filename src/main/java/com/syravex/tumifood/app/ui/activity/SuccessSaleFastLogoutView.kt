/*
 * LogoutView implementation whose logout-success callback does nothing.
 */
package com.syravex.tumifood.app.ui.activity

import com.syravex.tumifood.view.LogoutView

class SuccessSaleFastLogoutView: LogoutView {
    override fun logoutSuccessful() {
    }

}
