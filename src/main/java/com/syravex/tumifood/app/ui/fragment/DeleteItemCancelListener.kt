/*
 * When the deletion-reason dialog is cancelled, passes the stored position and posCommand to the
 * fragment's cancelDeleteFood.
 */
package com.syravex.tumifood.app.ui.fragment

import android.content.DialogInterface

internal class DeleteItemCancelListener(private val dialog: DeleteItemDialogListener) :
    DialogInterface.OnCancelListener {
    override fun onCancel(dialogInterface: DialogInterface) {
        dialog.fragment.cancelDeleteFood(dialog.position, dialog.posCommand)
    }

}
