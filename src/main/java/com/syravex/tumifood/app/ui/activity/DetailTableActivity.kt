/*
 * Shows the open order of one restaurant table and lets the waiter print it to kitchen or command
 * printers, or move or merge the table. On every resume, loadData asks TableDetailPresenter for
 * the table's documents. quotationSuccess then takes the first one as document and runs initUI,
 * initCountFood and loadFoodQuotation in that order. Presenter callbacks such as saleSuccess,
 * employeesSuccessful and listTabletSuccess drive table moves and merges. The document's products
 * are mirrored into the user session through PreferenceHelper, the state this screen shares with
 * the food-adding screen, and onBackPressed and goCar decide whether that state is cleared or
 * kept. Tickets come from TicketGenerator and go either to printTicketBT or to a LAN printer, with
 * the printer field holding the current target.
 */
package com.syravex.tumifood.app.ui.activity

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.project.posandroid.data.entity.AddFoodEntity
import com.project.posandroid.data.entity.CommandEntity
import com.project.posandroid.data.entity.DataClientListEntity
import com.project.posandroid.data.entity.EmployeesEntity
import com.project.posandroid.data.entity.Printer
import com.project.posandroid.data.entity.ProductEntity
import com.project.posandroid.data.entity.TableFoodEntity
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.rest.entity.raw.SaleDocumentRaw
import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.R
import com.syravex.tumifood.app.ui.adapter.SectionFloorPagerAdapter
import com.syravex.tumifood.app.ui.core.PrinterActivity
import com.syravex.tumifood.app.ui.fragment.FloorsFragment
import com.syravex.tumifood.presenter.TableDetailPresenter
import com.syravex.tumifood.utils.Constant
import com.syravex.tumifood.utils.CustomDialog
import com.syravex.tumifood.utils.EthernetPrinterInstance
import com.syravex.tumifood.utils.TicketGenerator
import com.syravex.tumifood.utils.Util
import com.syravex.tumifood.view.LogoutView
import com.syravex.tumifood.view.TableDetailView

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_detail_table.*
import kotlinx.android.synthetic.main.row_food_quotation.view.*

class DetailTableActivity : PrinterActivity(), TableDetailView {

    // Created again in loadData on every resume and attached to this view; its results come back
    // through quotationSuccess, listTabletSuccess, saleSuccess and employeesSuccessful.
    private var presenter: TableDetailPresenter? = null
    // Table picked on the previous screen. It is read once from the "food_selection" extra and
    // then reused on later resumes; only its table_code is used.
    private var food: TableFoodEntity? = null

    // True only while leaving through goCar, so that onBackPressed keeps the session's add-food
    // state instead of clearing it. onResume sets it back to false.
    private var openFoodFragment = false

    // Sum of the visible rows. loadFoodQuotation rebuilds it from zero and shows it in priceTotal.
    private var total: Float = 0.toFloat()
    // Last ticket text built by printerCook or printer, handed to the Bluetooth or LAN print call.
    private var ticketCook: String? = null

    private var user: UserEntity? = null

    // Current order of the table, set from the first document in quotationSuccess or from
    // saleSuccess. Most methods read it with !!, so they may only run after it is set.
    private var document: CommandEntity? = null

    // Target of the current print. printerCook overwrites it for each printer in its loop, and
    // printByLAN reads its address, so it must be assigned before any print call.
    private var printer: Printer? = null
    // Price-list id as text, passed to Util.priceDefault for items whose stored price is 0. It
    // becomes "null" when the session has no price list.
    private var idPrice: String? = ""
    // Documents whose totalItems differ from closureItems, taken from the last quotation response.
    private var quotations = ArrayList<CommandEntity>()
    // Items eligible for the command ticket, filled by saveFoods; printer() refuses to print while
    // this list is empty.
    private var foodsPrinter = ArrayList<ProductEntity>()
    private var newFoodsPrinter = ArrayList<ProductEntity>()
    // Labels for feature values 1, 2 and 3 in loadFoodQuotation.
    private val POCO: String = "Poco"
    private val NORMAL: String = "Normal"
    private val EXTRAS: String = "Extras"
    // Name of the category marked additional == 1, or of the last one if several are marked.
    // saveFoods uses it to keep additionals off the command ticket.
    private var additionalsName: String? = ""

    private var sectionFloorAdapter: SectionFloorPagerAdapter? = null

