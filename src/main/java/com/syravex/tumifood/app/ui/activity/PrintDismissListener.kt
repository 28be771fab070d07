/*
 * Dialog dismiss listener whose callback runs no code when dismissed.
 */
package com.syravex.tumifood.app.ui.activity

import android.content.DialogInterface

internal object PrintDismissListener:DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {
    }

}
