package com.syravex.tumifood.app.ui.fragment

import android.bluetooth.BluetoothAdapter
import com.syravex.tumifood.utils.CustomDialog.OnDialogListener
import java.util.Timer

/**
 * Creación de Escuchador para diálogo de habilitación bluetooth
 */
class EnableBluetoothDialogListener(val fragment: BoxFragment) : OnDialogListener {

    /**
     * Tries to turn Bluetooth on, then checks the adapter state one second later on a timer
     * thread.
     */
    override fun onAcceptDialog(pos: Int) {
        // getDefaultAdapter returns null on devices without Bluetooth, which would throw here.
        val bAdapter = BluetoothAdapter.getDefaultAdapter()
        if (!bAdapter.isEnabled)
            bAdapter.enable()

        val tEnable = EnableBluetoothTimerTask(this, bAdapter)
        Timer().schedule(tEnable, 1000L)
    }

    override fun onCancelDialog(pos: Int) {

    }
}
