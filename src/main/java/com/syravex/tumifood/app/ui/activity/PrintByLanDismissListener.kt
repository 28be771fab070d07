/*
 * Dismiss listener for dialogs that does nothing when they close.
 */
package com.syravex.tumifood.app.ui.activity

import android.content.DialogInterface

internal object PrintByLanDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface) {}
}
