/*
 * Dismisses the dialog whose button was clicked; a null dialog is ignored.
 */
package com.syravex.tumifood.app.ui.activity

import android.content.DialogInterface

internal object AlertCloseAppListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
