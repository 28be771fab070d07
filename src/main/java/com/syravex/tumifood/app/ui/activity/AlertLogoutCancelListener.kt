/*
 * Dismisses the clicked dialog and does nothing else; a null dialog is skipped.
 */
package com.syravex.tumifood.app.ui.activity

import android.content.DialogInterface

internal object AlertLogoutCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
