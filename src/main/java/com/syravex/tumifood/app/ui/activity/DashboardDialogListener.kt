/*
 * An empty dialog listener: neither accept nor cancel triggers any action.
 */
package com.syravex.tumifood.app.ui.activity

import com.syravex.tumifood.utils.CustomDialog

internal class DashboardDialogListener : CustomDialog.OnDialogListener {
    override fun onAcceptDialog(index: Int) {
    }

    override fun onCancelDialog(index: Int) {
    }
}