    // True until the automatic kitchen print in initUI has run, and set again by goCar. While it
    // is true, printerCook titles the ticket without "- COPIA" and sends new items to LAN as an
    // original.
    private var flagAutoPrinter = true
    // Tables of the user's floor, or of all floors, from the last listTabletSuccess.
    private var tableFoodList = ArrayList<TableFoodEntity>()
    // Modes of the table selector, read by tableOnClick. The buttons always set one of them true
    // and the other false: isChgTable moves the order to one free table, isMergeTable collects
    // several.
    private var isChgTable = false
    private var isMergeTable = false
    // Table codes picked in merge mode. The list is reset each time merge mode opens and is sent
    // by btnSelectTables.
    private var tables = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_table)
        Util.logout(this, object : LogoutView {
            override fun logoutSuccessful() {

            }
        })
    }

    // Both print buttons are disabled before leaving. Unless the exit goes through goCar, the
    // session is reset so no table stays selected: both product lists are cleared, addFood is set
    // false, nameTable is emptied, and an AddFoodEntity with addFood false and isClearFoodList
    // true is saved.
    override fun onBackPressed() {
        this.findViewById<TextView>(R.id.printCookTicket).isClickable = false
        this.findViewById<TextView>(R.id.printCocinaTicket).isClickable = false
        System.out.println("op::" + openFoodFragment)
        if (openFoodFragment == false) {
            user = PreferenceHelper().getUserSession(this)
            if(user?.productList != null)
                user?.productList?.clear()
            if(user?.productNewList != null)
                user?.productNewList?.clear()
            user?.isAddFood = false
            user?.nameTable = ""
            PreferenceHelper().saveUserSession(this, this.user)
            // getAddFood can return null when nothing was stored yet, so a fresh entity is made
            // and the flags can still be saved.
            var addFood = PreferenceHelper().getAddFood(this)
            if (addFood == null) {
                addFood = AddFoodEntity()
            }
            addFood.isAddFood = false
            addFood.isClearFoodList = true
            PreferenceHelper().saveAddFood(this, addFood)
        }
        super.onBackPressed()
    }

    // Runs on every resume, so the order is reloaded each time the screen returns. The answer
    // arrives in quotationSuccess or quotationError.
    private fun loadData() {
        // The intent extra is read only the first time; later resumes reuse the cached table.
        if (food == null) {
            food = intent.extras!!.getSerializable("food_selection") as TableFoodEntity
        }

        presenter = TableDetailPresenter()
        presenter?.attachedView(this)

        presenter?.getQuotationByTableCode(PreferenceHelper().getUserSession(this).tokenDevice!!,
                food?.table_code!!)
    }

    override fun onResume() {
        super.onResume()
        // Cleared here so that a back press after returning from the food screen resets the
        // session again.
        openFoodFragment = false
        loadData()
    }

    // Called from quotationSuccess once document is set, so each reload re-reads the session,
    // re-registers every listener and may start the automatic print. saveFoods runs before that
    // print so the session printerCook reads already holds this document.
    private fun initUI() {

        user = PreferenceHelper().getUserSession(this)
        idPrice = user?.priceList?.id.toString()


        // forEach overwrites the name on each match, so with two additional categories the last
        // one wins.
        PreferenceHelper().getCategory(this)
                .filter { entity -> entity.additional == 1 }
                .forEach { i -> additionalsName = i.name }

        saveFoods()

        nroTable.text = document!!.tableCode

        // Takes the first stored printer whose mainPrinter is 1. If none is marked, printer stays
        // unset here and printer() later shows the printer_setup message.
        for (p in PreferenceHelper().getPrinters(this)) {
            if (p.mainPrinter != null && p.mainPrinter!!.toInt() == 1) {
                printer = p
                break
            }
        }

        btnBack.setOnClickListener({
            this.findViewById<TextView>(R.id.printCookTicket).isClickable = false
            this.findViewById<TextView>(R.id.printCocinaTicket).isClickable = false
            this.onBackPressed()
        })

        printCookTicket.setOnClickListener { printerNewAllPedido() }

        printCocinaTicket.setOnClickListener { printerNewAllPedidoCocina() }

        // Leaves for the food-adding screen. Setting openFoodFragment keeps onBackPressed from
        // wiping the state, and the saved session plus an AddFoodEntity with addFood true,
        // detailTable 1 and isClearFoodList true carry the table to that screen.
        goCar.setOnClickListener {
            openFoodFragment = true
            user = PreferenceHelper().getUserSession(this)
            user?.isAddFood = true
            val bundle = Bundle()
            bundle.putInt("DETAIL_TABLE", 1)
            user?.productList!!.forEach {
                it.isNew = false
            }
            flagAutoPrinter = true
            if(user?.productNewList != null)
                user?.productNewList?.clear()
            if(user?.productList != null)
                user?.productList?.clear()
            user?.nameTable = document!!.tableCode

            val addFood = AddFoodEntity()
            addFood.isAddFood = true
            addFood.detailTable = 1
            addFood.isClearFoodList = true
            PreferenceHelper().saveAddFood(this, addFood)
            PreferenceHelper().saveUserSession(this, this.user)

            onBackPressed()
        }

        // Hides the table selector and brings the print buttons back without changing any table.
        iviCloseTable.setOnClickListener({
            rlaContentTable.visibility = View.GONE
            llaPrintButtons.visibility = View.VISIBLE
            llaSelectTables.visibility = View.GONE
        })

        // Change mode keeps the print buttons visible and only opens the table grid.
        iviChgTable.setOnClickListener({
            isChgTable = true
            isMergeTable = false
            openTableSelector()
        })

        // Merge mode swaps the print buttons for the select-tables bar and starts with an empty
        // selection.
        iviMergeTable.setOnClickListener({
            isChgTable = false
            isMergeTable = true
            llaPrintButtons.visibility = View.GONE
            llaSelectTables.visibility = View.VISIBLE
            tables = ArrayList()
            openTableSelector()
        })

        // Confirms a merge. Every client entry of the document gets the full list of selected
        // codes and is sent with putDataClient for this document id. Example: picking tables "3"
        // and "5" gives each dataClient the tables ["3","5"]. With nothing picked, only a message
        // is shown.
        btnSelectTables.setOnClickListener({
            if(tables.size > 0) {
                llaPrintButtons.visibility = View.VISIBLE
                llaSelectTables.visibility = View.GONE
                rlaContentTable.visibility = View.GONE

                val list = ArrayList<SaleDocumentRaw.DataClient>()
                for(data in document?.dataClient!!) {
                    data.tables = tables
                    list.add(data)
                }
                val entity = DataClientListEntity()
                entity.dataClient = list

                presenter?.putDataClient(user?.tokenDevice!!,
                        entity,
                        document?.id!!)
            } else {
                showMessage(getString(R.string.message_group_select))
            }
        })

        // Automatic print of items just added on the food screen. It runs only when productNewList
        // has entries and flagAutoPrinter is still true, once per arrival, because the flag is
        // cleared right after. printerCook runs while the flag is true, so this ticket carries no
        // "- COPIA".
        if (user?.productNewList != null && user?.productNewList!!.size > 0 && flagAutoPrinter) {
            printerCook(true, true)
            flagAutoPrinter = false
        }


        iviChat.setOnClickListener {
            nextData(ChatActivity::class.java, null, true)
        }
    }

    // Sends the move through updateSaleDocument. The new table code is the one tableOnClick stored
    // in user.nameTable, and clientID is either the user's id or the waiter's from
    // employeesSuccessful. Success returns in saleSuccess.
    private fun chgTable(clientID: String, saleDocumentID: Int, tableCode: String) {
        presenter?.updateSaleDocument(user?.tokenDevice!!, saleDocumentID, tableCode, clientID)
    }

    // The command-ticket button prints the whole table through printer().
    private fun printerNewAllPedido() {
        printer()
    }

    // Asks which kitchen ticket to print. The positive button reprints every item (printerCook
    // with AllPedido false), and the negative one prints only the new items (AllPedido true). Both
    // pass isKitchen true.
    private fun printerNewAllPedidoCocina() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setMessage(R.string.message_new_all_pedido)
        builder.setPositiveButton(R.string.todo_pedido, object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface?, i: Int) {
                printerCook(false, true)
                di?.dismiss()
            }
        })

        builder.setNegativeButton(R.string.nuevo_pedido_, object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface?, i: Int) {
                di?.dismiss()
                printerCook(true, true)
            }
        })

        builder.create().show()
    }

    // AllPedido true prints the new items; false prints a copy of every item on the document. With
    // area printers on the user, each one gets only items whose areaId matches its own; otherwise
    // the first main printer gets all of them. The session is re-read first so productNewList
    // reflects the latest save.
    private fun printerCook(AllPedido: Boolean, isKitchen: Boolean) {
        user = PreferenceHelper().getUserSession(this)

        var printerList = PreferenceHelper().getPrinters(this)
        var isIndividualPrinters = false
        // A session without an areaPrinters list uses the stored printers.
        if (user?.areaPrinters?.isNotEmpty() == true) {
            printerList = user?.areaPrinters as MutableList<Printer>
            isIndividualPrinters = true
        }

        val ticketGenerator = TicketGenerator()
        // Without area printers only the first main printer gets the ticket
        var mainPrinted = false

        printerList.forEach { item ->
            printer = item

            // With area printers every printer in the list qualifies; without them only a main
            // printer does, and mainPrinted stops the loop after the first one.
            if ((isIndividualPrinters
                            || (!isIndividualPrinters && printer?.mainPrinter != null && printer!!.mainPrinter!!.toInt() == 1 && !mainPrinted))) {

                // Connection type and paper width are set per printer because each printer in the
                // loop can differ.
                ticketGenerator.setTypePrinter(printer!!.typeConnection!!.toInt())
                ticketGenerator.setTypePaper(printer!!.widthPaper!!)

                val foods = ArrayList<ProductEntity>()
                val foodsTicket = ArrayList<ProductEntity>()
                // Every document item, converted again for each printer; this is the source list
                // for copies.
                document!!.items!!.forEach { foodsTicket.add(Util.mapperToProductEntity(it)) }
                var waiterName = ""
                waiterName = if (waiterName.isNotEmpty()) waiterName.substring(2) else ""

                // Copy of the whole order, narrowed to the printer's area when area printers are
                // used. The title ends in "- COPIA", and both create and update dates are printed.
                if (!AllPedido) {
                    if (isIndividualPrinters) {
                        foodsTicket.forEach { item -> if (item.areaId == printer?.areaId) foods.add(item) }
                    } else {
                        foods.addAll(foodsTicket)
                    }

                    ticketCook = ticketGenerator.ticketCook(
                            "${getNumeroMesa()} - COPIA",
                            user?.priceList?.id.toString(),
                            foods,
                            Util.convertDate(document?.createAt),
                            Util.convertDate(document?.updateAt),
                            waiterName,
                            true)
                } else {
                    // When the food screen left no list of new items, the items sharing the
                    // createdAt of the last document item are taken as the newest batch. Example:
                    // createdAt values T1, T2, T2 select the two T2 items.
                    if (user?.productNewList == null) user?.productNewList = ArrayList()
                    if (user?.productNewList != null && user?.productNewList!!.size == 0) {
                        // Reads the last item, so the document must hold at least one item at this
                        // point.
                        val dateString: String = document!!.items!![document!!.items!!.size - 1].createdAt
                        val foodList = ArrayList<ProductEntity>()
                        document!!.items!!.forEach { item ->
                            if (dateString == item.createdAt) {
                                foodList.add(Util.mapperToProductEntity(item))
                            }
                        }
                        // The derived batch is kept on the in-memory user only; printerCook never
                        // saves the session.
                        user?.productNewList = foodList
                    }

                    if (isIndividualPrinters) {
                        if (user?.productNewList != null) {
                            user?.productNewList!!.forEach { productEntity -> if (productEntity.areaId == printer?.areaId) foods.add(productEntity) }
                        }
                    } else {
                        foods.addAll(user?.productNewList!!)
                    }

                    // For role id 8 the waiter is the first document item whose createdBy matches
                    // a printed product. The name is built as ", First Last", and the leading ", "
                    // is stripped once it is found. Other roles print no waiter name.
                    if (user?.roleId == Constant.ROLE_MOZO) {
                        for (productEntity in foods) {
                            for (item in document?.items!!) {
                                if (productEntity.createdBy == item.createdBy) {
                                    waiterName = ", ${item.employeeCName} ${item.employeeCLastname}"
                                    break
                                }
                            }
                            if (waiterName.isNotEmpty()) {
                                waiterName = waiterName.substring(2)
                                break
                            }
                        }
                    } else {
                        waiterName = ""
                    }

                    // The new-items ticket is titled with getNumeroMesa, and "- COPIA" is added
                    // once the automatic print has already run.
                    ticketCook = ticketGenerator.ticketCook(
                            if (flagAutoPrinter) getNumeroMesa() else "${getNumeroMesa()} - COPIA",
                            "CLIENTE",
                            foods,
                            Util.convertDate(document?.updateAt),
                            waiterName)
                }

                // Nothing is sent when no item fell to this printer, such as an area printer with
                // no matching items, but mainPrinted is still set below.
                if (foods.size > 0) {
                    if (printer != null) {
                        if (ticketCook != null) {
                            // Connection type 1 goes to Bluetooth; any other value goes to LAN.
                            if (printer!!.typeConnection == 1L)
                                printTicketBT(ticketCook!!, true, printer!!.widthPaper!!)
                            else {
                                // On LAN the ticket is an original only for the automatic print of
                                // new items; every other print is sent with isCopy true.
                                if ((user?.productNewList?.size ?: 0) > 0) {
                                    if (flagAutoPrinter)
                                        printByLAN(ticketCook!!, isKitchen, printer?.widthPaper!!)
                                    else
                                        printByLAN(ticketCook!!, true, isKitchen, printer?.widthPaper!!)
                                } else
                                    printByLAN(ticketCook!!, true, isKitchen, printer?.widthPaper!!)
                            }

                            // After a full-order copy is sent, the screen is left through
                            // onBackPressed, which also resets the session unless openFoodFragment
                            // is set.
                            if (!AllPedido)
                                this.onBackPressed()
                        }
                    } else Util.showMessage(this, getString(R.string.printer_setup))
                }

                mainPrinted = true
            }
        }


    }

    // Command ticket for the whole table. It needs entries in foodsPrinter and uses the first main
    // printer. Products with the same code from foodsPrinter are merged into one line
    // before ticketCommand builds the text.
    private fun printer() {
        if (foodsPrinter.size > 0) {
            printer = null
            for (p in PreferenceHelper().getPrinters(this)) {
                if (p.mainPrinter != null && p.mainPrinter!!.toInt() == 1) {
                    printer = p
                    break
                }
            }
            if (printer != null) {
                val ticketGenerator = TicketGenerator()

                ticketGenerator.setTypePrinter(printer!!.typeConnection!!.toInt())
                ticketGenerator.setTypePaper(printer!!.widthPaper!!)

                var waiterName: String = ""

                // The waiter comes from the first foodsPrinter entry whose createdBy matches a
                // document item, and the outer loop stops as soon as a name is found.
                for (item in foodsPrinter) {
                    for (find in document?.items!!) {
                        if (item.createdBy == find.createdBy) {
                            waiterName = ", ${find.employeeCName} ${find.employeeCLastname}"
                            break
                        }
                    }
                    waiterName = if (waiterName.isNotEmpty()) waiterName.substring(2) else ""
                    if (waiterName.isNotEmpty()) break
                }

                val foodsTicket: ArrayList<ProductEntity> = ArrayList()
                user = PreferenceHelper().getUserSession(this)
                // Products sharing a code are merged: quantities add up and additionals are
                // appended to the first entry. Example: code "P1" with quantity 1 and again with
                // quantity 2 gives one line of quantity 3. Copies are merged, so foodsPrinter keeps
                // its quantities for the next print.
                for (productEntity in foodsPrinter.map { Util.mapperToProductEntity(it) }) {
                    val index: Int = getProductPosition(productEntity.code, foodsTicket)
                    if (index != -1) {
                        val productEntityTmp = foodsTicket[index]
                        productEntityTmp.quantity = foodsTicket[index].quantity + productEntity.quantity
                        Log.i("ADITIONAL", "val = " + foodsTicket.size)
                        productEntity.additionals!!.forEach {
                            foodsTicket[index].additionals.add(it)
                            Log.i("ADITIONAL", "" + foodsTicket[index].additionals.size)
                        }
                    } else
                        foodsTicket.add(productEntity)
                }

                // The header here is "MESA #" plus the table code, without the order number that
                // getNumeroMesa adds.
                ticketCook = ticketGenerator.ticketCommand("MESA #${document!!.tableCode}",
                        "CLIENTE",
                        foodsTicket,
                        waiterName)
                if (ticketCook != null) {
                    // Bluetooth command tickets use the two-argument printTicketBT, while LAN ones
                    // are always sent as a copy.
                    if (printer != null && printer!!.typeConnection == 1L)
                        printTicketBT(ticketCook!!, false)
                    else printByLAN(ticketCook!!, true, printer!!.widthPaper!!)
                }
            } else Util.showMessage(this, getString(R.string.printer_setup))
        } else Toast.makeText(this, getString(R.string.message_no_product_printer), Toast.LENGTH_SHORT).show()
    }

    // Returns the index of the first product whose code equals id, or -1 when none matches or the
    // list is empty. The search is linear, so merging n products costs up to n² comparisons.
    fun getProductPosition(id: String, list: ArrayList<ProductEntity>): Int {
        var i = 0
        for (p in list) {
            if (p.code == id) {
                return i
            }
            i++
        }
        return -1
    }

    // Mirrors the document into the session. productList receives every item converted with the
    // user's price list. foodsPrinter keeps only items with a non-zero brandId that are outside
    // the additionals category.
    private fun saveFoods() {
        val foods = ArrayList<ProductEntity>()
        val foodsx = ArrayList<ProductEntity>()

        for (product in document?.items!!) {
            foods.add(Util.convertToProductEntity(product, user?.priceList?.id))
        }
        for (min in document?.items!!) {
            if (min.brandId != 0 && !min.categoryName.equals(additionalsName)) {
                foodsx.add(Util.convertToProductEntity(min, user?.priceList?.id))
            }
        }

        // The session is re-read before writing so fields saved elsewhere survive; only the four
        // fields below are replaced.
        user = PreferenceHelper().getUserSession(this)
        foodsPrinter = foodsx
        user?.productList = foods
        user?.isAddFood = true
        user?.nameTable = document!!.tableCode
        user?.document = document
        PreferenceHelper().saveUserSession(this, user)
    }

    // Same first-match search by code as getProductPosition, over command items; returns -1 when
    // absent.
    fun getProductPositionForId(id: String, list: ArrayList<CommandEntity.ItemProduct>): Int {
        var i = 0
        for (p in list) {
            if (p.code == id) {
                return i
            }
            i++
        }
        return -1
    }

    // Same first-match search by code over sale-document items; returns -1 when absent.
    fun getAdditionalositionForId(id: String, list: ArrayList<SaleDocumentRaw.ItemProduct>): Int {
        var i = 0
        for (p in list) {
            if (p.code == id) {
                return i
            }
            i++
        }
        return -1
    }

    // Rebuilds the order list. Items with isInCombo other than 0 are dropped, and rows with
    // brandId 0 are skipped and left out of the total.
    private fun loadFoodQuotation() {
        val items = document?.items!!
        val newItems = ArrayList<CommandEntity.ItemProduct>()
        val hiddenItems = ArrayList<CommandEntity.ItemProduct>()

        for (item in items) {
            if (item.isInCombo == 0) {
                newItems.add(item)
            }
        }

        // document.items is replaced by the filtered list, so prints started from the buttons no
        // longer see combo components. The automatic print and saveFoods in initUI ran earlier and
        // did see them.
        document!!.items = newItems
        total = 0F;

        llaContentFood.removeAllViews()

        for (item in newItems) {
            val view: View = View.inflate(this, R.layout.row_food_quotation, null)

            if (item.brandId != 0) {
                var additionalsPrice = 0F
                var nameFood: String = item.name


                // Additionals are appended to the name, as in "Soup\n(+Breadx2)". Their price ×
                // quantity is summed once per row and not multiplied by the item quantity.
                // Example: quantity 2 at 5.0 with one additional at 1.0 × 2 shows 12.0.
                if (item.dataOrder?.additional!!.size > 0) {
                    nameFood += "\n("
                    item.dataOrder?.additional!!.forEach { additional ->
                        nameFood += "+${additional.name}x${additional.quantity}"
                        additionalsPrice += additional.price * additional.quantity
                    }

                    nameFood += ")"
                }

                view.findViewById<TextView>(R.id.nameFood).text = nameFood
                // A stored price of 0 means the price is taken from Util.priceDefault for the
                // price list, minus the item discount.
                if (item.price == 0F) {
                    val price: Float = Util.priceDefault(
                            Util.convertToProductEntity(item,
                                    user?.priceList?.id),
                            idPrice) - item.discount
                    total += (price * item.quantity) + additionalsPrice
                    view.findViewById<TextView>(R.id.priceFood).text =
                            Util.formatDecimal((item.quantity * price) + additionalsPrice)
                } else {
                    view.findViewById<TextView>(R.id.priceFood).text = Util.formatDecimal((item.quantity * item.price) + additionalsPrice)
                    total += (item.quantity * item.price) + additionalsPrice
                }

                // A quantity of zero or less hides the "x" label but keeps its space, because
                // INVISIBLE still takes up layout room.
                if (item.quantity > 0) {
                    view.findViewById<TextView>(R.id.quantityFood).visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.quantityFood).text = "x" + item.quantity
                } else view.findViewById<TextView>(R.id.quantityFood).visibility = View.INVISIBLE

                // Each feature is written as its name plus Poco, Normal or Extras for values 1, 2
                // or 3, and other values add nothing. Every feature ends with ", ", and the
                // commentary is shown only when the item has features.
                if (item.dataOrder!!.features.isNotEmpty()) {
                    var featureValue = ""
                    for (feature in item.dataOrder!!.features) {
                        featureValue += feature.name + " "
                        when (feature.value) {
                            1 -> featureValue += POCO
                            2 -> featureValue += NORMAL
                            3 -> featureValue += EXTRAS
                        }
                        featureValue += ", "
                    }

                    if (item.commentary != null)
                        featureValue += item.commentary

                    view.tviAdditionals.text = featureValue
                    view.llaAdditionals.visibility = View.VISIBLE
                }
            } else {
                continue
            }

            llaContentFood.addView(view)
        }

        priceTotal.text = Util.formatDecimal(total)
    }

    // tviFoodSize counts every product entry and tviFoodCar counts distinct ids. Example: ids 7,
    // 7, 9 show 3 and 2.
    private fun initCountFood() {
        val list: List<ProductEntity>? = user?.productList
        tviFoodSize.text = list?.size.toString()
        tviFoodCar.text = list?.groupBy { it.id }?.size.toString()
    }


    // Shows the table grid and requests the tables of the user's warehouse; the answer arrives in
    // listTabletSuccess. It reads the user field with !!, so initUI must have run first.
    fun openTableSelector() {
        rlaContentTable.visibility = View.VISIBLE
        val userSession = PreferenceHelper().getUserSession(this)
        presenter?.getListTablet(userSession?.tokenDevice.toString(), this.user!!.warWarehousesId)
    }

    // The first document of the response is used even though quotations keeps only the open ones.
    // An empty response clears the table name in the session and closes the screen.
    override fun quotationSuccess(obj: Any) {
        val documents: ArrayList<CommandEntity> = obj as ArrayList<CommandEntity>
        quotations = documents.filter { item -> item.totalItems != item.closureItems }.toMutableList() as ArrayList<CommandEntity>
        if (documents.size > 0) {
            document = documents[0]
            // initUI must run before loadFoodQuotation: it saves the unfiltered items to the
            // session and sets the printer and listeners, and only then are the items filtered.
            initUI()
            initCountFood()
            loadFoodQuotation()
        } else {
            user = PreferenceHelper().getUserSession(this)
            user?.nameTable = ""
            PreferenceHelper().saveUserSession(this, this.user)
            Toast.makeText(this, getString(R.string.message_no_orders), Toast.LENGTH_SHORT).show()
            this.finish()
        }

    }

    // Reached after the waiter-code dialog in tableOnClick; the employee found becomes the client
    // id of the move to user.nameTable.
    override fun employeesSuccessful(any: Any) {
        chgTable((any as EmployeesEntity).id.toString(), document?.id!!, user?.nameTable!!)
    }

    override fun employeesUnsuccessful(any: Any) {
    }

    override fun quotationError() {
        showMessage(getString(R.string.message_error_quotation))
    }

    // After a table move, the updated document's table code is shown and the screen is left
    // through onBackPressed.
    override fun saleSuccess(any: Any) {
        document = any as CommandEntity;
        nroTable.text = document?.tableCode

        onBackPressed()
    }

    override fun errorCancel() {
    }

    override fun deleteFoodSuccess() {
    }

    override fun deleteError() {
    }

    override fun cancelSuccess() {

    }

    // A floor of 0 in the session means all floors. Otherwise only tables whose floor string
    // parses to the user's floor are kept, and a non-numeric floor throws NumberFormatException.
    // floorTable is treated as 1-based when the page is selected.
    override fun listTabletSuccess(obj: Any) {
        val allTableFoodList = obj as ArrayList<TableFoodEntity>

        tableFoodList = if (user?.floor != 0)
            allTableFoodList.filter { p -> Integer.parseInt(p.floor!!) == user?.floor } as ArrayList<TableFoodEntity>
        else
            allTableFoodList

        setupViewFloorPager(tableFoodList)
        floorTabs.setupWithViewPager(floorPager)

        selectFloorPage(user?.floorTable!! - 1)
    }

    // Creates one FloorsFragment per distinct non-null floor, in the order the floors first
    // appear. Each fragment gets the whole list plus its own floor, and the tab title reads "PISO
    // " plus the floor.
    private fun setupViewFloorPager(viewPager: ArrayList<TableFoodEntity>) {
        val floors = ArrayList<String>()

        sectionFloorAdapter = SectionFloorPagerAdapter(supportFragmentManager)
        for (table: TableFoodEntity in viewPager) {
            if (table.floor != null) {
                if (!floors.contains(table.floor!!)) {
                    floors.add(table.floor!!)

                    val fragment = FloorsFragment()
                    fragment.tableDetailView = this
                    fragment.floor = table.floor!!
                    fragment.tableFoodList = viewPager
                    sectionFloorAdapter?.addFragment(fragment, "PISO " + table.floor!!)
                }
            }
        }

        floorPager.adapter = sectionFloorAdapter
    }



    override fun listTabletError() {
        showMessage(getString(R.string.message_error_list_tablet))
    }

    // Only tables with flag_free 1 are accepted. In change mode the chosen code goes to
    // user.nameTable, and the move is sent at once, or after a waiter code for role id 8. In merge
    // mode the code is collected and the table is marked not free locally, so a second tap on it
    // is rejected.
    override fun tableOnClick(any: Any) {
        val table = any as TableFoodEntity
        if (table.flag_free == 1) {
            if (isChgTable) {
                if (table.floor != null) {
                    rlaContentTable.visibility = View.GONE
                    user?.nameTable = table.table_code

                    if (user != null && user?.roleId == Constant.ROLE_MOZO) {
                        val dialog: Dialog = CustomDialog(object : CustomDialog.OnDialogObjectListener {
                            override fun onAcceptDialog(obj: Any?) {
                                // The dialog text is parsed as an integer, so non-numeric input
                                // throws here.
                                val waiterCode = Integer.parseInt(obj.toString())
                                presenter?.getUserForWaiterCode(user?.tokenDevice!!, waiterCode)
                            }

                            override fun onCancelDialog(obj: Any?) {
                                carContainer.isEnabled = true
                            }
                        }).createWaiterCodeDialog("", getString(R.string.codigo_mozo), this, 0, false, true)
                        dialog.setOnCancelListener { carContainer.isEnabled = true }
                        dialog.show()
                    } else {
                        chgTable(user?.id.toString(), document?.id!!, user?.nameTable!!)
                    }
                } else {
                    showMessage(getString(R.string.message_no_select))
                }
            } else if (isMergeTable) {
                if (table.floor != null) {
                    // The page for a floor is the fragment whose floor equals the table's floor.
                    val tableFoodAdapter = (floorPager.adapter as SectionFloorPagerAdapter).fragments!!.firstOrNull { it.floor == table.floor }?.adapter
                    val documents = tableFoodAdapter?.documents

                    tables.add(table.table_code)
                    table.flag_free = 0;

                    if (tableFoodAdapter != null) {
                        // The table is passed as payload so only its cell is redrawn; documents
                        // must contain this same table object or indexOf returns -1.
                        tableFoodAdapter.notifyItemChanged(documents?.indexOf(table)!!, table)
                    }
                } else {
                    showMessage(getString(R.string.message_no_select))
                }
            }

        } else {
            showMessage(getString(R.string.message_select_error))
        }
    }

    override fun tableOnLongClick(any: Any) {

    }

    // Moves the tab indicator and the pager to the same index so they stay in step.
    fun selectFloorPage(pageIndex: Int) {
        floorTabs.setScrollPosition(pageIndex, 0f, true)
        floorPager.currentItem = pageIndex
    }

    override fun showLoading() {
        rlayLoading.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        rlayLoading.visibility = View.GONE
    }

    override fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    // Shortcut for an original, non-copy LAN print.
    private fun printByLAN(receipt: String, isKitchen: Boolean, typePaper: Int) {
        printByLAN(receipt, false, isKitchen, typePaper)
    }

    // Connects to the printer's addressDevices. If initializeObject fails, a toast asks the user
    // to check the connection, and any exception is printed and the same toast is shown; callers
    // get no result back. The table header is added only for a non-empty tableCode, and the font size
    // comes from the session user.
    private fun printByLAN(receipt: String, isCopy: Boolean, isKitchen: Boolean, typePaper: Int) {
        try {
            System.out.print(receipt + "\n")
            val epi = EthernetPrinterInstance(this)
            epi.setIp(printer?.addressDevices)

            if (epi.initializeObject(0, 0)) {
                if (document!!.tableCode != null && document!!.tableCode != "") {
                    epi.setNumTable("Mesa #" + document!!.tableCode)
                }
                epi.setReceipt(receipt, isKitchen, typePaper, user!!.flagSizeFont)
                epi.runPrintReceiptSequence(false, isCopy, isKitchen)
            } else {
                Toast.makeText(this, "No se pudo vincular con la impresora, verifique su conexi\u00f3n.", Toast.LENGTH_SHORT).show()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            Toast.makeText(this, "No se pudo vincular con la impresora, verifique su conexi\u00f3n.", Toast.LENGTH_SHORT).show()
        }
    }

    // Example: table "4" with number 17 gives "(Comanda) MESA #4 Pedido #17".
    private fun getNumeroMesa(): String {
        return "(Comanda) MESA #" + document!!.tableCode + " Pedido #" + document!!.number
    }

}
