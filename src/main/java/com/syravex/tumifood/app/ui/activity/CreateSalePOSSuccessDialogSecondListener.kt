/*
 * Implements CustomDialog.OnDialogListener; the accept and cancel handlers each get a dialog id
 * and leave it unused.
 */
package com.syravex.tumifood.app.ui.activity

import com.syravex.tumifood.utils.CustomDialog

class CreateSalePOSSuccessDialogSecondListener internal constructor() : CustomDialog.OnDialogListener {

    override fun onAcceptDialog(idDialog: Int) {
    }

    override fun onCancelDialog(idDialog: Int) {
    }
}
