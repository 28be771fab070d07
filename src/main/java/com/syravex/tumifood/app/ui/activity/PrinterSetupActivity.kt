/*
 * Adds a printer, or edits the one passed under "PRINTER", and saves it through PrinterPresenter.
 * A LAN printer takes its IP; a Bluetooth printer takes the address of a device picked from the
 * paired and discovered devices. The saved printer also goes into the stored printer list, which
 * SettingsFragment reads again on resume.
 */
package com.syravex.tumifood.app.ui.activity

import android.bluetooth.BluetoothDevice
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.project.posandroid.data.entity.Printer
import com.project.posandroid.data.entity.PrinterSearchEntity
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.R
import com.syravex.tumifood.app.ui.core.BaseToolbarActivity
import com.syravex.tumifood.app.ui.custom.CIDevicesList
import com.syravex.tumifood.presenter.PrinterPresenter
import com.syravex.tumifood.utils.BluetoothPrinterInstance
import com.syravex.tumifood.utils.TicketGenerator
import com.syravex.tumifood.utils.Util
import com.syravex.tumifood.view.LogoutView
import com.syravex.tumifood.view.PrinterView

import kotlinx.android.synthetic.main.activity_printer_setup.*

class PrinterSetupActivity : BaseToolbarActivity(), PrinterView {

