package com.syravex.tumifood.app.ui.fragment

import android.bluetooth.BluetoothAdapter
import com.syravex.tumifood.utils.Util
import java.util.TimerTask

/**
 * Creación de tarea de habilitación bluetooth
 */
class EnableBluetoothTimerTask(private val listener: EnableBluetoothDialogListener,
                               private val adapter: BluetoothAdapter) : TimerTask() {
    /**
     * Runs on the Timer thread, not the UI thread. The message appears only once the adapter is
     * reported as enabled.
     */
    override fun run() {
        if (adapter.isEnabled)
            Util.showMessage(listener.fragment.activity, "Bluetooth activado")
    }
}
