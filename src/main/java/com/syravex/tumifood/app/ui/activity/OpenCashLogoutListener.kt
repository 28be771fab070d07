/*
 * After logout succeeds, chooses which cash dialog the dashboard shows, based on the stored
 * open-cash state and the user's role.
 */
package com.syravex.tumifood.app.ui.activity

import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.utils.Constant
import com.syravex.tumifood.utils.CustomDialog
import com.syravex.tumifood.view.LogoutView

internal class OpenCashLogoutListener(val activity: DashboardActivity) : LogoutView {
    override fun logoutSuccessful() {
        // If the cash desk is already marked open, only a notice is shown and no amount is asked
        // for.
        if (PreferenceHelper().getOpenCashState(activity)) {
            val customDialog = CustomDialog(CashAlreadyOpenDialogListener())
                    .createCustomDialog("", "La caja ya fue aperturada.", activity, -1, true, false)

            customDialog.show()
        } else {
            // Only a role other than ROLE_MOZO gets the opening-amount dialog; ROLE_MOZO sees
            // nothing.
            if (activity.user?.roleId != Constant.ROLE_MOZO) {
                val customDialog = CustomDialog(OpenCashAmountListener(this))
                        .createOpenCashDialog("", "Monto de apertura de caja", activity, -1, true, true, "", "")

                customDialog.show()
            }
        }
    }
}