    // Created only inside the session callback in onCreate, so it stays null when there is no
    // stored session.
    private var presenter: PrinterPresenter? = null
    private var user: UserEntity? = null
    private var printer: Printer? = null
    // The discovery of the current search. A new search cancels the previous one before replacing
    // it, and onDestroy cancels it as well.
    private var bluetooth: BluetoothPrinterInstance? = null
    // The name of the device last picked from the list. It stays null until a pick is made, so an
    // edited printer whose address is only retyped keeps its stored device name (see savePrinter).
    private var nameDevices: String? = null
    // Found devices and the rows shown for them, in the same order.
    private val devices = ArrayList<BluetoothDevice>()
    private val entities = ArrayList<PrinterSearchEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_printer_setup)
        setupToolbar()
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // The screen is built and the presenter attached only when a session is stored; otherwise
        // Util.logout sends the user to the login screen and none of this runs.
        Util.logout(this, object : LogoutView {
            override fun logoutSuccessful() {
                initUI()
                presenter = PrinterPresenter()
                presenter?.attachedView(this@PrinterSetupActivity)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        bluetooth?.cancel()
        presenter?.detachView()
    }

    private fun initUI() {
        user = PreferenceHelper().getUserSession(this)
        // A null extra means the screen creates a new printer; a non-null one means it edits that
        // object.
        printer = intent.extras?.getSerializable("PRINTER") as Printer?
        toolbar.title = if (printer == null) "Nueva impresora" else "Editar impresora"
        printer?.let {
            etePrinterName.setText(it.name)
            eteAddressPrinter.setText(it.addressDevices)
            // A null area shows as empty text, and savePrinter's toIntOrNull turns empty text back
            // into null.
            eteAreaPrinter.setText(it.areaId?.toString() ?: "")
            cboMainPrinter.isChecked = it.mainPrinter == 1
            cboAutoPrinter.isChecked = it.autoPrinter == 1
        }
        // For a new printer both comparisons are against null and fail, so the form starts on LAN
        // and 58 mm paper.
        if (printer?.typeConnection == TicketGenerator.TYPE_PRINTER_BLUETOOTH.toLong()) rbuBluetooth.isChecked = true else rbuLan.isChecked = true
        if (printer?.widthPaper == TicketGenerator.TYPE_PAPER_80) rbuPaper80.isChecked = true else rbuPaper58.isChecked = true
        // This sets the button for the starting connection type; the listener below keeps it in
        // step when the user switches.
        btnSearchDevices.visibility = if (rbuBluetooth.isChecked) View.VISIBLE else View.GONE
        rgrTypeConnection.setOnCheckedChangeListener { _, checkedId ->
            btnSearchDevices.visibility = if (checkedId == R.id.rbuBluetooth) View.VISIBLE else View.GONE
        }

        btnSearchDevices.setOnClickListener { searchDevices() }
        cdlDevices.setOnClickListener(object : CIDevicesList.OnClickButtonListener {
            override fun onClickItem(entity: PrinterSearchEntity) {
                // This relies on devices and entities being appended together in onFoundDevice, so
                // a row's index in entities is its device's index in devices.
                val device = devices[entities.indexOf(entity)]
                eteAddressPrinter.setText(device.address)
                nameDevices = device.name
                cdlDevices.hideDevicesList()
            }

            override fun onClickClose(view: View) {}
        })
        btnSavePrinter.setOnClickListener { savePrinter() }
    }

    private fun searchDevices() {
        // Both lists are cleared together so their indexes stay aligned for the new search.
        devices.clear()
        entities.clear()
        cdlDevices.setName("Dispositivos Bluetooth")
        cdlDevices.showDevicesList()
        cdlDevices.showLoading()
        // The old discovery is stopped first so only one listener feeds the lists.
        bluetooth?.cancel()
        bluetooth = BluetoothPrinterInstance(this, object : BluetoothPrinterInstance.BluetoothDevicePrinterListener {
            override fun onFoundDevice(bluetoothDevice: BluetoothDevice) {
                // A device reported twice with the same address is added once, so the list shows
                // no duplicate rows.
                if (devices.any { it.address == bluetoothDevice.address }) return
                devices.add(bluetoothDevice)
                // A device without a name is shown by its address.
                entities.add(PrinterSearchEntity().apply { name = bluetoothDevice.name ?: bluetoothDevice.address })
                cdlDevices.setData(entities)
            }

            override fun onFinishSearch() {
                cdlDevices.setData(entities)
            }

            override fun onStateChange(state: BluetoothPrinterInstance.BlueetoothPrinterState) {}
        })
        bluetooth?.doDiscovery()
    }

    private fun savePrinter() {
        // Validation stops at the first blank field, and the name is checked before the address.
        if (etePrinterName.text.isBlank()) {
            etePrinterName.error = "Ingrese el nombre"
            return
        }
        if (eteAddressPrinter.text.isBlank()) {
            eteAddressPrinter.error = "Ingrese la dirección"
            return
        }
        // When editing, the passed object is reused so its id is kept, which printerSuccess needs
        // to replace the stored entry instead of adding a second one.
        val data = printer ?: Printer()
        data.name = etePrinterName.text.toString().trim()
        data.addressDevices = eteAddressPrinter.text.toString().trim()
        if (nameDevices != null) data.nameDevices = nameDevices
        // Stored as a Long, the same form initUI compares against when the screen is reopened.
        data.typeConnection = (if (rbuBluetooth.isChecked) TicketGenerator.TYPE_PRINTER_BLUETOOTH else TicketGenerator.TYPE_PRINTER_ETHERNET).toLong()
        data.widthPaper = if (rbuPaper80.isChecked) TicketGenerator.TYPE_PAPER_80 else TicketGenerator.TYPE_PAPER_58
        data.mainPrinter = if (cboMainPrinter.isChecked) 1 else 0
        data.autoPrinter = if (cboAutoPrinter.isChecked) 1 else 0
        // Empty or non-numeric text gives a null area.
        data.areaId = eteAreaPrinter.text.toString().toIntOrNull()
        if (printer == null) presenter?.createPrinter(data, user?.tokenDevice as String)
        else presenter?.updatePrinter(data, user?.tokenDevice as String)
    }

    override fun showMessageRest(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun showLoading() {
        rlayLoading.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        rlayLoading.visibility = View.GONE
    }

    // Keeps the stored list in step: an edited printer replaces the entry with its id, a new one
    // is appended.
    override fun printerSuccess(obj: Any) {
        val saved = obj as Printer
        val printers = ArrayList<Printer>(PreferenceHelper().getPrinters(this) ?: emptyList())
        // Entries without an id never match. For stored ids [1, 2], a saved printer with id 2
        // gives index 1 and replaces that entry; id 5, or a null id, gives -1 and is appended as a
        // third entry.
        val index = printers.indexOfFirst { it.id != null && it.id == saved.id }
        if (index >= 0) printers[index] = saved else printers.add(saved)
        PreferenceHelper().savePrinters(this, printers)
        showMessageRest("Impresora guardada")
        onBackPressed()
    }

    override fun printerError() {
        showMessageRest("No se pudo guardar la impresora")
    }

    override fun deleteSuccess(obj: Any) {}

    override fun updatePrinterError() {
        showMessageRest(getString(R.string.error_update_printer))
    }
}
