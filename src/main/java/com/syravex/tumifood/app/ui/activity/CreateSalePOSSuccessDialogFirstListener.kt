/*
 * Implements CustomDialog.OnDialogListener; both accept and cancel receive a dialog id and take no
 * action.
 */
package com.syravex.tumifood.app.ui.activity

import com.syravex.tumifood.utils.CustomDialog

class CreateSalePOSSuccessDialogFirstListener internal constructor() : CustomDialog.OnDialogListener {

    override fun onAcceptDialog(idDialog: Int) {
    }

    override fun onCancelDialog(idDialog: Int) {
    }
}
