/*
 * Shows a "precuadre" (pre-close) summary of one cash session and prints it as a ticket. loadData
 * asks CashClosePresenter for the session's documents and details, and the results come back
 * through the CashCloseView callbacks. successCashClose stores the lists and groups them by type
 * into the HashMap fields. loadSaleExpense and the spinner listener then draw those maps as a
 * RecyclerView table, a pie chart and a legend. When the print button is pressed,
 * buildTicketCloseBox reads the same maps and lists, fills the t* running totals, and sends the
 * assembled text to a Bluetooth or LAN printer.
 */
package com.syravex.tumifood.app.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.recyclerview.widget.LinearLayoutManager

import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.project.posandroid.data.entity.DetailCloseBoxEntity
import com.project.posandroid.data.entity.ExpenseCashCloseEntity
import com.project.posandroid.data.entity.ExpensesEntity
import com.project.posandroid.data.entity.OpenCashEntity
import com.project.posandroid.data.entity.PrequadreEntity
import com.project.posandroid.data.entity.Printer
import com.project.posandroid.data.entity.SaleDocumentEntity
import com.project.posandroid.data.entity.TypeCashClose
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.rest.entity.raw.SaleDocumentRaw
import com.project.posandroid.data.rest.entity.response.CloseBoxResponse
import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.R
import com.syravex.tumifood.app.ui.adapter.CashCloseAdapter
import com.syravex.tumifood.app.ui.adapter.ExpenseBoxAdapter
import com.syravex.tumifood.app.ui.adapter.LegendAdapter
import com.syravex.tumifood.app.ui.core.PrinterActivity
import com.syravex.tumifood.presenter.CashClosePresenter
import com.syravex.tumifood.utils.EthernetPrinterInstance
import com.syravex.tumifood.utils.ShowMsg
import com.syravex.tumifood.utils.StringUtils
import com.syravex.tumifood.utils.TicketGenerator
import com.syravex.tumifood.utils.Util
import com.syravex.tumifood.view.CashCloseView
import com.syravex.tumifood.view.LogoutView
import com.syravex.tumifood.view.OnDashboardListener
import kotlinx.android.synthetic.main.activity_precuadre.*

class PrecuadreActivity : PrinterActivity(), CashCloseView {

    companion object {
        fun newInstance(): PrecuadreActivity {
            return PrecuadreActivity()
        }
    }

    // Holds the adapter for spinner positions 0 and 1; position 2 uses a local ExpenseBoxAdapter
    // instead, so this field keeps the previous adapter then.
    private var adapter: CashCloseAdapter? = null
    private var mListener: OnDashboardListener? = null
    private var boxEntity: DetailCloseBoxEntity? = null

    private var positionFilter: Int = 0
    // Last spinner position picked (0 all documents, 1 payment types, 2 expenses), written by
    // onItemSelected before it branches.
    private var idFilter: Int = 0

    private var token: String = ""
    private var presenter: CashClosePresenter? = null
    private var preference: PreferenceHelper? = null

    // sales, incomes and retreats are replaced only when the response carries a non-empty list, so
    // an empty response keeps whatever they held before.
    private var sales: ArrayList<SaleDocumentEntity> = ArrayList()
    private var incomes: ArrayList<SaleDocumentEntity> = ArrayList()
    private var retreats: ArrayList<SaleDocumentEntity> = ArrayList()
    // Opening-cash rows are appended in successCashClose and never cleared here; they feed the
    // opening group, the ticket section and its header check.
    private var openCash: ArrayList<OpenCashEntity> = ArrayList()
    private var expenses: ArrayList<ExpensesEntity> = ArrayList()
    private var incounts: ArrayList<ExpensesEntity> = ArrayList()
    // Pre-close entries whose id is not 0; only getTicketPrecuadre reads them.
    private var preclose: ArrayList<PrequadreEntity> = ArrayList()
    // One TypeCashClose per payment slot, built by groupByPayments, in slot order 0..3 with labels
    // from R.array.array_type_payments.
    private var typePayments: ArrayList<TypeCashClose> = ArrayList()
    // Sum of every sale amount, including "COT" documents, reset at the start of groupByPayments;
    // showData prints it as the displayed total.
    private var total = 0f
    // Makes tOpenCash take the amount of the first opening row only; once set it stays true for
    // the life of the activity.
    private var firstOpenCash = false
    // Count and total per payment slot; slots 0..3 stand for payment type ids 1, 2, 3 and 6 after
    // the remapping in groupByPayments.
    private var cantTypePayment = IntArray(4)
    private var totalTypePayment = FloatArray(4)
    // Running sum of sale discounts, added in groupByTypeDocuments and handed to the product
    // section of the ticket.
    private var discounts: Float = 0.toFloat()

    // Pie and legend values, one per slice, rebuilt by hashMapListTypeDocument; stringsDocuments
    // holds the matching codes at the same indexes.
    private var cantTypeDocument: ArrayList<Float> = ArrayList()
    private var cantExpenses: ArrayList<Float> = ArrayList()
    private var stringsTemp: ArrayList<String> = ArrayList()
    private var stringsExpenses: ArrayList<String> = ArrayList()
    private var stringsDocuments: ArrayList<String> = ArrayList()
    // Colour resource ids collected next to each slice; the pie itself picks its colours by code
    // in graphicsPieChart.
    private var colors: ArrayList<Int> = ArrayList()

    // Expense groups keyed by expensesId, each holding a count and a summed amount; typeInCounts
    // does the same for the "ACT" entries.
    private val typeExpenses = HashMap<Int, ExpenseCashCloseEntity>()
    private val typeInCounts = HashMap<Int, ExpenseCashCloseEntity>()
    // Opening-cash group; every opening row goes under key 0, so it holds at most one entry.
    private val typeOpenCash = HashMap<Int, TypeCashClose>()
    // Sale document groups keyed by salTypeDocumentId; typeIncomes and typeRetreats use the same
    // key for incomes and retreats.
    private val typeDocuments = HashMap<Int, TypeCashClose>()
    private val typeIncomes = HashMap<Int, TypeCashClose>()
    private val typeRetreats = HashMap<Int, TypeCashClose>()

    // Inflow and outflow sums worked out by hashMapListTypeDocument; their difference is the net
    // shown after the first load.
    private var totalIngresos = 0f
    private var totalExpenses = 0f
    // Multiplier used by paintLegend to turn a share into a percentage.
    private val porcentage = 100.00
    private var canceleds: ArrayList<SaleDocumentEntity> = ArrayList()
    // Canceled documents grouped by salTypeDocumentId; their quantities give the canceled-ticket
    // count on the ticket.
    private val docCanceleds = HashMap<Int, TypeCashClose>()

    // Passed to Util.calculateDateTicket for the ticket date; nothing here changes it from 0.
    private var pos: Int = 0
    private var user: UserEntity? = null
    private var initDate = Util.dateToday()

    //Printer
    private var printer: Printer? = null

