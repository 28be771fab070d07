/*
 * Runs the cash-box screen, which shows either the open commands (selectOption 1) or the sales of
 * one day (selectOption 2); the two header tabs, pull-to-refresh and onResume switch between and
 * reload them. Requests go to CommandPresenter, which has this fragment attached as its view, and
 * the CommandView callbacks here fill the commands and sales lists and hand them to two
 * CommandsAdapter instances. Deleting an item runs across several calls: deleteItem stores the
 * pending item and its positions in fields, employeeSuccessful records who deleted it and sends
 * the delete, deleteFoodSuccess prints a kitchen ticket and reloads that command, and
 * updateCommand updates or removes its row. Kitchen tickets and sale reprints go over Bluetooth
 * when the printer's typeConnection is 1 and over LAN otherwise.
 */
package com.syravex.tumifood.app.ui.fragment

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.project.posandroid.data.entity.CommandEntity
import com.project.posandroid.data.entity.DataSendCreateSaleEntity
import com.project.posandroid.data.entity.EmployeesEntity
import com.project.posandroid.data.entity.FeatureEntity
import com.project.posandroid.data.entity.Printer
import com.project.posandroid.data.entity.ProductEntity
import com.project.posandroid.data.entity.TypePaymentEntity
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.R
import com.syravex.tumifood.TFApplication
import com.syravex.tumifood.app.ui.activity.CreateSaleFastActivity
import com.syravex.tumifood.app.ui.adapter.CommandsAdapter
import com.syravex.tumifood.app.ui.core.BaseFragment
import com.syravex.tumifood.presenter.CommandPresenter
import com.syravex.tumifood.utils.BluetoothPrinterInstance
import com.syravex.tumifood.utils.Constant
import com.syravex.tumifood.utils.CustomDialog
import com.syravex.tumifood.utils.DownloadImage
import com.syravex.tumifood.utils.EthernetPrinterInstance
import com.syravex.tumifood.utils.ShowMsg
import com.syravex.tumifood.utils.TicketGenerator
import com.syravex.tumifood.utils.Util
import com.syravex.tumifood.utils.UtilsBitmap
import com.syravex.tumifood.view.CommandView
import com.syravex.tumifood.view.ItemTouchView
import com.syravex.tumifood.view.LogoutView
import com.syravex.tumifood.view.OnDashboardListener
import kotlinx.android.synthetic.main.fragment_box.*

import java.util.Calendar

/**
 * Serves as the presenter's view, as the listener of both adapters, and as the callback target for
 * the sale, payment, filter and command dialogs and for the QR image download.
 */
