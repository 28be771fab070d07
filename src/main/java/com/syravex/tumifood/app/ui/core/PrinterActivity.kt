/*
 * Base activity that sends receipts to a Bluetooth printer. The printer instance comes from the
 * application object and the user session from stored preferences, both loaded in onCreate, so
 * subclasses must call printTicketBT only after onCreate has run. Each overload first asks the
 * printer whether Bluetooth is active. If it is, the receipt goes straight to the printer. If not,
 * nothing is printed and a dialog is shown instead, whose accept action turns the adapter on and
 * schedules a one-second follow-up check.
 */
package com.syravex.tumifood.app.ui.core

import android.bluetooth.BluetoothAdapter
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log

import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.R
import com.syravex.tumifood.TFApplication
import com.syravex.tumifood.utils.BluetoothPrinterInstance
import com.syravex.tumifood.utils.CustomDialog
import com.syravex.tumifood.utils.TicketGenerator
import com.syravex.tumifood.utils.Util

import java.util.Timer
import java.util.TimerTask

/**
 * Open so screens that print can inherit both printTicketBT overloads.
 */
open class PrinterActivity() : BaseToolbarActivity() {
    /**
     * Starts as an empty UserEntity until onCreate replaces it with the stored session; its
     * flagSizeFont goes into every text print.
     */
    private var userEntity = UserEntity()
    var bluetoothPrinterInstance: BluetoothPrinterInstance? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The session is read once here, so a font-size change saved later is not used until the
        // activity is recreated.
        userEntity= PreferenceHelper().getUserSession(this)
        bluetoothPrinterInstance = TFApplication().instance!!.getbluetoothPrinterInstance()
    }

    /**
     * typePaper is passed to the printer unchanged and defaults to 58, so printTicketBT(text,
     * true) prints a kitchen ticket at width 58.
     */
    fun printTicketBT(receipt: String, isKitchen: Boolean, typePaper: Int = TicketGenerator.TYPE_PAPER_58) {
        if (bluetoothPrinterInstance?.isBluetoothActive() as Boolean) {
            Log.i("PRINTER - ", "1")
            bluetoothPrinterInstance?.printMessage(
                receipt,
                isKitchen,
                userEntity.flagSizeFont,
                typePaper
            )
        } else {
            Log.i("PRINTER - ", "2")
            // Neither dialog action reprints the receipt, so after turning Bluetooth on the caller
            // has to call printTicketBT again.
            val dialog = CustomDialog(object : CustomDialog.OnDialogListener {
                override fun onAcceptDialog(index: Int) {
                    val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                    // enable() is only requested when the adapter reports it is off; accepting
                    // while it is already on just schedules the check.
                    if (!mBluetoothAdapter.isEnabled) {
                        mBluetoothAdapter.enable()
                    }
                    // The task runs on the Timer's own thread 1000 ms after accept, which is why
                    // it uses applicationContext rather than the activity.
                    Timer().schedule(object : TimerTask() {
                        override fun run() {
                            if (mBluetoothAdapter.isEnabled) {
                                Util.showMessage(applicationContext, "Bluetooth activado")
                            }
                        }
                    }, 1000)
                }

                override fun onCancelDialog(index: Int) {}
            })
            // The title is the app name, the message is the active_bluetooh string, and the dialog
            // is shown immediately with this activity as its context.
            dialog.createCustomDialog(
                getString(R.string.app_name),
                getString(R.string.active_bluetooh),
                this,
                -1,
                true,
                true
            )
                .show()
        }
    }

    /**
     * This overload takes optional QR and logo bitmaps, passed to the printer as given, and has no
     * kitchen flag, session font size or default paper width.
     */
    fun printTicketBT(receipt: String, bitmapQR: Bitmap?, bitmapLogo: Bitmap?, typePaper: Int) {
        if (bluetoothPrinterInstance?.isBluetoothActive() as Boolean) {
            Log.i("PRINTER - ", "1")
            bluetoothPrinterInstance?.printMessage(receipt, bitmapQR, bitmapLogo, typePaper)
        } else {
            Log.i("PRINTER - ", "2")
            val dialog = CustomDialog(object : CustomDialog.OnDialogListener {
                override fun onAcceptDialog(index: Int) {
                    val mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                    if (!mBluetoothAdapter.isEnabled) {
                        mBluetoothAdapter.enable()
                    }
                    Timer().schedule(object : TimerTask() {
                        override fun run() {
                            if (mBluetoothAdapter.isEnabled) {
                                Util.showMessage(applicationContext, "Bluetooth activado")
                            }
                        }
                    }, 1000)
                }

                override fun onCancelDialog(index: Int) {}
            })
            // Unlike the first overload, any exception from building or showing the dialog is only
            // printed, so the caller continues normally.
            try {
                dialog.createCustomDialog(
                    getString(R.string.app_name),
                    getString(R.string.active_bluetooh),
                    this,
                    -1,
                    true,
                    true
                )
                    .show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
