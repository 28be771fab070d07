/*
 * Handles the deletion-reason dialog. The entered text is stored on the fragment as
 * foodCommentary. A user whose roleId equals Constant.ROLE_MOZO must then enter a numeric waiter
 * code, which is sent with the device token to the presenter, while any other user deletes the
 * item directly. Cancelling either dialog calls cancelDeleteFood with the same position and
 * posCommand.
 */
package com.syravex.tumifood.app.ui.fragment

import com.syravex.tumifood.R
import com.syravex.tumifood.utils.Constant
import com.syravex.tumifood.utils.CustomDialog
import com.syravex.tumifood.utils.CustomDialog.OnDialogObjectListener

class DeleteItemCommentListener(private val dialog: DeleteItemDialogListener) :
    OnDialogObjectListener {
    override fun onAcceptDialog(comment: Any?) {
        // toString on a null comment gives the text "null", which is stored as is.
        dialog.fragment.foodCommentary = comment.toString()
        if (dialog.fragment.user != null && dialog.fragment.user!!.roleId == Constant.ROLE_MOZO) {
            val customDialog = CustomDialog(
                object : OnDialogObjectListener {
                    override fun onAcceptDialog(password: Any?) {
                        // Non-numeric input restores the item instead of deleting it.
                        val id = password.toString().toIntOrNull()
                        if (id == null) {
                            dialog.fragment.cancelDeleteFood(dialog.position, dialog.posCommand)
                            return
                        }
                        // If presenter is null, the code is dropped and neither deleteFood nor
                        // cancelDeleteFood runs here.
                        if (dialog.fragment.presenter != null) dialog.fragment.presenter!!.getUserForWaiterCode(
                            dialog.fragment.user!!.tokenDevice!!,
                            id
                        )
                    }

                    override fun onCancelDialog(password: Any?) {
                        dialog.fragment.cancelDeleteFood(dialog.position, dialog.posCommand)
                    }
                })
            val dialog1 =
                customDialog
                    .createWaiterCodeDialog(
                        "",
                        dialog.fragment.getContext()!!.getString(R.string.codigo_mozo),
                        dialog.fragment.activity,
                        0,
                        false,
                        true
                    )
            dialog1.show()
        } else {
            // Commentary and deletedBy are set only on a non-null item, but deleteFood is called
            // even when food is null.
            if (dialog.food != null)
                dialog.food.commentary = dialog.fragment.foodCommentary

            if (dialog.food != null)
                dialog.food.deletedBy = dialog.fragment.user!!.id!!

            dialog.fragment.deleteFood(dialog.food, dialog.list.element, dialog.position, dialog.posCommand)
        }
    }

    override fun onCancelDialog(`object`: Any?) {
        dialog.fragment.cancelDeleteFood(dialog.position, dialog.posCommand)
    }
}