class BoxFragment : BaseFragment(), CommandView, CommandsAdapter.CommandListener, CustomDialog.OnDialogCustomSale,
        CustomDialog.OnDialogCommands, CustomDialog.OnDialogFilter,
        DownloadImage.OnDownloadImageListener {

    /**
     * Created and attached in initUI, so every presenter call before initUI runs is a no-op
     * through the safe call.
     */
    internal var presenter: CommandPresenter? = null
    /**
     * Set in onAttach and cleared in onDetach; loading, drawer and similar host actions go through
     * it.
     */
    private var mListener: OnDashboardListener? = null
    /**
     * Open commands from the last commandSuccess, already without fully closed ones; the search
     * box and the status filter build sub-lists from it and never change it.
     */
    private var commands: ArrayList<CommandEntity> = arrayListOf()
    /**
     * Sales from the last salesSuccess; the payment-type spinner filters this list into the sales
     * adapter.
     */
    private var sales: ArrayList<CommandEntity> = arrayListOf()
    /**
     * Command id chosen in convertCommandToSale and sent to the sale screen as "id_document"; -1
     * until a command is converted.
     */
    private var documentId: Int = -1
    private var token: String? = null
    /**
     * Query date passed to saleDocuments and to the sales adapter, in year-month-day form with
     * dashes.
     */
    private var initDate: String? = Util.dateToday()
    /**
     * Date printed on reprinted sale tickets, in day/month/year form with slashes; it is the first
     * space-separated token of dateTodayTicket.
     */
    private var oldDate: String? = Util.dateTodayTicket().split(" ")[0]
    /**
     * 1 while commands are shown and 2 while sales are shown; it decides whether the filter button
     * opens the date picker or the status filter.
     */
    private var viewSale = 1
    private var deletedByWaiterName: String? = null
    private var additionalsName: String = ""
    private var adapterCommand: CommandsAdapter? = null
    /**
     * One-based document type picked in onOpenPaymentOption and forwarded as "type_document".
     */
    private var typeDocument: Int = 0
    private var saleSelect: CommandEntity = CommandEntity()
    /**
     * Printer used by the print call in progress; reprintSale and every printCook loop pass
     * overwrite it, and printByLAN reads its address.
     */
    private var printer: Printer? = null
    /**
     * Taken from the first company setting's isPreOrder and copied to both adapters.
     */
    private var order = false
    private var adapterSale: CommandsAdapter? = null
    internal var ticketGenerator = TicketGenerator()
    internal var foodCommentary = ""
    private var bitmapQr: Bitmap? = null
    private var bitmapLogo: Bitmap? = null
    internal var user: UserEntity? = null
    /**
     * Sale cancelled through cancelSale; salesSuccess prints its kitchen ticket on the next sales
     * load and then clears it.
     */
    private var commandCanceled: CommandEntity? = null
    /**
     * Pending deletion state. deleteItem fills these four fields, employeeSuccessful consumes them
     * and deleteFoodSuccess and updateCommand read foodDeleted, so they must be set before the
     * employee callback arrives.
     */
    private var foodDeleted: CommandEntity.ItemProduct? = null
    private var commandFoodList: List<CommandEntity.ItemProduct>? = null
    private var foodPositionItem = -1
    private var globalPosCommand = -1

    /**
     * Tab to reload on resume, refresh and after cancellations or resends: 1 for commands, 2 for
     * sales.
     */
    private var selectOption = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_box, container, false)
    }

    /**
     * Runs after the view exists, so the synthetic view references used by initUI are available
     * here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUI()
        bluetoothPrinterInstance = TFApplication().getInstance()!!.getbluetoothPrinterInstance()

        // The payment-type spinner is filled only when Util.logout reports logoutSuccessful
        // through this callback.
        Util.logout(activity as Activity, object : LogoutView {
            override fun logoutSuccessful() {
                loadSpnTypePayment()
            }
        })
    }

    /**
     * Fails fast when the host activity does not implement OnDashboardListener, because drawer and
     * loading actions depend on it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnDashboardListener) {
            mListener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    /**
     * initUI ends by calling loadListSales, which sets selectOption to 2, so the first resume
     * loads the sales list rather than the commands.
     */
    override fun onResume() {
        super.onResume()

        if (selectOption == 1) {
            loadListComands()
        }
        if (selectOption == 2) {
            loadListSales()
        }
    }

    /**
     * Reads the saved session, wires presenter, lists, adapters and listeners, then saves the
     * session back. user!! means a session must already exist when the fragment starts.
     */
    private fun initUI() {
        val preferenceHelper = PreferenceHelper()
        user = preferenceHelper.getUserSession(activity)
        token = user?.tokenDevice
        user!!.pathLogo?.let {
            bitmapLogo = UtilsBitmap.getBitmapPath(it)
        }

        presenter = CommandPresenter()
        presenter?.attachedView(this)

        // When several categories have additional set to 1, the name of the last one is kept.
        for (item in preferenceHelper.getCategory(activity)) {
            if (item.additional == 1) {
                additionalsName = item.name
            }
        }

        // Only the first company setting is read, and isPreOrder!! requires it to be set.
        user?.companySettings.let {
            if (it != null) {
                val company = it.first()
                order = company.isPreOrder!!
            }
        }



        PreferenceHelper().saveUserSession(activity, user)

        if (user?.roleId == Constant.ROLE_MOZO) {
            llaCommandSales.visibility = View.GONE
        }

        loadListSales()

        eteSearchToolbarBox.visibility = View.GONE

        llaCommandSales.visibility = View.GONE

        // Pull-to-refresh reloads whichever tab selectOption marks; the success and error
        // callbacks stop the spinner.
        srlList.setOnRefreshListener {

            if (selectOption == 1) {
                loadListComands()
            }
            if (selectOption == 2) {
                loadListSales()
            }
        }

        rviCommands.layoutManager = LinearLayoutManager(activity)
        rviSales.layoutManager = LinearLayoutManager(activity)
        // A cache size this large keeps every sales row's view bound instead of recycling it.
        rviSales.setItemViewCacheSize(10000)

        mListener?.closeDrawer()

        btnMenu.setOnClickListener {
            mListener?.openDrawer()
        }

        // Both adapters share an ItemTouchImpl, so a resend triggered from either list goes
        // through the same presenter call.
        adapterCommand = CommandsAdapter(false, ItemTouchImpl())

        // The ROLE_MOZO role cannot pay commands from the list.
        if (user?.roleId == Constant.ROLE_MOZO) {
            adapterCommand?.hidePayCommand = true
        }

        adapterSale = CommandsAdapter(true, ItemTouchImpl())

        tviCommands.setOnClickListener {
            loadListComands()
        }

        tviSales.setOnClickListener {
            loadListSales()
        }

        // On the sales tab the button opens the date picker. On the commands tab its tag toggles:
        // a null tag becomes 1, the icon turns active and the status dialog opens; a second tap
        // clears the tag and the icon. filterCommand also resets the tag after a choice.
        filterCommands.setOnClickListener {
            if (viewSale == 2) {
                datePicker()
            } else {
                if (filterCommands.tag == null) {
                    filterCommands.tag = 1
                    filterCommands.setImageResource(R.drawable.ic_items_caja_filtra_act)
                    dialogFilterCommand()
                } else {
                    filterCommands.tag = null
                    filterCommands.setImageResource(R.drawable.ic_items_caja_filtra_dsact)
                }
            }
        }

        // Position 0 is the "all" entry that loadSpnTypePayment inserts at index 0, so it shows
        // every sale. Any other position keeps the sales whose saleTypePaymentId equals the
        // selected entry's id as text.
        spiTypePayment.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val saleList = if (position == 0) sales else ArrayList(sales.filter {
                    it.saleTypePaymentId == (parent?.selectedItem as TypePaymentEntity).id.toString()
                })
                var total = 0f
                saleList.forEach {
                    // Only sales that are not cancelled and have no cash-desk closing id count.
                    // Example: amounts 10, 5 cancelled and 7 already closed give a total of 10.
                    if (it.saleStateId!!.toInt() != Constant.SALE_CANCELED.toInt() && it.sal_cash_desk_closing_id == null) {
                        total += it?.amount!!.toFloat()
                    }
                }

                saleTotal.text = Util.formatDecimalWithSign(total)
                adapterSale?.commands = saleList
                adapterSale?.notifyDataSetChanged()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        eteSearchToolbarBox.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Matches the typed text anywhere in tableCode, ignoring case; clearing the text
                // brings back the full commands list. A command with a null tableCode throws here.
                val list = if (p0!!.isNotEmpty()) ArrayList(commands.filter {
                    it.tableCode!!.toUpperCase().contains(p0.toString().toUpperCase())
                }) else commands

                adapterCommand?.commands = list
                adapterCommand?.notifyDataSetChanged()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
            }
        })
    }

    /**
     * Sends nothing unless both the warehouse id and the token are set; the result arrives in
     * salesSuccess or salesError.
     */
    private fun loadSale() {
        user?.warWarehousesId?.let {
            token?.let {
                presenter?.saleDocuments(token!!, initDate!!, user?.warWarehousesId!!)
            }
        }
    }

    /**
     * Switches the screen to the commands tab and requests the list; commandSuccess or
     * commandError fills it.
     */
    private fun loadListComands() {
        rlaTypePayment.visibility = View.GONE
        viewTotalSale.visibility = View.GONE
        rviCommands.visibility = View.VISIBLE
        rviSales.visibility = View.GONE
        viewSale = 1
        selectedHeader(tviCommands)
        token?.let {
            presenter?.getCommand(it, user?.warWarehousesId!!)
        }

        selectOption = 1
    }

    /**
     * Resets both oldDate and initDate to today, so the ticket date and the sales query date
     * stay on the same day.
     */
    private fun loadListSales() {
        rlaTypePayment.visibility = View.VISIBLE
        oldDate = Util.dateTodayTicket().split(" ")[0]
        initDate = Util.dateToday()
        rviSales.visibility = View.VISIBLE
        rviCommands.visibility = View.GONE
        viewSale = 2
        selectedHeader(tviSales)
        loadSale()

        selectOption = 2
    }

    /**
     * The picker opens on today, and maxDate set one second before now blocks future days. The
     * month from the picker is zero-based, so pMonth 2 is written as month 3 in both date strings
     * before the sales are reloaded.
     */
    private fun datePicker() {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        val datePickerDialog = DatePickerDialog(activity!!, DatePickerDialog.OnDateSetListener { _, pYear, pMonth, pDayOfMonth ->
            oldDate = Util.monthFormatter(pDayOfMonth) + "/" + Util.monthFormatter(pMonth + 1) + "/" + pYear.toString()
            initDate = pYear.toString() + "-" + Util.monthFormatter(pMonth + 1) + "-" + Util.monthFormatter(pDayOfMonth)
            loadSale()
        }, year, month, day)
        val datePicker = datePickerDialog.datePicker
        datePicker.maxDate = System.currentTimeMillis() - 1000
        datePickerDialog.show()
    }

    private fun dialogFilterCommand() {
        CustomDialog.createFilterCommand(activity, this).show()
    }

    /**
     * Paints both tabs as unselected, white text on red, then paints the given one black on white.
     */
    private fun selectedHeader(view: TextView) {
        tviCommands.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorWhite))
        tviCommands.setBackgroundResource(R.color.colorRed1)
        tviSales.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorWhite))
        tviSales.setBackgroundResource(R.color.colorRed1)

        view.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorBlack))
        view.setBackgroundResource(R.color.colorWhite)
    }

    /**
     * Any failure while showing the message is swallowed, so a callback that arrives after detach
     * does not crash.
     */
    override fun showMessage(message: String) {
        try {
            if (activity != null) {
                Util.showMessage(activity, message)
            }
        } catch (ex: Exception) {
        }
    }

    /**
     * After a successful resend the current tab is reloaded so the row shows its new state.
     */
    override fun successResendSaleSunat(data: Any) {
        showMessage("Comprobante reenviado correctamente.")

        if (selectOption == 1) {
            loadListComands()
        }
        if (selectOption == 2) {
            loadListSales()
        }
    }

    override fun errorResendSaleSunat(message: String) {
        showMessage(message)
    }

    /**
     * Commands whose totalItems equals closureItems are dropped. Example: totalItems 4 and
     * closureItems 4 means the command is hidden; 4 and 3 keeps it. The catch also hides any cast
     * or view error.
     */
    override fun commandSuccess(data: Any) {
        srlList.isRefreshing = false
        loadSpnTypePayment()
        try {
            val dataEntity: ArrayList<CommandEntity> = data as ArrayList<CommandEntity>
            if (dataEntity.isNotEmpty()) {
                messageData.visibility = View.GONE
                rviCommands.visibility = View.VISIBLE
                commands = ArrayList(dataEntity.filter { it.totalItems != it.closureItems })
                commands()
            } else {
                messageData.visibility = View.VISIBLE
                rviCommands.visibility = View.GONE
            }
        } catch (ex: Exception) {
        }
    }

    override fun commandError() {
        try {
            showMessage(requireContext().getString(R.string.MESSAGE_ERROR))
            messageData.visibility = View.VISIBLE
            rviCommands.visibility = View.GONE
        } catch (ex: Exception) {
        }
    }

    private fun loadData() {
        presenter?.getCommand(token!!, user!!.warWarehousesId)
    }

    /**
     * Reads the type list from a fresh session read, then puts an all-types entry first with no id
     * set and a mixed-payment entry with id 5 last; the spinner listener relies on the all-types
     * entry being at position 0.
     */
    private fun loadSpnTypePayment() {
        val u = PreferenceHelper().getUserSession(this.context)
        val listTypePaymentEntity = u.typePayments
        val typePaymentEntity0 = TypePaymentEntity()
        typePaymentEntity0.name = "TODOS LOS TIPOS DE PAGO"
        listTypePaymentEntity.add(0, typePaymentEntity0)

        val item = TypePaymentEntity()
        item.name = "PAGO MIXTO"
        item.id = 5
        listTypePaymentEntity.add(item)

        val typePaymentsAdapter = ArrayAdapter(this.context, android.R.layout.simple_spinner_item, listTypePaymentEntity)
        typePaymentsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spiTypePayment.adapter = typePaymentsAdapter
    }

    /**
     * Rebinds the commands adapter to the full list with this fragment as listener and the
     * commands view type.
     */
    private fun commands() {
        adapterCommand?.commands = commands
        adapterCommand?.mListener = this
        adapterCommand?.order = order
        adapterCommand?.typeView = Constant.VIEW_COMMANDS
        rviCommands.adapter = adapterCommand
    }

    /**
     * The sales adapter gets initDate as its cancel date, so initDate must be non-null here.
     */
    private fun sales() {
        adapterSale?.dateCancelSale = initDate!!
        adapterSale?.commands = sales
        adapterSale?.mListener = this
        adapterSale?.order = order
        adapterSale?.typeView = Constant.VIEW_SALES
        rviSales.adapter = adapterSale
    }

    override fun hideLoading() {
        mListener?.hideLoading()
    }

    override fun showLoading() {
        mListener?.showLoading()
    }

    /**
     * Redraws the row at position so the item whose delete failed is shown again.
     */
    override fun deleteError(position: Int) {
        showMessage(getString(R.string.message_no_delete_item))
        adapterCommand?.notifyItemChanged(position)
    }

    /**
     * Saves the item, the command's item list and both positions in fields for the employee
     * callback, then asks for confirmation. The text differs when countItems is 1, which suggests
     * the whole command goes with its last item. Cancelling the dialog redraws the list through
     * cancelDeleteFood.
     */
    override fun deleteItem(o: Any, list: Any, posFood: Int, posCommand: Int, countItems: Int) {
        val foodsList: ArrayList<CommandEntity.ItemProduct> = list as java.util.ArrayList<CommandEntity.ItemProduct>
        val foodDeleted: CommandEntity.ItemProduct = o as CommandEntity.ItemProduct

        this.foodDeleted = foodDeleted
        this.commandFoodList = foodsList

        val message = if (countItems > 1) getString(R.string.message_delete_item) else getString(R.string.message_command_delete_item)

        this.foodPositionItem = posFood
        this.globalPosCommand = posCommand

        val dialog = CustomDialog(DeleteItemDialogListener(this, foodDeleted, kotlin.jvm.internal.Ref.ObjectRef<ArrayList<CommandEntity.ItemProduct>>().apply { element = foodsList }, posFood, posCommand)).createCustomDialog("", message, this.context, 0, true, true)
        dialog.setOnCancelListener {
            cancelDeleteFood(posFood, posCommand)
        }
        dialog.show()
    }

    /**
     * Prints a kitchen ticket with only the deleted item, as a copy with the deleting employee's
     * name, then asks for the updated command, which comes back in updateCommand. The size check
     * skips both steps when posCommand is past the end of the list.
     */
    override fun deleteFoodSuccess(position: Int, posCommand: Int, data: Any) {
        srlList.isRefreshing = false
        loadSpnTypePayment()
        if (commands.size > posCommand) {
            val c = commands[posCommand]
            val list: ArrayList<CommandEntity.ItemProduct> = arrayListOf()
            list.add(foodDeleted!!)
            printCook(c, true, false, list, deletedByWaiterName)
            presenter?.commandById(this.user?.tokenDevice.toString(), c.id!!, posCommand, user!!.warWarehousesId)
        }
    }

    override fun salesError() {
        showMessage(getString(R.string.message_error_sales))
        messageData.visibility = View.VISIBLE
        viewTotalSale.visibility = View.GONE
        rviSales.visibility = View.GONE
    }

    /**
     * A cancellation stored by cancelSale is printed here once the sales arrive, then cleared so
     * later loads do not print it again.
     */
    override fun salesSuccess(data: Any) {
        loadSpnTypePayment()
        srlList.isRefreshing = false
        val dataEntity: ArrayList<CommandEntity> = data as ArrayList<CommandEntity>
        if (dataEntity.isNotEmpty()) {
            if (commandCanceled != null) {
                printCook(commandCanceled!!, true, false)
                commandCanceled = null
            }

            if (messageData != null) {
                messageData.visibility = View.GONE
            }

            rviSales.visibility = View.VISIBLE
            // The total bar is shown only when the sales tab is active, since this callback can
            // also follow a load started from the commands tab.
            if (selectOption == 2) {
                viewTotalSale.visibility = View.VISIBLE
            }
            sales = dataEntity
            var total = 0f

            sales.forEach {
                // Applies the same rule as the spinner filter: cancelled sales and sales with a
                // cash-desk closing id are left out of the total.
                if (it.saleStateId != Constant.SALE_CANCELED && it.sal_cash_desk_closing_id == null) {
                    total += it?.amount!!.toFloat()
                }
            }

            saleTotal.text = Util.formatDecimalWithSign(total)
            sales()
        } else {
            messageData.visibility = View.VISIBLE
            rviSales.visibility = View.GONE
            viewTotalSale.visibility = View.GONE
        }
    }

    /**
     * Turns the command's items into products priced with the user's price list and saves them in
     * the session for the sale screen. The position argument is compared with command ids, and
     * that id becomes documentId. An empty item list stops here with a message.
     */
    override fun convertCommandToSale(data: Any, position: Int) {
        val list: ArrayList<CommandEntity.ItemProduct> = data as java.util.ArrayList<CommandEntity.ItemProduct>
        val productList: ArrayList<ProductEntity> = arrayListOf()

        val printList = user?.priceList?.id.toString()
        for (item in list) {
            productList.add(Util.convertToProductEntity(item, printList))
        }

        if (productList.size > 0) {
            user?.productList = productList
            user?.nameTable = commands.firstOrNull { it.id == position }?.tableCode
            PreferenceHelper().saveUserSession(activity, user)
            documentId = position
            CustomDialog.createCustomOptionSale(activity, this).show()
        } else {
            showMessage(getString(R.string.message_selection_product))
        }
    }

    /**
     * typeSale is one-based. Type 1 reads element 0 of type_documents as the dialog title.
     */
    override fun onOpenPaymentOption(typeSale: Any?) {
        typeDocument = typeSale as Int
        val dialog = CustomDialog.createCustomOptionPayment(activity, this, resources.getStringArray(R.array.type_documents)[typeDocument - 1])
        dialog?.show()
    }

    /**
     * Opens the quick-sale screen with documentId and typeDocument from the earlier steps; if
     * convertCommandToSale or onOpenPaymentOption has not run, -1 and 0 are sent instead.
     */
    override fun onSuccessSale(data: Any?) {
        srlList.isRefreshing = false
        loadSpnTypePayment()
        var listTypePaymentEntity: ArrayList<TypePaymentEntity>? = arrayListOf()
        listTypePaymentEntity = data as ArrayList<TypePaymentEntity>
        val bundle = Bundle()
        bundle.putBoolean("IS_COMMAND", true)
        bundle.putInt("type_document", typeDocument)
        bundle.putInt("id_document", documentId)
        bundle.putInt("quotation", Constant.CONVERT_QUOTATION)
        val dataSendCreateSaleEntity = DataSendCreateSaleEntity()
        dataSendCreateSaleEntity.typePaymentEntityArrayList = listTypePaymentEntity
        bundle.putSerializable("mode_payment", dataSendCreateSaleEntity)
        bundle.putInt("init_fragment", 1)
        nextData(CreateSaleFastActivity::class.java, bundle, true)
    }

    override fun deleteFood(food: CommandEntity.ItemProduct?, posFood: Int, posCommand: Int) {
        if (food != null) {
            presenter?.deleteFood(this.user?.tokenDevice.toString(), food, posFood, posCommand)
        }
    }

    /**
     * For a combo, each component is marked deleted with the combo item's deletedBy and sent
     * before the combo itself. For each component, last() picks the newest item in list with the
     * same product that is in a combo and not yet deleted, and it throws when none matches.
     */
    fun deleteFood(food: CommandEntity.ItemProduct?, list: List<CommandEntity.ItemProduct>, posFood: Int, posCommand: Int) {
        if (food != null) {
            if (food.productCombo != null && food.productCombo.size > 0) {
                for (item in food.productCombo) {
                    val comboItem = list.filter {
                        (it.warProductId == item.productIdPerCombo) && it.deletedBy == 0 && it.isInCombo == 1
                    }.last()

                    comboItem.commentary = "Se eliminó el combo y se elimina este producto"
                    comboItem.deletedBy = food.deletedBy
                    presenter?.deleteFoodCombo(this.user?.tokenDevice!!, comboItem, false)
                }
            }

            presenter?.deleteFood(this.user?.tokenDevice.toString(), food, posFood, posCommand)
        }
    }

    /**
     * Only the nested item adapter is redrawn, which brings back the item that was offered for
     * deletion.
     */
    override fun cancelDeleteFood(posFood: Int, posCommand: Int) {
        adapterCommand?.adapter?.notifyDataSetChanged()
    }

    /**
     * Keeps the row if any item in the returned command is still active; otherwise the command is
     * removed. Example: all items with flagActive 0 remove the command at position.
     */
    override fun updateCommand(data: Any, position: Int) {
        val listCommand: ArrayList<CommandEntity> = data as ArrayList<CommandEntity>
        val list: ArrayList<CommandEntity.ItemProduct> = arrayListOf()
        list.add(foodDeleted!!)

        var active = false

        listCommand.forEach { e ->
            e.items!!.forEach { i ->
                if (i.flagActive == 1) {
                    active = true
                }
            }
        }

        if (active) {
            adapterCommand?.updateCommand(position, listCommand.first())
        } else {
            adapterCommand?.removedCommand(position)
        }
    }

    override fun errorUpdate() {
        showMessage(getString(R.string.message_error_update_command))
    }

    private var bluetoothPrinterInstance: BluetoothPrinterInstance? = null

    /**
     * Kitchen variant: sends the text with the user's font size flag when Bluetooth is on,
     * otherwise asks the user to turn Bluetooth on.
     */
    private fun printTicketBluetooth(receipt: String, isCopy: Boolean, isKitchen: Boolean, typePaper: Int) {
        if (bluetoothPrinterInstance?.isBluetoothActive as Boolean) {
            bluetoothPrinterInstance?.printMessageBox(receipt, isCopy, isKitchen, typePaper, user!!.flagSizeFont)
        } else {
            CustomDialog(EnableBluetoothDialogListener(this))
                    .createCustomDialog(getString(R.string.app_name), getString(R.string.active_bluetooh), activity, -1, true, true).show()
        }
    }

    /**
     * Receipt variant: prints with the QR and logo images, but without the font size flag.
     */
    fun printTicketBluetooth(receipt: String, isCopy: Boolean, bitmapQR: Bitmap?, bitmapLogo: Bitmap?, typePaper: Int) {
        if (bluetoothPrinterInstance?.isBluetoothActive as Boolean) {
            bluetoothPrinterInstance?.printMessageBoxLogo(receipt, isCopy, bitmapQR, bitmapLogo, typePaper)
        } else {
            CustomDialog(EnableBluetoothDialogListener2(this))
                    .createCustomDialog(getString(R.string.app_name), getString(R.string.active_bluetooh), activity, -1, true, true).show()
        }
    }

    /**
     * Reprint text kept from reprintSale until the QR download callbacks print it.
     */
    private var printTicketSale: String? = null

    /**
     * Uses the first printer flagged as mainPrinter and reprints the sale with oldDate and the
     * waiter names.
     */
    override fun reprintSale(data: Any) {
        saleSelect = data as CommandEntity
        val printerList = PreferenceHelper().getPrinters(this.context)

        for (item in printerList) {
            if (item.mainPrinter == 1) {
                printer = item
                break
            }
        }

        if (printer != null) {
            ticketGenerator.typePrinter = printer?.typeConnection!!.toInt()
            ticketGenerator.typePaper = printer?.widthPaper!!
            val c = saleSelect
            val typeDoc = c.typeDocumentCode
            printTicketSale = ticketGenerator.ticketRePrintSaleDocument(typeDoc, activity, c, oldDate, getWaiterNames(c), user?.printMessage)

            // The base comes from the posandroid.qr.url system property, with a fallback when it
            // is unset; sale fields are added as query parameters, and a null hash is sent as the
            // text "null".
            val urlQR = System.getProperty("posandroid.qr.url", "https://receipts.example/") + "qr-code-by-params?sale_id=" +
                    c.id + "&ruc_emisor=" + c.customerRuc +
                    "&tipo_doc_cliente=" + c.customerFlagTypePerson + "&serie=" + c.serie +
                    "&igv=" + c.taxes + "&total=" + c.amount + "&fecha=" + c.createAt +
                    "&tipo_doc_cliente=" + c.customerFlagTypePerson + "&doc_cliente=" + c.customerRuc +
                    "&hash=" + (if (c.hash != null) c.hash else "null")

            Log.i("URL - QR", urlQR)

            // Documents with a null type or type NVT print at once with no QR. Every other type
            // first downloads the QR, and onDownloadImageSuccess or onDownloadImageError prints.
            if (c.typeDocumentCode == null || c.typeDocumentCode == "NVT") { // Nota de venta
                printTicketSale?.let {
                    Log.i("PRINTER ", "PRINTER - 1")
                    try {
                        if (printer?.typeConnection == 1L) {
                            printTicketBluetooth(it, false, null, bitmapLogo, printer?.widthPaper!!)
                        } else {
                            printByLAN(it, saleSelect, null, bitmapLogo, false, printer?.widthPaper!!)
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            } else {
                val downloadImage = DownloadImage()
                downloadImage.downloadImage(urlQR, rlayLoading, this, -1)
            }
        } else {
            Util.showMessage(activity, "No existe impresora conectada")
        }
    }

    /**
     * On failure the ticket is still printed, with whatever bitmapQr holds from an earlier
     * download.
     */
    override fun onDownloadImageError(index: Int) {
        printTicketSale?.let {
            if (printer?.typeConnection == 1L) {
                printTicketBluetooth(it, false, bitmapQr!!, bitmapLogo!!, printer?.widthPaper!!)
            } else {
                printByLAN(it, saleSelect, bitmapQr, bitmapLogo, false, printer?.widthPaper!!)
            }
        }
    }

    override fun onDownloadImageSuccess(index: Int, bitmap: Bitmap) {
        Log.i("PRINTER ", "PRINTER - 6")
        bitmapQr = bitmap
        printTicketSale?.let {
            if (printer?.typeConnection == 1L) {
                Log.i("PRINTER ", "PRINTER - 7" + bitmapLogo)
                printTicketBluetooth(it, false, bitmapQr, bitmapLogo, printer?.widthPaper!!)
            } else {
                printByLAN(it, saleSelect, bitmapQr, bitmapLogo, false, printer?.widthPaper!!)
            }
        }
    }

    override fun printCook(data: Any) {
        val sale = data as CommandEntity
        printCook(sale, false, false, sale.items, getWaiterNames(sale))
    }

    /**
     * Lists each employee who created or deleted an item, once per employee id and in first-seen
     * order, and then removes the leading ", ". Example: items created by 3 and 4 and one deleted
     * by 3 give the names of 3 and 4 only.
     */
    fun getWaiterNames(sale: CommandEntity): String {
        val listId = ArrayList<Int>()
        var waiterNames = ""

        sale.items!!.forEach {
            if (it.createdBy != 0 && !listId.contains(it.createdBy)) {
                listId.add(it.createdBy!!)
                waiterNames += ", " + it.employeeCName + " " + it.employeeCLastname
            }

            if (it.deletedBy != 0 && !listId.contains(it.deletedBy)) {
                listId.add(it.deletedBy!!)
                waiterNames += ", " + it.employeeDName + " " + it.employeeDLastname
            }
        }

        if (waiterNames.isNotEmpty()) {
            waiterNames = waiterNames.substring(2)
        }
        return waiterNames
    }

    fun printCook(data: Any, isCopy: Boolean) {
        val sale = data as CommandEntity
        printCook(sale, isCopy, false, sale.items, "")
    }

    fun printCook(data: Any, isCopy: Boolean, allTicket: Boolean) {
        val sale = data as CommandEntity
        printCook(sale, isCopy, allTicket, sale.items, "")
    }

    /**
     * With area printers each printer gets only items of its area. Without them only the first
     * main printer prints. cont is true for a cancelled sale or a copy, and it picks the ANULADO
     * header.
     */
    fun printCook(sale: CommandEntity, isCopy: Boolean, allTicket: Boolean, items: MutableList<CommandEntity.ItemProduct>, waiterName: String?) {
        val cont = if (sale.saleStateId == Constant.SALE_CANCELED) true else isCopy

        var printerList = PreferenceHelper().getPrinters(this.context)

        val areaPrinters = user!!.areaPrinters

        var printedOnce = false

        // A non-empty areaPrinters list switches the whole loop to area mode. The name does not
        // mean anything was printed before. A null areaPrinters uses the stored printers.
        val alreadyPrinted = (areaPrinters?.size ?: 0) > 0

        if (alreadyPrinted) {
            printerList = user!!.areaPrinters!!
        }

        for (item in printerList) {
            printer = item

            // Without area printers only the main printer is used, and only once
            if (!alreadyPrinted) {
                if (!(item.mainPrinter == 1) || printedOnce)
                    continue
            }

            ticketGenerator.typePrinter = printer?.typeConnection!!.toInt()
            ticketGenerator.typePaper = printer?.widthPaper!!

            // Every sale reaching this point needs at least one client in dataClient.
            val client = sale.dataClient[0]
            var nameClient = client.name

            // The anonymous client name is shown as CLIENTE on the ticket.
            if (nameClient.equals("Anónimo", ignoreCase = true)) {
                nameClient = "CLIENTE"
            }

            val billingsList: ArrayList<ProductEntity> = ArrayList()

            val userIdConsumer: ArrayList<Int> = ArrayList()
            var mNameUser = ""

            if (items != null) {
                for (item2 in items) {
                    // mNameUser collects each creator name once, but the ticket is built with
                    // waiterName.
                    if (!userIdConsumer.contains(item2.createdBy)) {
                        userIdConsumer.add(item2.createdBy!!)
                        mNameUser += item2.createdByName
                    }
                }
            }

            for (item2 in items) {
                if (alreadyPrinted) {
                    if (item2.areaId != printer!!.areaId)
                        continue
                }

                // && binds tighter than ||. A non-copy skips inactive items. A copy with allTicket
                // skips active items. A copy without allTicket keeps all items, which is how the
                // single deleted item reaches the ticket.
                if ((isCopy && item2.flagActive == 1) && allTicket || (!isCopy && item2.flagActive == 0))
                    continue

                val product = ProductEntity()
                product.name = item2.name
                product.flagActive = item2.flagActive!!
                product.quantity = item2.quantity
                val dataOrder = item2.dataOrder

                if (dataOrder != null) {
                    val additionals = ArrayList<ProductEntity>()
                    val type = ArrayList<FeatureEntity>()
                    product.commentary = dataOrder.comment
                    if (dataOrder.additional.isNotEmpty()) {
                        for (item3 in dataOrder.additional) {
                            val products = ProductEntity()
                            products.name = item3.name
                            products.quantity = item3.quantity
                            additionals.add(products)
                        }
                    }

                    if (dataOrder.features.isNotEmpty()) {
                        for (item3 in dataOrder.features) {
                            val features = FeatureEntity()
                            features.name = item3.name
                            features.value = item3.value.toString()
                            type.add(features)
                        }
                    }

                    product.additionals = additionals
                    product.features = type
                }
                billingsList.add(product)
            }
            // A serie containing C gets a "(Comanda)" header. Other series print the table number
            // on the copy header but not on the cancelled one.
            val printTicket = if (sale.serie!!.contains("C", ignoreCase = true)) {
                if (cont) {
                    ticketGenerator.ticketCook("(Comanda) Pedido #${sale.number} - ANULADO", nameClient, billingsList,
                            Util.convertDate(sale.createAt), waiterName)
                } else {
                    ticketGenerator.ticketCook("(Comanda) Pedido #${sale.number} - COPIA", nameClient, billingsList,
                            Util.convertDate(sale.createAt), waiterName)
                }
            } else {
                if (cont) {
                    ticketGenerator.ticketCook("Pedido #${sale.number} - ANULADO", nameClient, billingsList,
                            Util.convertDate(sale.createAt), waiterName)
                } else {
                    ticketGenerator.ticketCook("(Cobrada) Mesa #${sale.tableCode} Pedido #${sale.number} - COPIA", nameClient, billingsList,
                            Util.convertDate(sale.createAt), waiterName)
                }
            }

            // A printer whose area has no matching items gets nothing; printedOnce is set after
            // every pass, printed or not.
            if (billingsList.size > 0) {
                if (printer?.typeConnection == 1L) {
                    printTicketBluetooth(printTicket, cont, true, printer?.widthPaper!!)
                } else {
                    printByLAN(printTicket, sale, null, null, cont, true, true, printer?.widthPaper!!)
                }
            }

            printedOnce = true
        }
    }

    /**
     * Status 0 keeps the list as it is shown; any other status shows only commands with that
     * quotationStatus. Either way the filter button goes back to inactive.
     */
    override fun filterCommand(status: Int) {
        if (status != 0) {
            val list = ArrayList(commands.filter {
                it.quotationStatus == status
            })
            adapterCommand?.commands = list
            adapterCommand?.notifyDataSetChanged()
        }

        filterCommands.tag = null
        filterCommands.setImageResource(R.drawable.ic_items_caja_filtra_dsact)
    }

    /**
     * Asks for a cancellation reason. On accept it stores the sale so salesSuccess can print the
     * cancellation ticket, and sends the reason to the presenter.
     */
    override fun cancelSale(data: Any) {
        val listCommand: CommandEntity = data as CommandEntity

        CustomDialog(object : CustomDialog.OnDialogObjectListener {
            override fun onCancelDialog(o: Any?) {}

            override fun onAcceptDialog(o: Any?) {
                val content = o.toString()
                commandCanceled = listCommand
                presenter?.cancelSale(token!!, listCommand.id!!, content)
            }
        }).createObjectDialog("", getString(R.string.motivo_de_anulacion), context, 0
                , true, false).show()
    }

    /**
     * Clears the sales list before reloading so stale totals are not shown while the request runs.
     */
    override fun cancelSuccess() {
        srlList.isRefreshing = false
        loadSpnTypePayment()
        sales.clear()

        if (selectOption == 1) {
            loadListComands()
        }
        if (selectOption == 2) {
            loadListSales()
        }
    }

    override fun errorCancel() {
        showMessage(getString(R.string.message_error_cancel_sale))
    }

    /**
     * Sends false for both isAnull and isCopy.
     */
    private fun printByLAN(receipt: String, sale: CommandEntity, bitmapQR: Bitmap?, bitmapLogo: Bitmap?, isKitchen: Boolean,
                           typePaper: Int) {
        printByLAN(receipt, sale, bitmapQR, bitmapLogo, false, false, isKitchen, typePaper)
    }

    /**
     * Sends the receipt to the printer's address. When initializeObject fails nothing is printed
     * and a connection message is shown. The table number is set only for a non-empty tableCode.
     */
    private fun printByLAN(receipt: String, sale: CommandEntity, bitmapQR: Bitmap?, bitmapLogo: Bitmap?, isAnull: Boolean, isCopy: Boolean, isKitchen: Boolean,
                           typePaper: Int) {
        val ticket = receipt + "\n"
        print(ticket)
        val instance = EthernetPrinterInstance(context)
        instance.setIp(printer?.addressDevices)// seteamos ip de impresora
        val resultado = instance.initializeObject(0, 0)
        if (resultado) {
            if (sale.tableCode != null && sale.tableCode != "") {
                instance.setNumTable("Mesa #" + sale.tableCode!!)
            }
            instance.setReceipt(receipt, bitmapQR, bitmapLogo, isKitchen, typePaper, user!!.flagSizeFont)
            instance.runPrintReceiptSequence(isAnull, isCopy, isKitchen)
        } else {
            ShowMsg.showMsg("No se pudo vincular con la impresora, verifique su conexión.", context)
        }
    }

    inner class ItemTouchImpl : ItemTouchView {
        override fun isSwipeEnabled(enabled: Boolean) {

        }

        /**
         * Refreshes the token from the session user before resending, then successResendSaleSunat
         * or errorResendSaleSunat reports back.
         */
        override fun resendSaleSunat(idsale: Int) {
            this@BoxFragment.token = this@BoxFragment.user?.tokenDevice
            presenter!!.resendSaleSunat(this@BoxFragment.token!!, idsale)
        }
    }

    /**
     * The chosen employee becomes deletedBy, and the comment in foodCommentary is attached before
     * the delete goes out. commandFoodList!! requires that deleteItem has run first.
     */
    override fun employeeSuccessful(any: Any) {
        srlList.isRefreshing = false
        val employeesEntity: EmployeesEntity = any as EmployeesEntity
        this.foodDeleted?.commentary = this.foodCommentary
        this.foodDeleted?.deletedBy = employeesEntity.id
        this.deletedByWaiterName = employeesEntity.name + " " + employeesEntity.lastname
        deleteFood(this.foodDeleted, this.commandFoodList!!, this.foodPositionItem, this.globalPosCommand)
    }

    /**
     * Redraws the items so the item is shown again when no employee was confirmed.
     */
    override fun employeeUnsuccessful(any: Any) {
        adapterCommand?.adapter?.notifyDataSetChanged()
    }

    /**
     * Prefills the email field with the customer's email, except that the generic placeholder
     * address is shown as empty. Send passes the typed address and the sale id to the presenter.
     */
    override fun sendVoucher(obj: CommandEntity) {
        val li = layoutInflater
        val customView = li.inflate(R.layout.custom_dialog_send_email, null)
        val tviMessage = customView.findViewById<View>(com.syravex.tumistylish.R.id.tviMessage) as EditText
        tviMessage.setText(if (obj.customer_email == "cliente@generico.com") "" else obj.customer_email)

        val builder = AlertDialog.Builder(activity)
        builder.setView(customView)
        builder.setCancelable(false)
        builder.setNegativeButton(R.string.cancelar,
                DialogInterface.OnClickListener { dialogInterface, i -> dialogInterface.dismiss() })
        builder.setPositiveButton(R.string.send
        ) { dialog, i ->
            presenter!!.sendReciboByEmail(requireContext(), this@BoxFragment.user!!.tokenDevice, tviMessage.text.toString(), obj.id.toString())
            dialog.dismiss()
        }
        builder.show()
    }

    companion object {
        fun newInstance(): BoxFragment {
            return BoxFragment()
        }
    }
}
