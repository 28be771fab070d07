/*
 * Closes the clicked dialog; here the dialog parameter is declared non-null.
 */
package com.syravex.tumifood.app.ui.activity

import android.content.DialogInterface

internal object TermsDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