    // Ticket section totals, each set by its matching getTicket* method; they are only right after
    // those getters have run inside buildTicketCloseBox.
    private var tDocument = 0.0f
    private var tIncomes = 0.0f
    private var tRetreats = 0.0f
    private var tOpenCash = 0.0f
    private var tExpense = 0.0f
    private var tInCounts = 0.0f
    private var tPrecuadre = 0.0f

    // UI setup and data loading happen only inside the LogoutView callback, so no view is wired
    // and nothing is requested until Util.logout reports success.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_precuadre)
        Util.logout(this, object : LogoutView {
            override fun logoutSuccessful() {
                initUI()
                loadData()
            }
        })
    }

    // Reads the user session for the request token and ticket header, sets up the lists and the
    // chart, picks the main printer and wires the print button.
    private fun initUI() {
        preference = PreferenceHelper()
        user = preference?.getUserSession(this)
        token = user?.tokenDevice.toString()

        rviDocument.layoutManager = LinearLayoutManager(this)
        rviLegend.layoutManager = LinearLayoutManager(this)
        mListener?.closeDrawer()

        //Set setOnClickListener
        llaBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })

        // Inicializa pieChart
        pieChart.holeRadius = 0f
        pieChart.transparentCircleRadius = 0f
        pieChart.isRotationEnabled = false
        // Percent mode lets the library show values as shares of the whole, and the zero hole
        // radius above draws a full pie rather than a ring.
        pieChart.setUsePercentValues(true)
        pieChart.description.isEnabled = false
        pieChart.animateXY(1000, 1000)
        pieChart.setHighlightPerTapEnabled(false)
        pieChart.isDragDecelerationEnabled = false
        pieChart.isRotationEnabled = false

        // The first printer with mainPrinter == 1 is used; if none matches, printer stays null and
        // showData leaves the print button's visibility untouched.
        val printers = preference?.getPrinters(this)
        if (printers != null) {
            for (p in printers) {
                if (p.mainPrinter != null && p.mainPrinter == 1) {
                    printer = p
                    break
                }
            }
        }

        // The ticket text is built on every press, so it reflects the latest grouped data.
        btnPrint.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val receipt = buildTicketCloseBox()
                // Connection type 1 goes through printTicketCook; any other type goes to
                // printByLAN. buildTicketCloseBox has already dereferenced printer, so a null
                // printer fails before this check.
                if (printer != null && printer?.typeConnection!!.toLong() == 1L) {
                    printTicketCook(receipt)
                } else {
                    printByLAN(receipt)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops the presenter from calling back into this activity after it is
        // destroyed.
        presenter?.detachView()
    }

    // Both requests use the same PRECUADRE_ITEM id from the launching intent; this reads
    // intent.extras directly, so the intent must carry extras.
    private fun loadData() {
        presenter = CashClosePresenter()
        presenter?.attachedView(this)
        presenter?.documentPreCashCloseById(token, intent.extras.getInt("PRECUADRE_ITEM"))
        presenter?.detailCashCloseById(token, intent.extras.getInt("PRECUADRE_ITEM"))

        // Spinner labels come from R.array.arrayCloseBox; the listener that reacts to them is
        // attached later in loadSaleExpense, once data exists.
        val adapter = ArrayAdapter.createFromResource(
            this,
            R.array.arrayCloseBox,
            android.R.layout.simple_spinner_item
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spnTypePayment.adapter = adapter
    }

    private fun clearData() {
        expenses.clear()
        sales.clear()
        canceleds.clear()
        docCanceleds.clear()
        typeDocuments.clear()
        typeExpenses.clear()
        typePayments.clear()
        total = 0.0f
    }

    override fun showMessage(message: String) = Util.showMessage(this, message)

    // Draws the default "all documents" view from the grouped maps, or the empty state when there
    // are neither sales nor expenses, then attaches the spinner listener.
    private fun loadSaleExpense() {
        //Cargar tabla de todas
        if (sales.size > 0 || expenses.size > 0) {
            adapter = CashCloseAdapter()
            adapter?.type = 0
            adapter?.documents = hashMapListTypeDocument()
            rviDocument.adapter = adapter
            adapter?.notifyDataSetChanged()
            showData()
            graphicsPieChart(
                cantTypeDocument.toFloatArray(), stringsDocuments, cantTypeDocument.size,
                applicationContext.resources.getIntArray(R.array.colors)
            )

            paintLegend(
                cantTypeDocument.toFloatArray(), stringsDocuments.toTypedArray(),
                applicationContext.resources.getIntArray(R.array.colors)
            )
            // For example opening 100 + sales 300 + incomes 50 = 450 in, retreats 30 + expenses 20
            // = 50 out, so the label reads 400 with sign formatting.
            tviTotalCashClose.text = Util.formatDecimalWithSign(totalIngresos - totalExpenses)
        } else {
            messageNotData()
        }

        // Each selection rebuilds the adapter from the current maps; the table needs no reload
        // from the presenter.
        spnTypePayment.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                idFilter = position
                when (idFilter) {
                    // Same as the initial view, except the total label keeps the sales total from
                    // showData and is not replaced by the net figure.
                    0 -> if (sales.size > 0 || expenses.size > 0) {
                        adapter = CashCloseAdapter()
                        adapter?.type = 0
                        adapter?.documents = hashMapListTypeDocument()
                        rviDocument.adapter = adapter
                        adapter?.notifyDataSetChanged()
                        showData()
                        graphicsPieChart(
                            cantTypeDocument.toFloatArray(), stringsDocuments, cantTypeDocument.size,
                            applicationContext.resources.getIntArray(R.array.colors)
                        )

                        paintLegend(
                            cantTypeDocument.toFloatArray(), stringsDocuments.toTypedArray(),
                            applicationContext.resources.getIntArray(R.array.colors)
                        )
                    } else {
                        messageNotData()
                    }

                    // Payment-slot view; it needs sales because typePayments is only built when
                    // sales exist, and it hides the chart because the slots have no slices.
                    1 -> if (sales.size > 0) {
                        adapter = CashCloseAdapter()
                        adapter?.type = 1
                        adapter?.documents = typePayments
                        rviDocument.adapter = adapter
                        adapter?.notifyDataSetChanged()
                        showData()
                        viewGraphic.visibility = View.INVISIBLE
                    } else {
                        messageNotData()
                    }

                    // hashMapListExpense lists one row per expense and per "ACT" group and resets
                    // totalExpenses as it sums them.
                    2 -> if (expenses.size > 0) {
                        val adapter =
                            ExpenseBoxAdapter(hashMapListExpense(), this@PrecuadreActivity)
                        rviDocument.adapter = adapter
                        adapter.notifyDataSetChanged()
                        showData()
                        viewGraphic.visibility = View.INVISIBLE
                    } else {
                        messageNotData()
                    }
                }
            }
        }
    }

    // Empty state: shows the message, hides the chart, list and print button, and sets the total
    // to a formatted zero.
    private fun messageNotData() {
        tviMessage.visibility = View.VISIBLE
        viewGraphic.visibility = View.GONE
        rviDocument.visibility = View.GONE
        btnPrint.visibility = View.GONE
        tviTotalCashClose.text = Util.formatDecimalWithSign(0f)
    }

    // Reveals the chart and list; the print button is shown only if a main printer exists and its
    // printerCheck equals 1, otherwise its visibility is left as it was.
    private fun showData() {
        tviMessage.visibility = View.GONE
        viewGraphic.visibility = View.VISIBLE
        rviDocument.visibility = View.VISIBLE
        if (printer != null) {
            btnPrint.visibility =
                if (printer?.printerCheck != null && printer?.printerCheck!! == 1) View.VISIBLE else View.GONE
        }
        tviTotalCashClose.text = Util.formatDecimalWithSign(total)
    }

    override fun commandSuccess(result: Any) {

    }

    override fun commandError() {

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun successListCashClose(response: Any?) {

    }

    // Both payment slot arrays are recreated first, so slot counts from an earlier response do not
    // carry over into groupByPayments.
    override fun successCashClose(response: Any?) {
        if (response != null) {
            cantTypePayment = IntArray(4)
            totalTypePayment = FloatArray(4)
            if (response is CloseBoxResponse) {
                // The casts assume the response lists are ArrayList instances; a different List
                // type would throw ClassCastException.
                if (!response.sales.isEmpty()) this.sales =
                    response.sales as ArrayList<SaleDocumentEntity>
                if (!response.incomes.isEmpty()) this.incomes =
                    response.incomes as ArrayList<SaleDocumentEntity>
                if (!response.retreats.isEmpty()) this.retreats =
                    response.retreats as ArrayList<SaleDocumentEntity>

                // Entries with id 0 are dropped; for example ids [0, 4, 9] keep 4 and 9.
                if (!response.preclose.isEmpty()) {
                    val preCloseUpd: ArrayList<PrequadreEntity> = ArrayList()
                    this.preclose = response.preclose as ArrayList<PrequadreEntity>
                    for (item in this.preclose) {
                        if (item.id != 0) {
                            preCloseUpd.add(item)
                        }
                    }
                    this.preclose = preCloseUpd
                }

                // Opening rows are kept only when their amounts add up to more than 0; all-zero
                // openings add nothing to the summary.
                var cantOpenCash = 0f
                response.openCash.forEach {
                    cantOpenCash += it.amount
                }

                if (cantOpenCash > 0) {
                    for (openCash in response.openCash as ArrayList<OpenCashEntity>) {
                        if (!firstOpenCash) {
                            tOpenCash = openCash.amount
                            firstOpenCash = true
                        }
                        this.openCash.add(openCash)
                    }
                }

                // Grouping and drawing run only when there are sales or expenses; with neither,
                // nothing is grouped and the view is not redrawn.
                if (sales.isNotEmpty() || response.expense.isNotEmpty()) {
                    val expenseFilter: ArrayList<ExpensesEntity> = ArrayList()
                    val inCountFilter: ArrayList<ExpensesEntity> = ArrayList()
                    expenses = response.expense as ArrayList<ExpensesEntity>

                    // Only entries with a non-zero flagActive are kept; incounts are filtered the
                    // same way below.
                    for (expense in expenses) {
                        if (expense.flagActive.toInt() != 0)
                            expenseFilter.add(expense)
                    }

                    incounts = response.incounts as ArrayList<ExpensesEntity>

                    for (inCount in incounts) {
                        if (inCount.flagActive.toInt() != 0)
                            inCountFilter.add(inCount)
                    }

                    expenses = expenseFilter
                    incounts = inCountFilter
                    // Every grouping must finish before loadSaleExpense, since the table, the
                    // chart and the totals are all read from the grouped maps.
                    groupByTypeOpenCashDocuments()
                    groupByTypeExpenses()
                    groupByTypeInCounts()
                    groupByTypeDocuments()
                    groupByTypeIDADocuments()
                    groupByTypeRDADocuments()
                    groupByPayments()
                    loadSaleExpense()

                    // Canceled documents are grouped after drawing because only the ticket counts
                    // and the canceled section use them.
                    if (response.canceled.size > 0) {
                        canceleds = response.canceled as ArrayList<SaleDocumentEntity>
                        groupByCanceled()
                    }
                }
            }
        }
    }

    // Flattens every group into table rows and, in parallel, builds the chart values. Opening,
    // sales and incomes add to totalIngresos, while retreats, expenses and "ACT" entries add to
    // totalExpenses. Each expense type gets its own table row, but all expenses share one slice
    // coded "GTO", and all "ACT" entries share one slice coded "ACT". For example, expense types
    // of 10 and 5 give two rows and one slice of 15.
    private fun hashMapListTypeDocument(): ArrayList<TypeCashClose> {
        val typeFilters: ArrayList<TypeCashClose> = ArrayList()
        totalIngresos = 0f
        totalExpenses = 0f
        cantTypeDocument.clear()
        stringsDocuments.clear()
        colors.clear()
        stringsTemp.clear()

        // Opening cash comes first in both the rows and the slices.
        for (entry in typeOpenCash.entries) {
            val typeCashClose = entry.value
            typeFilters.add(typeCashClose)
            cantTypeDocument.add(typeCashClose.total)
            stringsDocuments.add(typeCashClose.code)
            totalIngresos += typeCashClose.total
            colors.add(R.color.colorGreen1)
        }

        var index = 0
        for (entry in typeDocuments.entries) {
            val typeCashClose = entry.value
            typeFilters.add(typeCashClose)
            cantTypeDocument.add(typeCashClose.total)
            stringsDocuments.add(typeCashClose.code)
            totalIngresos += typeCashClose.total
            // Only the first three document groups in map iteration order get a named colour
            // resource; any further group gets 0.
            val color = when (index) {
                0 -> R.color.colorfilter6
                1 -> R.color.colorfilter8
                2 -> R.color.colorfilter9
                else -> 0
            }
            index++
            colors.add(color)
        }

        for (entry in typeIncomes.entries) {
            val typeCashClose = entry.value
            typeFilters.add(typeCashClose)
            cantTypeDocument.add(typeCashClose.total)
            stringsDocuments.add(typeCashClose.code)
            totalIngresos += typeCashClose.total
            colors.add(R.color.colorBlue1)
        }

        // Retreats are listed like documents but counted as outflow.
        for (entry in typeRetreats.entries) {
            val typeCashClose = entry.value
            typeFilters.add(typeCashClose)
            cantTypeDocument.add(typeCashClose.total)
            stringsDocuments.add(typeCashClose.code)
            totalExpenses += typeCashClose.total
            colors.add(R.color.colorBlue2)
        }

        // Rows are mapped with typeDocument 2, while the slice total gathers the amounts of every
        // expense type.
        if (!typeExpenses.isEmpty()) {
            var total = 0.0f
            for (entry in typeExpenses.entries) {
                val expense = entry.value
                typeFilters.add(expenseMapperTypeDocument(expense))
                stringsTemp.add(expense.name)
                total += expense.amount
                this.totalExpenses += expense.amount
            }
            // A single slice is added after the loop, so cantTypeDocument can be shorter than the
            // returned row list.
            cantTypeDocument.add(total)
            stringsDocuments.add("GTO")
            colors.add(R.color.colorGray4)
        }

        if (!typeInCounts.isEmpty()) {
            var total = 0.0f
            for (entry in typeInCounts.entries) {
                val expense = entry.value
                typeFilters.add(expenseMapperTypeDocument(expense))
                stringsTemp.add(expense.name)
                total += expense.amount
                this.totalExpenses += expense.amount
            }
            cantTypeDocument.add(total)
            stringsDocuments.add("ACT")
            colors.add(R.color.colorRosa)
        }

        return typeFilters
    }

    // Copies the map values into a list in HashMap iteration order, so row order is not tied to
    // document type id.
    private fun listDocument(typeDocuments: HashMap<Int, TypeCashClose>): List<TypeCashClose> {
        val typeFilters: ArrayList<TypeCashClose> = ArrayList()
        for (entry in typeDocuments.entries) {
            val typeCashClose = entry.value
            typeFilters.add(typeCashClose)
        }
        return typeFilters
    }

    // Builds the expense view rows from both expense maps and recalculates totalExpenses from them
    // alone.
    private fun hashMapListExpense(): ArrayList<TypeCashClose> {
        val typeFilters: ArrayList<TypeCashClose> = ArrayList()
        totalExpenses = 0.0f
        var typeCashClose: TypeCashClose
        for (entry in typeExpenses.entries) {
            val expenseEntity = entry.value
            typeCashClose = TypeCashClose()
            typeCashClose.name = expenseEntity.name
            typeCashClose.quantity = expenseEntity.count
            typeCashClose.total = expenseEntity.amount
            typeFilters.add(typeCashClose)
            totalExpenses += expenseEntity.amount
        }

        for (entry in typeInCounts.entries) {
            val expenseEntity = entry.value
            typeCashClose = TypeCashClose()
            typeCashClose.name = expenseEntity.name
            typeCashClose.quantity = expenseEntity.count
            typeCashClose.total = expenseEntity.amount
            typeFilters.add(typeCashClose)
            totalExpenses += expenseEntity.amount
        }
        return typeFilters
    }

    // Marks the row as typeDocument 2, with the full type name as name and the short group code as
    // code.
    private fun expenseMapperTypeDocument(e: ExpenseCashCloseEntity): TypeCashClose {
        val typeCashClose = TypeCashClose()
        typeCashClose.typeDocument = 2
        typeCashClose.total = e.amount
        typeCashClose.quantity = e.count
        typeCashClose.name = e.nameFull
        typeCashClose.code = e.name
        return typeCashClose
    }

    // Collapses every opening row into the single key 0 labelled "APERTURA"; the first row creates
    // the entry with quantity 1, and later ones add their amount and raise the count.
    private fun groupByTypeOpenCashDocuments() {
        if (openCash.size > 0) {
            var typeCashClose: TypeCashClose
            for (openCashEntity in openCash) {
                typeCashClose = TypeCashClose()
                if (typeOpenCash.isEmpty()) {
                    val sale = SaleDocumentEntity()
                    sale.amount = openCashEntity.amount.toString()
                    sale.typeDocumentCode = openCashEntity.typeDocumentCode
                    sale.typeDocumentName = "APERTURA"
                    typeCashClose = mapperToTypeCash(sale)
                    // The amount goes through a String into SaleDocumentEntity.amount so that
                    // mapperToTypeCash can parse it back like any sale.
                    typeOpenCash[0] = typeCashClose
                } else {
                    if (!typeOpenCash.containsKey(0)) {
                        val sale = SaleDocumentEntity()
                        sale.amount = openCashEntity.amount.toString()
                        sale.typeDocumentCode = openCashEntity.typeDocumentCode
                        sale.typeDocumentName = "APERTURA"
                        typeCashClose = mapperToTypeCash(sale)
                        typeOpenCash[0] = typeCashClose
                    } else {
                        validateTypeDocument(0, openCashEntity.amount, typeOpenCash)
                    }
                }
            }
        }
    }

    // Groups active expenses by expensesId; the first of each id creates the entry and later ones
    // are merged by validateExpense.
    private fun groupByTypeExpenses() {
        if (expenses.size > 0) {
            for (expense in expenses) {
                if (typeExpenses.isEmpty()) {
                    val expenseMapper = mapperToExpenses(expense)
                    typeExpenses[expense.expensesId] = expenseMapper
                } else {
                    if (!typeExpenses.containsKey(expense.expensesId)) {
                        val expenseMapper = mapperToExpenses(expense)
                        typeExpenses[expense.expensesId] = expenseMapper
                    } else {
                        validateExpense(expense.expensesId, expense.amount)
                    }
                }
            }
        }
    }

    private fun groupByTypeInCounts() {
        if (incounts.size > 0) {
            for (inCount in incounts) {
                if (typeInCounts.isEmpty()) {
                    val expenseMapper = mapperToInCounts(inCount)
                    typeInCounts[inCount.expensesId] = expenseMapper
                } else {
                    if (!typeInCounts.containsKey(inCount.expensesId)) {
                        val expenseMapper = mapperToInCounts(inCount)
                        typeInCounts[inCount.expensesId] = expenseMapper
                    } else {
                        validateIncounts(inCount.expensesId, inCount.amount)
                    }
                }
            }
        }
    }

    // Starts a group with count 1 and the expense's amount; the short code is "GTO" whenever
    // purTypeExpenseCode is present, and an empty string otherwise.
    private fun mapperToExpenses(e: ExpensesEntity): ExpenseCashCloseEntity {
        val expense = ExpenseCashCloseEntity()
        expense.amount = e.amount
        expense.count = 1
        if (e.purTypeExpenseName != null)
            expense.nameFull = e.purTypeExpenseName
        else
            expense.nameFull = ""

        // Only whether the source code is null matters; its value is never copied.
        if (e.purTypeExpenseCode != null)
            expense.name = "GTO"
        else
            expense.name = ""

        return expense
    }

    // Same mapping as mapperToExpenses, but the short code is "ACT".
    private fun mapperToInCounts(e: ExpensesEntity): ExpenseCashCloseEntity {
        val expense = ExpenseCashCloseEntity()
        expense.amount = e.amount
        expense.count = 1
        if (e.purTypeExpenseName != null)
            expense.nameFull = e.purTypeExpenseName
        else
            expense.nameFull = ""

        if (e.purTypeExpenseCode != null)
            expense.name = "ACT"
        else
            expense.name = ""
        return expense
    }

    // Finds the entry whose key equals i and updates it in place; for example two expenses of id 7
    // with amounts 10 and 5 end as count 2, amount 15.
    private fun validateExpense(i: Int, amount: Float) {
        for (entry in typeExpenses.entries) {
            val id = entry.key
            val expense = entry.value
            if (id == i) {
                val count = expense.count + 1
                val amountUpd = expense.amount + amount
                expense.count = count
                expense.amount = amountUpd
                typeExpenses[id] = expense
            }
        }
    }

    // Same merge as validateExpense, applied to typeInCounts.
    private fun validateIncounts(i: Int, amount: Float) {
        for (entry in typeInCounts.entries) {
            val id = entry.key
            val expense = entry.value
            if (id == i) {
                val count = expense.count + 1
                val amountUpd = expense.amount + amount
                expense.count = count
                expense.amount = amountUpd
                typeInCounts[id] = expense
            }
        }
    }

    // Groups canceled documents by type id with the same first-creates, later-merges rule as the
    // other groupings.
    private fun groupByCanceled() {
        if (canceleds.size > 0) {
            var typeCashClose: TypeCashClose
            for (d in canceleds) {
                typeCashClose = TypeCashClose()
                if (docCanceleds.isEmpty()) {
                    typeCashClose = mapperToTypeCash(d)
                    docCanceleds[d.salTypeDocumentId] = typeCashClose
                } else {
                    if (!docCanceleds.containsKey(d.salTypeDocumentId)) {
                        typeCashClose = mapperToTypeCash(d)
                        docCanceleds[d.salTypeDocumentId] = typeCashClose
                    } else {
                        validateCanceled(d.salTypeDocumentId, d.amount.toFloat())
                    }
                }
            }
        }
    }

    private fun validateCanceled(i: Int, amount: Float) {
        for (entry in docCanceleds.entries) {
            val id = entry.key
            val close = entry.value
            if (id == i) {
                close.quantity = close.quantity + 1
                close.total = close.total + amount
                docCanceleds[id] = close
            }
        }
    }

    // Groups sales by salTypeDocumentId and also adds each sale's discount to discounts, which is
    // not reset here.
    private fun groupByTypeDocuments() {
        if (sales.size > 0) {
            var typeCashClose: TypeCashClose
            for (d in sales) {
                typeCashClose = TypeCashClose()

                //Calculo de Descuentos
                discounts += d.discount.toFloat()
                // The amount is a String on the entity and is parsed here; a value that is not a
                // number throws NumberFormatException.
                val amount = d.amount.toFloat()
                if (typeDocuments.isEmpty()) {
                    typeCashClose = mapperToTypeCash(d)
                    typeCashClose.total = amount
                    typeDocuments[d.salTypeDocumentId] = typeCashClose
                } else {
                    if (!typeDocuments.containsKey(d.salTypeDocumentId)) {
                        typeCashClose = mapperToTypeCash(d)
                        typeCashClose.total = amount
                        typeDocuments[d.salTypeDocumentId] = typeCashClose
                    } else {
                        validateTypeDocument(d.salTypeDocumentId, amount, typeDocuments)
                    }
                }
            }
        }
    }

    // Groups incomes by type id; mapperToTypeDA takes each new group's name from the first
    // income's commentary.
    private fun groupByTypeIDADocuments() {
        if (incomes.size > 0) {
            var typeCashClose: TypeCashClose
            for (d in incomes) {
                typeCashClose = TypeCashClose()
                if (typeIncomes.isEmpty()) {
                    typeCashClose = mapperToTypeDA(d)
                    typeIncomes[d.salTypeDocumentId] = typeCashClose
                } else {
                    if (!typeIncomes.containsKey(d.salTypeDocumentId)) {
                        typeCashClose = mapperToTypeDA(d)
                        typeIncomes[d.salTypeDocumentId] = typeCashClose
                    } else {
                        validateTypeDocument(d.salTypeDocumentId, d.amount.toFloat(), typeIncomes)
                    }
                }
            }
        }
    }

    // Retreats are grouped exactly like incomes, into typeRetreats.
    private fun groupByTypeRDADocuments() {
        if (retreats.size > 0) {
            var typeCashClose: TypeCashClose
            for (d in retreats) {
                typeCashClose = TypeCashClose()
                if (typeRetreats.isEmpty()) {
                    typeCashClose = mapperToTypeDA(d)
                    typeRetreats[d.salTypeDocumentId] = typeCashClose
                } else {
                    if (!typeRetreats.containsKey(d.salTypeDocumentId)) {
                        typeCashClose = mapperToTypeDA(d)
                        typeRetreats[d.salTypeDocumentId] = typeCashClose
                    } else {
                        validateTypeDocument(d.salTypeDocumentId, d.amount.toFloat(), typeRetreats)
                    }
                }
            }
        }
    }

    // New group with quantity 1, the document's parsed amount, and its type code and type name.
    private fun mapperToTypeCash(doc: SaleDocumentEntity): TypeCashClose {
        val typeCashClose = TypeCashClose()
        typeCashClose.quantity = 1
        typeCashClose.total = doc.amount.toFloat()
        typeCashClose.code = doc.typeDocumentCode
        typeCashClose.name = doc.typeDocumentName
        typeCashClose.typeDocument = 1
        return typeCashClose
    }

    // Like mapperToTypeCash, but the group's name comes from the document's commentary.
    private fun mapperToTypeDA(doc: SaleDocumentEntity): TypeCashClose {
        val typeCashClose = TypeCashClose()
        typeCashClose.quantity = 1
        typeCashClose.total = doc.amount.toFloat()
        typeCashClose.code = doc.typeDocumentCode
        typeCashClose.name = doc.commentary
        typeCashClose.typeDocument = 1
        return typeCashClose
    }

    // Shared merge for all TypeCashClose maps: it raises quantity by 1 and adds amount to the
    // entry under key i. If no key matches, nothing changes.
    private fun validateTypeDocument(
        i: Int,
        amount: Float,
        typeDocuments: HashMap<Int, TypeCashClose>
    ) {
        for (entry in typeDocuments.entries) {
            val id = entry.key
            val close = entry.value
            if (id == i) {
                close.quantity = close.quantity + 1
                close.total = close.total + amount
                typeDocuments[id] = close
            }
        }
    }

    // Tallies sales per payment slot. Ids 1, 2, 3 and 6 become slots 0 to 3; any other id has no
    // slot and is not tallied. "COT" documents stay out of the slots but still count in
    // total.
    private fun groupByPayments() {
        if (sales.size > 0) {
            var typePayment: Int
            var amount: Float
            var item: SaleDocumentRaw.DataClient
            total = 0.0f
            for (entity in sales) {
                amount = entity.amount.toFloat()
                // This sale-level slot is used only when the first client record has no payments
                // list.
                typePayment = entity.saleTypePaymentId.toInt()
                typePayment = when (typePayment) {
                    1 -> 0
                    2 -> 1
                    3 -> 2
                    6 -> 3
                    else -> typePayment
                }

                // Split payments are counted one by one: a sale of 100 paid 60 with id 1 and 40
                // with id 2 adds 60 to slot 0 and 40 to slot 1, each with count +1.
                if (entity.typeDocumentCode != "COT") {
                    // Reads element 0 of dataClient, so every non-"COT" sale must carry at least
                    // one client entry.
                    if (entity.dataClient[0].payments != null) {
                        item = entity.dataClient.first()
                        val payments = item.payments

                        if (payments != null) {
                            for (payment in payments) {
                                var typePay = payment.salTypePaymentsId.toInt()
                                typePay = when (typePay) {
                                    1 -> 0
                                    2 -> 1
                                    3 -> 2
                                    6 -> 3
                                    else -> typePay
                                }
                                //Obtener información de los Pagos mixtos
                                if (typePay in cantTypePayment.indices) {
                                    cantTypePayment[typePay]++
                                    totalTypePayment[typePay] += payment.amount.toFloat()
                                }
                            }
                        }
                    } else {
                        // No payment breakdown, so the whole sale amount goes to the sale's own
                        // payment slot.
                        if (typePayment in cantTypePayment.indices) {
                            cantTypePayment[typePayment]++
                            totalTypePayment[typePayment] += amount
                        }
                    }
                }
                //Suma de todos los documentos de Venta
                total += amount
            }
            // typePayments is rebuilt from scratch, one row per slot, with the label at the same
            // index in R.array.array_type_payments.
            typePayments = ArrayList()
            for (i in cantTypePayment.indices) {
                val typeCashClose = TypeCashClose()
                typeCashClose.code = resources.getStringArray(R.array.array_type_payments)[i]
                typeCashClose.quantity = cantTypePayment[i]
                typeCashClose.total = totalTypePayment[i]
                typePayments.add(typeCashClose)
            }
        }
    }

    // Turns the values into percentage slices of their sum: [50, 150] gives 25 and 75. Values of
    // zero or below get no slice. Colours are picked by code from paint, so codes outside the
    // listed eight get no slice.
    private fun graphicsPieChart(
        cant: FloatArray,
        codes: ArrayList<String>,
        size: Int,
        paint: IntArray
    ) {
        val entries = ArrayList<PieEntry>()
        val colors = ArrayList<Int>()
        // Only the first size values are summed; callers pass the full array length.
        var tDocuments = 0f
        for (i in 0 until size) {
            tDocuments += cant[i]
        }

        // Each slice is added together with its colour, so slice and colour lists keep the same
        // length.
        for (i in codes.indices) {
            if (cant[i] <= 0) continue
            val color = when (codes[i]) {
                "APT" -> paint[0]
                "NVT" -> paint[1]
                "BLT" -> paint[2]
                "FAC" -> paint[3]
                "IDA" -> paint[4]
                "RDA" -> paint[5]
                "GTO" -> paint[6]
                "ACT" -> paint[7]
                else -> continue
            }
            entries.add(PieEntry(((cant[i] * 100) / tDocuments), ""))
            colors.add(color)
        }

        // Values are hidden on the slices and the library legend is turned off; paintLegend draws
        // the legend in rviLegend instead.
        val dataSet = PieDataSet(entries, " ")
        dataSet.sliceSpace = 3f
        dataSet.colors = colors
        dataSet.setDrawValues(false)

        val data = PieData(dataSet)
        data.setValueTextSize(16f)

        pieChart!!.data = data

        val legend = pieChart!!.legend
        legend.isEnabled = false
        // Re-animates on every redraw, so switching back to the first spinner position replays the
        // animation.
        pieChart!!.animateXY(600, 600, Easing.EasingOption.EaseInOutQuad, Easing.EasingOption.EaseInOutQuad)
        pieChart!!.invalidate()
    }

    // Builds one legend line per value, zeros included, as the rounded share followed by its code;
    // for example 50 of 200 with code "APT" gives "25% APT" in Util.roundPorcentage's number
    // format. Empty input leaves the old legend adapter in place.
    private fun paintLegend(cant: FloatArray, strings: Array<String>, paint: IntArray) {
        var tDocuments = 0f
        val count: Int = cant.size
        val legends = ArrayList<String>()
        if (count > 0) {
            for (i in 0 until count) {
                tDocuments += cant[i]
            }

            for (i in 0 until count) {
                legends.add(Util.roundPorcentage((cant[i] * porcentage) / tDocuments) + "% " + strings[i])
            }
            val adapter = LegendAdapter()
            adapter.legends = legends
            rviLegend!!.adapter = adapter
        }
    }

    // Keeps the detail entity for the product section and the footer total of the ticket.
    override fun successDetailCashClose(response: Any?) {
        if (response != null) {
            boxEntity = response as DetailCloseBoxEntity
        }
    }

    // Any non-null response clears the screen to its empty state.
    override fun successCashCloseDoc(response: Any?) {
        if (response != null) {
            clearCashClose()
        }
    }

    // Clears sales, expenses and canceled documents and hides the chart, list and print button;
    // the grouped maps are left as they are.
    private fun clearCashClose() {
        tviMessage.visibility = View.VISIBLE
        rviDocument.visibility = View.GONE
        viewGraphic.visibility = View.GONE
        btnPrint.visibility = View.GONE
        sales.clear()
        expenses.clear()
        canceleds.clear()
        // Writes the zero total as a literal string rather than through
        // Util.formatDecimalWithSign.
        tviTotalCashClose.text = "S/ 0.0"
    }

    // A server error is only shown as a message; the screen keeps its current data.
    override fun errorCashClose() {
        showMessage(getString(R.string.error_servidor))
    }

    // Builds every section first, then adds them in a set order: header and company data, opening,
    // incomes, retreats, sales documents, canceled, payment types, products, expenses, "A
    // CUENTAS", and finally the difference line, the "Efectivo Real" amount and the footer.
    // Optional sections are skipped when their source list is empty.
    private fun buildTicketCloseBox(): String {
        val stringBuilder = StringBuilder()
        var documentSalesDetail: List<TicketGenerator.DocumentSalesDetail>
        val generator = TicketGenerator()

        // Needs a main printer with typeConnection and widthPaper set; both are dereferenced with
        // !!.
        generator.typePrinter = printer?.typeConnection!!.toInt()
        generator.typePaper = printer?.widthPaper!!

        // Each section getter called below also fills its t* total, which the difference line
        // after them depends on.
        val cutPreClose = generator.createHeader("PRECUADRE")
        val data = generator.createTicketData(getTicketCompanyDetail(), "", false, 1)
        val cutDocument = generator.createHeader("DOCUMENTOS POR VENTA")
        documentSalesDetail = getTicketDocumentSalesDetail()
        val document = generator.createTicketCashCloseDocument(documentSalesDetail)
        val cutIncomeDocument = generator.createHeader("INGRESOS")
        documentSalesDetail = getTicketIncomesDocumentSalesDetail()
        val income = generator.createTicketCashCloseDocument(documentSalesDetail)
        val cutRetreatDocument = generator.createHeader("RETIROS")
        documentSalesDetail = getTicketRetreatsDocumentSalesDetail()
        val retreat = generator.createTicketCashCloseDocument(documentSalesDetail)
        val cutOpenCashDocument = generator.createHeader("APERTURA DE CAJA")
        val openCashDocument = generator.createTicketOpenCashDocument(openCash)
        val cutCanceledDocument = generator.createHeader("DOCUMENTOS ANULADOS")
        documentSalesDetail = getTickerCanceledSalesDetail()
        val canceled = generator.createTicketCashCloseDocument(documentSalesDetail)
        val cutExpenseDocument = generator.createHeader("GASTOS")
        documentSalesDetail = getTicketExpenses()
        val expense = generator.createTicketCashCloseDocument(documentSalesDetail)
        val cutInCountDocument = generator.createHeader("A CUENTAS")
        documentSalesDetail = getTicketInCounts()
        val inCount = generator.createTicketCashCloseDocument(documentSalesDetail)

        // Built but not added to the ticket
        generator.createHeader("PRECUADRE")
        generator.createTicketPreCloseDocument(getTicketPrecuadre())

        val cutPaymentDetail = generator.createHeader("VENTAS POR FORMA DE PAGO")
        val paymentDetail = generator.createTicketCashClosePayment(getTickerPaymentDetail())
        val cutProductDetail = generator.createHeader("VENTAS POR PRODUCTO")
        val productsDetail = generator.createTicketCashCloseProductDetail(getTicketProductsDetail(), discounts)
        // The difference line is opening + sales documents + incomes - (expenses + "A CUENTAS" +
        // retreats); for example 100 + 300 + 50 - (20 + 10 + 30) = 390.
        val cutEnd = generator.createHeaderDiff(StringUtils.formatDecimalWithSign(tOpenCash + tDocument + tIncomes - (tExpense + tInCounts + tRetreats)))
        // The footer exists only when boxEntity has a totalAmount; otherwise it is null.
        val footer = boxEntity?.totalAmount?.let {
            generator.createFooterCashClose(user?.name, "", it.toFloat())
        }

        //Cortes
        stringBuilder.append(cutPreClose)
        stringBuilder.append(data)

        // The opening section is added only when there were opening rows.
        if (openCash.size > 0) {
            stringBuilder.append(cutOpenCashDocument)
            stringBuilder.append(openCashDocument)
        }

        if (incomes.size > 0) {
            stringBuilder.append(cutIncomeDocument)
            stringBuilder.append(income)
        }

        if (retreats.size > 0) {
            stringBuilder.append(cutRetreatDocument)
            stringBuilder.append(retreat)
        }

        stringBuilder.append(cutDocument)
        stringBuilder.append(document)

        if (canceleds.size > 0) {
            stringBuilder.append(cutCanceledDocument)
            stringBuilder.append(canceled)
        }

        stringBuilder.append(cutPaymentDetail)
        stringBuilder.append(paymentDetail)

        stringBuilder.append(cutProductDetail)
        stringBuilder.append(productsDetail)

        if (expenses.size > 0) {
            stringBuilder.append(cutExpenseDocument)
            stringBuilder.append(expense)
        }

        if (incounts.size > 0) {
            stringBuilder.append(cutInCountDocument)
            stringBuilder.append(inCount)
        }

        // Slot 0, which holds payment type id 1, is the base for the real cash figure; without
        // payment rows it is 0.
        val eTotal = if (typePayments.isNotEmpty()) typePayments[0].total else 0f
        // For example slot 0 = 300, outflows 20 + 10 + 30, opening 100, incomes 50 give 300 - 60 +
        // 100 + 50 = 390.
        val total = (eTotal - (tExpense + tInCounts + tRetreats)) + tOpenCash + tIncomes

        stringBuilder.append(cutEnd).append(generator.putStringInCenter("Efectivo Real")).append(generator.putStringInCenter(StringUtils.formatDecimalWithSign(total))).append(footer ?: "")

        return stringBuilder.toString()
    }

    // Fills the ticket header from the session user and adds the emitted, canceled and valid
    // ticket counts from the grouped maps.
    private fun getTicketCompanyDetail(): TicketGenerator.TicketCompanyDetail {
        var detail: TicketGenerator.TicketCompanyDetail? = null
        if (preference != null) {
            preference!!.getCompany(this)
        }
        detail = TicketGenerator.TicketCompanyDetail()

        detail.companyName = user?.companyName
        detail.rzSocial = user?.companyRzSocial
        detail.ruc = user?.companyRuc
        detail.address = user?.companyAddress
        detail.code = user?.companyCode
        detail.warehousesName = user?.warWarehousesName
        detail.warehousesAddress = user?.warWarehousesAddress
        detail.warehousesCode = user?.warWarehousesCode
        detail.warehousesPhone = user?.warWarehousesPhone
        detail.date = Util.calculateDateTicket(pos)

        // The date line uses the SALE_DATE extra when present and falls back to the computed
        // ticket date.
        if (intent.extras != null) {
            detail.closeCashDate =
                    "Precuadre: " + intent.extras.getString("SALE_DATE", Util.calculateDateTicket(pos))
        }
        // Emitted = valid + canceled; for example 12 valid and 3 canceled tickets print "TICKETS
        // EMITIDOS 15".
        detail.tikMaq = "TICKETS EMITIDOS " + (quantityTickets() + quantityCanceled())
        detail.authorizationNumber = "TICKETS ANULADOS " + quantityCanceled()
        detail.createdTickets = "TICKETS VALIDOS " + quantityTickets()
        return detail
    }

    // One product line per item of the detail entity; it returns an empty list until
    // successDetailCashClose has stored one.
    private fun getTicketProductsDetail(): List<TicketGenerator.ProductDetail> {
        var productDetail: TicketGenerator.ProductDetail? = null
        val detail = ArrayList<TicketGenerator.ProductDetail>()
        if (boxEntity != null) {
            if (boxEntity!!.items != null) {
                for (item in boxEntity!!.items!!) {
                    productDetail = TicketGenerator.ProductDetail()
                    productDetail.nameProduct = item.name
                    productDetail.qualityProduct = item.quantity.toFloat()
                    productDetail.unitPrice = Util.formatDecimal(item.price.toFloat())
                    productDetail.totalPrice = item.total.toFloat()
                    detail.add(productDetail)
                }
            }
        }
        return detail
    }

    // One ticket line per payment slot, using the slot label and its total.
    private fun getTickerPaymentDetail(): List<TicketGenerator.PaymentDetail> {
        val detail = ArrayList<TicketGenerator.PaymentDetail>()
        if (typePayments != null) {
            for (e in typePayments) {
                val paymentDetail = TicketGenerator.PaymentDetail()
                paymentDetail.namePayment = e.code
                paymentDetail.total = e.total
                detail.add(paymentDetail)
            }
        }
        return detail
    }

    // One line per active expense, each with quantity 1, while summing tExpense. The total is
    // reset only when there are expenses, so an empty list leaves tExpense as it was.
    private fun getTicketExpenses(): List<TicketGenerator.DocumentSalesDetail> {
        val detail = ArrayList<TicketGenerator.DocumentSalesDetail>()
        if (expenses.isNotEmpty()) {
            tExpense = 0.0f
            for (expense in expenses) {
                val documentDetail = TicketGenerator.DocumentSalesDetail()
                documentDetail.nameDocument = expense.name
                documentDetail.qualityDocument = 1
                documentDetail.total = expense.amount
                detail.add(documentDetail)
                tExpense += expense.amount
            }
        }
        return detail
    }

    // Same as getTicketExpenses for "A CUENTAS" entries, summing tInCounts.
    private fun getTicketInCounts(): List<TicketGenerator.DocumentSalesDetail> {
        val detail = ArrayList<TicketGenerator.DocumentSalesDetail>()
        if (incounts.isNotEmpty()) {
            tInCounts = 0.0f
            for (inCount in incounts) {
                val documentDetail = TicketGenerator.DocumentSalesDetail()
                documentDetail.nameDocument = inCount.name
                documentDetail.qualityDocument = 1
                documentDetail.total = inCount.amount
                detail.add(documentDetail)
                tInCounts += inCount.amount
            }
        }
        return detail
    }

    // Labels each pre-close entry with the time part of created_at and sums the amounts into
    // tPrecuadre; entries without created_at are skipped.
    private fun getTicketPrecuadre(): List<TicketGenerator.DocumentSalesDetail> {
        val detail = ArrayList<TicketGenerator.DocumentSalesDetail>()
        if (preclose.isNotEmpty()) {
            tPrecuadre = 0.0f
            for (item in preclose) {

                if (item.created_at != null) {
                    val documentDetail = TicketGenerator.DocumentSalesDetail()
                    // Takes the second space-separated part, so "day 14:05:00" gives "14:05:00";
                    // the value must contain a space.
                    val list = item.created_at.split(" ")
                    val hour = list[1]

                    documentDetail.nameDocument = hour
                    documentDetail.qualityDocument = item.out_of_money
                    documentDetail.total = item.amount.toFloat()
                    detail.add(documentDetail)
                    tPrecuadre += item.amount.toFloat()
                }
            }
        }
        return detail
    }

    // One line per sale document group with its count and total, summing tDocument; the total is
    // reset only when there is at least one group.
    private fun getTicketDocumentSalesDetail(): List<TicketGenerator.DocumentSalesDetail> {
        val detail = ArrayList<TicketGenerator.DocumentSalesDetail>()
        val list = listDocument(typeDocuments)
        if (list.isNotEmpty()) {
            tDocument = 0.0f
            for (close in list) {
                val documentDetail = TicketGenerator.DocumentSalesDetail()
                documentDetail.nameDocument = close.name
                documentDetail.qualityDocument = close.quantity
                documentDetail.total = close.total
                detail.add(documentDetail)
                tDocument += close.total
            }
        }
        return detail
    }

    // One line per income, not grouped, named by its commentary, summing tIncomes.
    private fun getTicketIncomesDocumentSalesDetail(): List<TicketGenerator.DocumentSalesDetail> {
        val detail = ArrayList<TicketGenerator.DocumentSalesDetail>()
        if (incomes.isNotEmpty()) {
            tIncomes = 0.0f
            for (incomes in incomes) {
                val documentDetail = TicketGenerator.DocumentSalesDetail()
                documentDetail.nameDocument = incomes.commentary
                documentDetail.qualityDocument = 1
                documentDetail.total = incomes.amount.toFloat()
                detail.add(documentDetail)
                tIncomes += incomes.amount.toFloat()
            }
        }
        return detail
    }

    // One line per retreat named by its commentary, summing tRetreats.
    private fun getTicketRetreatsDocumentSalesDetail(): List<TicketGenerator.DocumentSalesDetail> {
        val detail = ArrayList<TicketGenerator.DocumentSalesDetail>()
        if (retreats.isNotEmpty()) {
            tRetreats = 0.0f
            for (retreats in retreats) {
                val documentDetail = TicketGenerator.DocumentSalesDetail()
                documentDetail.nameDocument = retreats.commentary
                documentDetail.qualityDocument = 1
                documentDetail.total = retreats.amount.toFloat()
                detail.add(documentDetail)
                tRetreats += retreats.amount.toFloat()
            }
        }
        return detail
    }


    // One line per canceled document group; no running total is kept for this section.
    private fun getTickerCanceledSalesDetail(): List<TicketGenerator.DocumentSalesDetail> {
        val detail = ArrayList<TicketGenerator.DocumentSalesDetail>()
        if (docCanceleds.isNotEmpty()) {
            for (entry in docCanceleds.entries) {
                val close = entry.value
                val documentDetail = TicketGenerator.DocumentSalesDetail()
                documentDetail.nameDocument = close.name
                documentDetail.qualityDocument = close.quantity
                documentDetail.total = close.total
                detail.add(documentDetail)
            }
        }
        return detail
    }

    // Adds up quantities across the sale document groups; this is the valid-ticket count.
    private fun quantityTickets(): Int {
        var quantity = 0
        val list = listDocument(typeDocuments)
        for (close in list) {
            quantity += close.quantity
        }
        return quantity
    }

    // Adds up quantities across the canceled groups.
    private fun quantityCanceled(): Int {
        var quantity = 0
        for (entry in docCanceleds.entries) {
            val close = entry.value
            quantity += close.quantity
        }
        return quantity
    }

    // Sends the receipt to the network printer at the main printer's address. If
    // initializeObject(0, 0) fails, a connection error dialog is shown instead. Needs
    // printer.widthPaper and the session user to be non-null.
    fun printByLAN(receipt: String) {
        val receiptLine = receipt + "\n"
        print(receiptLine)
        val printer1 = EthernetPrinterInstance(this)
        printer1.setIp(printer?.addressDevices)
        // The receipt is set and printed only after the printer object initialises; otherwise
        // nothing is sent.
        if (printer1.initializeObject(0, 0)) {
            printer1.setReceipt(receipt, false, printer?.widthPaper!!, user!!.flagSizeFont)
            printer1.runPrintReceiptSequence()
        } else {
            val dialog = ShowMsg.showMsg(
                "No se pudo vincular con la impresora, verifique su conexi\u00f3n.",
                this
            )
            dialog.setOnDismissListener { }
            dialog.show()
        }
    }

    // Hands the receipt to PrinterActivity's printTicketBT with false as its second argument.
    private fun printTicketCook(receipt: String) {
        printTicketBT(receipt, false)
    }
}
