/*
 * Implements LogoutView with a logoutSuccessful callback that does nothing.
 */
package com.syravex.tumifood.app.ui.fragment

import com.syravex.tumifood.view.LogoutView

internal class FoodLogoutView : LogoutView {
    override fun logoutSuccessful() {

    }

}
