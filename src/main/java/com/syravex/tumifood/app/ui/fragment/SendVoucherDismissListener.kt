/*
 * A single shared click listener that closes the dialog whatever button was pressed.
 */
package com.syravex.tumifood.app.ui.fragment

import android.content.DialogInterface

internal object SendVoucherDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, id: Int) {
        dialog.dismiss()
    }
}
