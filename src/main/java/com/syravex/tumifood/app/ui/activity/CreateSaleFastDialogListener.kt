/*
 * Implements CustomDialog.OnDialogListener with accept and cancel handlers that ignore the dialog
 * id and do nothing.
 */
package com.syravex.tumifood.app.ui.activity

import com.syravex.tumifood.utils.CustomDialog

class CreateSaleFastDialogListener internal constructor() : CustomDialog.OnDialogListener {

    override fun onAcceptDialog(idDialog: Int) {
    }

    override fun onCancelDialog(idDialog: Int) {
    }
}
