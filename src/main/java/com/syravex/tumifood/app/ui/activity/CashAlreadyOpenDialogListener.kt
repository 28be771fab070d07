/*
 * Both dialog buttons do nothing; accepting and cancelling run no code here.
 */
package com.syravex.tumifood.app.ui.activity

import com.syravex.tumifood.utils.CustomDialog

internal class CashAlreadyOpenDialogListener : CustomDialog.OnDialogListener {
    override fun onAcceptDialog(index: Int) {
    }

    override fun onCancelDialog(index: Int) {
    }
}
