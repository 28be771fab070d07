package com.syravex.tumifood.app.ui.fragment

import android.bluetooth.BluetoothAdapter
import com.syravex.tumifood.utils.CustomDialog.OnDialogListener
import java.util.Timer
import java.util.TimerTask

/**
 * Creación de Escuchador para diálogo de habilitación bluetooth
 */
class EnableBluetoothDialogListener2(val fragment: BoxFragment) :
    OnDialogListener {
    /**
     * Tries to turn Bluetooth on, then checks the adapter state one second later on a timer
     * thread.
     */
    override fun onAcceptDialog(pos: Int) {
        // getDefaultAdapter returns null on devices without Bluetooth; nothing to do then.
        val bAdapter = BluetoothAdapter.getDefaultAdapter() ?: return
        if (!bAdapter.isEnabled)
            bAdapter.enable()

        val tEnable = EnableBluetoothTimerTask2(this, bAdapter)
        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                try {
                    tEnable.run()
                } finally {
                    timer.cancel()
                }
            }
        }, 1000L)
    }

    override fun onCancelDialog(pos: Int) {

    }
}
