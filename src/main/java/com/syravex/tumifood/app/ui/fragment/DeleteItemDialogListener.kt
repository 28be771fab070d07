/*
 * Starts item deletion from a confirmation dialog. Accepting opens a reason dialog handled by
 * DeleteItemCommentListener, while declining calls the fragment's cancelDeleteFood.
 */
package com.syravex.tumifood.app.ui.fragment

import com.project.posandroid.data.entity.CommandEntity
import com.syravex.tumifood.R
import com.syravex.tumifood.utils.CustomDialog
import com.syravex.tumifood.utils.CustomDialog.OnDialogListener
import kotlin.jvm.internal.Ref

class DeleteItemDialogListener(
    val fragment: BoxFragment,
    val food: CommandEntity.ItemProduct?,
    val list: Ref.ObjectRef<ArrayList<CommandEntity.ItemProduct>>,
    val position: Int,
    val posCommand: Int
) : OnDialogListener {
    override fun onAcceptDialog(pos: Int) {
        val customDialog = CustomDialog(DeleteItemCommentListener(this))
        val dialog = customDialog
            .createObjectDialog(
                "",
                fragment.getString(R.string.motivo_de_anulacion),
                fragment.getContext(),
                0,
                true,
                false
            )
        // Cancelling with back or an outside touch goes through DeleteItemCancelListener, so it
        // reaches cancelDeleteFood like an explicit cancel.
        dialog.setOnCancelListener(DeleteItemCancelListener(this))
        dialog.show()
    }

    /**
     * The pos argument is ignored; the position and posCommand given at construction are used
     * instead.
     */
    override fun onCancelDialog(pos: Int) {
        fragment.cancelDeleteFood(position, posCommand)
    }
}
