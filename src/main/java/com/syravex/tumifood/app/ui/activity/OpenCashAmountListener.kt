/*
 * Forwards the amount entered in the open-cash dialog to the dashboard presenter with the user's
 * device token; logout from that dialog does nothing.
 */
package com.syravex.tumifood.app.ui.activity

import com.syravex.tumifood.utils.CustomDialog

internal class OpenCashAmountListener(private val logoutListener: OpenCashLogoutListener): CustomDialog.OnDialogOpenCashListener {
    override fun onLogoutDialog() {
    }

    override fun onSendDialog(amount: Float) {
        logoutListener.activity.dashboardPresenter?.sendCashDeskOpen(logoutListener.activity.user?.tokenDevice!!, amount)
    }
}
