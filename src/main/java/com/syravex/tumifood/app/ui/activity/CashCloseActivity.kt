/*
 * Shows one cash-register close (cierre de caja): fetches its data, groups it into totals per
 * category, and draws a list, a pie chart and a legend, then either runs the close or prints its
 * ticket. The presenter delivers the server response to successCashClose, which groups it into the
 * type* maps. loadSaleExpense then turns those maps into adapter rows, chart slices and legend
 * text; the spinner switches between the all-documents view, payments per method and expenses.
 * Running a close goes through two yes/no dialogs and then presenter.cashCloseDocument;
 * successCashCloseDoc prints the ticket and finishes the screen. Printing reads the same grouped
 * maps and the t* totals, so grouping must finish first.
 */
package com.syravex.tumifood.app.ui.activity

import android.app.Dialog
import android.os.Bundle
import android.util.Log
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
import com.project.posandroid.data.rest.entity.response.CommandResponse
import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.R
import com.syravex.tumifood.app.ui.adapter.CashCloseAdapter
import com.syravex.tumifood.app.ui.adapter.ExpenseBoxAdapter
import com.syravex.tumifood.app.ui.adapter.LegendAdapter
import com.syravex.tumifood.app.ui.core.PrinterActivity
import com.syravex.tumifood.presenter.CashClosePresenter
import com.syravex.tumifood.utils.CustomDialog
import com.syravex.tumifood.utils.EthernetPrinterInstance
import com.syravex.tumifood.utils.RecyclerClickListener
import com.syravex.tumifood.utils.RecyclerTouchListener
import com.syravex.tumifood.utils.ShowMsg
import com.syravex.tumifood.utils.TicketGenerator
import com.syravex.tumifood.utils.Util
import com.syravex.tumifood.utils.formatDecimalWithSign
import com.syravex.tumifood.view.CashCloseView
import com.syravex.tumifood.view.LogoutView
import com.syravex.tumifood.view.OnDashboardListener

import kotlinx.android.synthetic.main.activity_cash_close.*

import java.util.ArrayList
import java.util.HashMap

class CashCloseActivity: PrinterActivity(), CashCloseView, CustomDialog.OnDialogListener {

    companion object {
        fun newInstance(): CashCloseActivity {
            return CashCloseActivity()
        }
    }
    /**
     * Nothing in this class assigns a value, so the closeDrawer call in initUI only runs if
     * something outside sets it.
     */
    private var mListener: OnDashboardListener? = null
    private var preference: PreferenceHelper? = null
    private var presenter: CashClosePresenter? = null
    private var user: UserEntity? = null
    /**
     * Filled from the session user in initUI and passed to every presenter request; it stays empty
     * until initUI runs.
     */
    private var token: String = ""
    private var dialog: Dialog? = null
    private var adapter: CashCloseAdapter? = null
    private var customDialog: CustomDialog? = null
    /**
     * Replaced by the server list only when that list is non-empty, so an empty response keeps the
     * earlier contents.
     */
    private var sales: ArrayList<SaleDocumentEntity> = ArrayList()
    private var incomes: ArrayList<SaleDocumentEntity> = ArrayList()
    private var retreats: ArrayList<SaleDocumentEntity> = ArrayList()
    private var openCash: ArrayList<OpenCashEntity> = ArrayList()
    private var expenses: ArrayList<ExpensesEntity> = ArrayList()
    private var incounts: ArrayList<ExpensesEntity> = ArrayList()
    private var preclose: ArrayList<PrequadreEntity> = ArrayList()
    /**
     * Running sum of every sale amount, including "COT" documents, rebuilt by groupByPayments.
     */
    private var total: Float = 0.toFloat()
    private var typePayments: ArrayList<TypeCashClose> = ArrayList()
    /**
     * Spinner position: 0 shows all document types, 1 shows payment methods, 2 shows expenses. The
     * row click handler reads it to choose which detail to open.
     */
    private var idFilter: Int = 0
    private var positionFilter: Int = 0
    /**
     * Thirty slots indexed by payment type id minus one, so payment ids must lie in 1..30. Counts
     * and totals are reset to fresh arrays on each successCashClose, but names are not.
     */
    private var cantTypePayment = IntArray(30)
    private var totalTypePayment = FloatArray(30)
    private var namePayment = arrayOfNulls<String>(30)
    /**
     * Slice values for the chart and legend, kept parallel to stringsDocuments. Both are cleared
     * and refilled by every hashMapListTypeDocument call.
     */
    private var cantTypeDocument: ArrayList<Float> = ArrayList()
    private var cantExpenses: ArrayList<Float> = ArrayList()
    /**
     * Names of expense and a-cuenta groups, filled by hashMapListTypeDocument. The row click
     * handler passes element 0 as the expense detail title.
     */
    private var stringsTemp: ArrayList<String> = ArrayList()
    private var stringsExpenses: ArrayList<String> = ArrayList()
    private var stringsDocuments: ArrayList<String> = ArrayList()
    private var colors: ArrayList<Int> = ArrayList()
    /**
     * Taken from real_amount of the last preclose element in the response. showData displays it as
     * the screen total.
     */
    private var totalReal = 0.toFloat()
    /**
     * Every active expense is grouped under key 0, so this map holds at most one entry for the
     * "GTO" row.
     */
    private val typeExpenses = HashMap<Int, ExpenseCashCloseEntity>()
    /**
     * Keyed by expensesId of each active a-cuenta record and shown under the "ACT" code.
     */
    private val typeInCounts = HashMap<Int, ExpenseCashCloseEntity>()
    /**
     * Only key 0 is used, so all cash openings merge into one "APERTURA" row.
     */
    private val typeOpenCash = HashMap<Int, TypeCashClose>()
    private val typeDocuments = HashMap<Int, TypeCashClose>()
    private val typeIncomes = HashMap<Int, TypeCashClose>()
    private val typeRetreats = HashMap<Int, TypeCashClose>()
    private var bundle: Bundle? = null
    private var discounts: Float = 0.toFloat()
    /**
     * Multiplier that turns a slice's share of the legend total into a percentage.
     */
    private val porcentage = 100.0
    private var canceleds: ArrayList<SaleDocumentEntity> = ArrayList()
    private val docCanceleds = HashMap<Int, TypeCashClose>()
    /**
     * Detail of the close, including the sold product lines for the ticket. Set by
     * successDetailCashClose and stays null until that callback arrives.
     */
    private var boxEntity: DetailCloseBoxEntity? = null
    private var pos: Int = 0
    /**
     * Makes tOpenCash take the amount of the first opening seen only, even when later responses
     * bring more openings.
     */
    private var firstOpenCash = false
    /**
     * Date used to query a close not yet done. It defaults to today and is replaced by the
     * SALE_DATE_SI extra when present.
     */
    private var initDate: String? = Util.dateToday()
    /**
     * The first stored printer with mainPrinter == 1. It stays null when none is marked, and then
     * the print button is never shown.
     */
    private var printer: Printer? = null
    private var commandList: CommandResponse = CommandResponse()
    /**
     * Money-in and money-out totals used for the ticket's difference line. Each call to
     * hashMapListTypeDocument or hashMapListExpense rewrites them, so the last list built decides
     * their value.
     */
    private var totalIngresos: Float = 0.toFloat()
    private var totalExpenses: Float = 0.toFloat()
    /**
     * -1 means a new close for initDate. Any other value is the id of a close already done, which
     * is viewed and reprinted but never closed again.
     */
    private var idCashCloseItem: Int = -1
    /**
     * The t* fields are per-section totals. tOpenCash is set in successCashClose; the others are
     * set by the getTicket* builders, which must run before the Efectivo Real step reads them.
     */
    private var tOpenCash = 0f
    private var tDocument = 0f
    private var tIncomes = 0f
    private var tRetreats = 0f
    private var tExpense = 0f
    private var tInCounts = 0f
    private var tPrecuadre = 0f


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cash_close)

        // The date extra is optional; without extras the query uses today's date.
        if (intent.extras != null) {
            bundle = intent.extras
            initDate = bundle?.getString("SALE_DATE_SI", Util.dateToday())
        }

        // UI setup and the data load run only inside the logoutSuccessful callback. Until
        // Util.logout invokes it, no view listener, presenter or token exists.
        Util.logout(this, object: LogoutView {
            override fun logoutSuccessful() {
                initUI()
                loadData()
            }
        })
    }

    private fun initUI() {
        preference = PreferenceHelper()
        this.user = preference?.getUserSession(this)
        this.token = user?.tokenDevice.toString()
        // Both lists use a vertical layout: rviDocument holds the grouped rows and rviLegend the
        // percentage legend.
        this.rviDocument.layoutManager = LinearLayoutManager(this)
        this.rviLegend.layoutManager = LinearLayoutManager(this)

        customDialog = CustomDialog(this)

        mListener?.closeDrawer()

        llaBack.setOnClickListener {
            onBackPressed()
        }

        // A zero hole radius draws a full pie. Rotation, tap highlight and drag deceleration are
        // turned off so the chart only displays data.
        this.pieChart.holeRadius = 0f
        this.pieChart.setTransparentCircleRadius(0f)
        this.pieChart.isRotationEnabled = false
        // With percent values on, each slice is drawn as its share of the whole rather than as its
        // raw amount.
        this.pieChart.setUsePercentValues(true)
        this.pieChart.description.isEnabled = false
        this.pieChart.animateXY(1000, 1000)
        this.pieChart.isHighlightPerTapEnabled = false
        this.pieChart.isDragDecelerationEnabled = false
        this.pieChart.isRotationEnabled = false

        rviDocument.addOnItemTouchListener(RecyclerTouchListener(this, rviDocument, object : RecyclerClickListener {
            override fun onClick(view: View, p: Int) {
                // Row position p means different things per filter. In view 0 it indexes the
                // combined document list, in view 1 the payment-method list, and in view 2 the
                // expense list.
                when(idFilter) {
                    0 -> {
                        val bundle: Bundle = Bundle()
                        // The list is rebuilt here, which also refills stringsDocuments. Entries
                        // of type 1 (opening, documents, incomes, retreats) come first and each
                        // has one code, so p indexes stringsDocuments the same way for them.
                        val item = hashMapListTypeDocument()[p]
                        if (item.typeDocument == 1) {
                            bundle.putString("TYPE_DOCUMENTS", stringsDocuments[p])
                            bundle.putInt("view_cash_close", 0)
                            bundle.putString("TYPE_DOCUMENT_NAME", hashMapListTypeDocument()[p].name)
                            bundle.putSerializable("SALES_DOCUMENTS", this@CashCloseActivity.sales)
                            nextData(DetailCashCloseActivity::class.java, bundle, true)
                        } else {
                            bundle.putString("TYPE_DOCUMENTS", stringsTemp[0])
                            bundle.putInt("view_cash_close", 2)
                            bundle.putSerializable("EXPENSES", this@CashCloseActivity.expenses)
                            bundle.putString("TYPE_DOCUMENT_NAME", hashMapListExpense()[0].name)
                            nextData(DetailCashCloseActivity::class.java, bundle, true)
                        }
                    }
                    1 ->{
                        val bundle: Bundle = Bundle()
                        // The detail screen gets the row position as the payment type together
                        // with the full sale list, and filters by it itself.
                        bundle.putInt("type_document", p)
                        bundle.putInt("view_cash_close", 1)
                        bundle.putSerializable("SALES_DOCUMENTS", this@CashCloseActivity.sales)
                        nextData(DetailCashCloseActivity::class.java, bundle, true)
                    }
                    2 -> {
                        val bundle: Bundle = Bundle()
                        bundle.putString("TYPE_DOCUMENTS", stringsTemp[0])
                        bundle.putInt("view_cash_close", 2)
                        bundle.putSerializable("EXPENSES", this@CashCloseActivity.expenses)
                        bundle.putString("TYPE_DOCUMENT_NAME", hashMapListExpense()[0].name)
                        nextData(DetailCashCloseActivity::class.java, bundle, true)
                    }
                }
            }

            override fun onLongClick(view: View, position: Int) {

            }
        }))

        val printers = preference?.getPrinters(this)
        if(printers != null) {
            for (i in printers) {
                if (i.mainPrinter == 1) {
                    printer  = i
                    break
                }
            }
        }

        btnPrint.setOnClickListener{
            // tviCashClose is hidden when viewing a close already done, so only that case prints,
            // and it prints as a copy.
            if(tviCashClose.visibility == View.GONE)
                printTicket(true)
        }

        tviCashClose.setOnClickListener {
            // The close is offered only when there are sales. This activity is the dialog
            // listener, so "yes" leads to onAcceptDialog.
            if(this@CashCloseActivity.sales.isNotEmpty()){
                dialog = customDialog?.createCustomYesNoDialog("", getString(R.string.message_cash_close), this, -1, true, true)
                dialog?.show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    private fun loadData() {
        presenter = CashClosePresenter()
        presenter?.attachedView(this)

        // Without extras the screen runs a new close.
        idCashCloseItem = intent.extras?.getInt("CASH_CLOSE_ITEM", -1) ?: -1

        // An existing close loads its documents and products by id and hides the close button.
        if(idCashCloseItem != -1){
            tviCashClose.visibility = View.GONE
            presenter?.documentCashCloseById(token, intent.extras!!.getInt("CASH_CLOSE_ITEM"))
            presenter?.productCloseBoxById(token, intent.extras!!.getInt("CASH_CLOSE_ITEM"))
        } else {
            // A new close first asks for open orders (commandSuccess decides whether closing is
            // shown) and hides printing until the close succeeds.
            presenter?.getCommand(token)
            btnPrint.visibility = View.GONE
            presenter?.documentCashCloseByDateWithoutCashClose(token, initDate!!)
            presenter?.productCloseBoxWithoutCashClose(token, initDate!!)
        }

        // The spinner options come from R.array.arrayCloseBox, and their positions must match the
        // 0/1/2 cases used for idFilter.
        val adapter = ArrayAdapter.createFromResource(this, R.array.arrayCloseBox, android.R.layout.simple_spinner_item)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spnTypePayment.adapter = adapter
    }

    /**
     * Resets the lists and maps that the grouping steps add to, plus total.
     */
    private fun clearData() {
        expenses.clear()
        sales.clear()
        canceleds.clear()
        docCanceleds.clear()
        typeDocuments.clear()
        typeExpenses.clear()
        typePayments.clear()
        total = 0f
    }

    /**
     * Builds the default all-documents view. The adapter must be filled before the chart is drawn,
     * because hashMapListTypeDocument is what fills cantTypeDocument and stringsDocuments.
     */
    private fun loadSaleExpense() {
        if (sales.size > 0 || expenses.size > 0) {
            this.adapter = CashCloseAdapter()
            adapter?.type = 0
            adapter?.documents = hashMapListTypeDocument()
            rviDocument.adapter = this.adapter
            adapter?.notifyDataSetChanged()
            showData()

            //CALCULAR TOTAL DE TODO LOS PRODUCTOS INCLUYENDO LOS GASTOS
            graphicsPieChart(cantTypeDocument.toFloatArray(), stringsDocuments, cantTypeDocument.size, applicationContext.resources.getIntArray(R.array.colors))
            paintLegend(cantTypeDocument.toFloatArray(), stringsDocuments.toTypedArray())
            tviTotalCashClose.text = Util.formatDecimalWithSign(totalReal)
        } else { // NO HAY DATOS
            messageNotData()
        }

        // The listener is registered after the data arrives. Each selection rebuilds the adapter
        // from the grouped maps already stored, without any new request.
        spnTypePayment.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                idFilter = position
                when(idFilter){
                    0 -> {
                        if (sales.size > 0 || expenses.size > 0) {
                            this@CashCloseActivity.adapter = CashCloseAdapter()
                            adapter?.type = 0
                            adapter?.documents = hashMapListTypeDocument()
                            rviDocument.adapter = this@CashCloseActivity.adapter
                            adapter?.notifyDataSetChanged()
                            showData()

                            //CALCULAR TOTAL DE TODO LOS PRODUCTOS INCLUYENDO LOS GASTOS
                            graphicsPieChart(cantTypeDocument.toFloatArray(), stringsDocuments, cantTypeDocument.size, applicationContext.resources.getIntArray(R.array.colors))
                            paintLegend(cantTypeDocument.toFloatArray(), stringsDocuments.toTypedArray())
                            tviTotalCashClose.text = totalReal.formatDecimalWithSign()
                        } else { // NO HAY DATOS
                            messageNotData()
                        }
                    }
                    1 -> {
                        // The payment view needs sales, because typePayments is built from sale
                        // payments only.
                        if (sales.size > 0) {
                            this@CashCloseActivity.adapter = CashCloseAdapter()
                            adapter?.type = 1
                            adapter?.documents = typePayments
                            rviDocument.adapter = this@CashCloseActivity.adapter
                            adapter?.notifyDataSetChanged()
                            showData()

                            viewGraphic.visibility = View.INVISIBLE
                        } else { // NO HAY DATOS
                            messageNotData()
                        }
                    }
                    2 -> {
                        if (expenses.size > 0) {
                            // hashMapListExpense also resets totalExpenses to expenses plus
                            // a-cuentas only, which then becomes the screen total here.
                            val adapterExpense = ExpenseBoxAdapter(hashMapListExpense() as List<TypeCashClose>, this@CashCloseActivity)
                            rviDocument.adapter = adapterExpense
                            adapterExpense.notifyDataSetChanged()
                            showData()

                            viewGraphic.visibility = View.INVISIBLE
                            tviTotalCashClose.text = totalExpenses.formatDecimalWithSign()
                        } else {
                            messageNotData()
                        }
                    }
                }
            }
        }
    }

    /**
     * Empty state: hides the chart, the list and printing, and shows zero as the total.
     */
    private fun messageNotData() {
        tviMessage.visibility = View.VISIBLE
        viewGraphic.visibility = View.GONE
        rviDocument.visibility = View.GONE
        btnPrint.visibility = View.GONE
        tviTotalCashClose.text = Util.formatDecimalWithSign(0f)
    }

    private fun showData() {
        tviMessage.visibility = View.GONE
        viewGraphic.visibility = View.VISIBLE
        rviDocument.visibility = View.VISIBLE

        // With no main printer the button keeps its current visibility. With one, the button shows
        // only when checking is on and an existing close is being viewed.
        if(printer != null){
            btnPrint.visibility = if(printer?.printerCheck == 1 && idCashCloseItem != -1) View.VISIBLE else View.GONE
        }

        tviTotalCashClose.text = Util.formatDecimalWithSign(totalReal)
    }

    override fun showLoading() {
        rlayLoading.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        rlayLoading.visibility = View.GONE
    }

    override fun showMessage(message: String) {
        Util.showMessage(this, message)
    }

    /**
     * A null response does nothing. Otherwise the per-payment arrays are reset so repeated
     * responses do not add to old counts.
     */
    override fun successCashClose(obj: Any?) {
        if(obj != null) {
            this.cantTypePayment = IntArray(30)
            this.totalTypePayment = FloatArray(30)

            if(obj is CloseBoxResponse){
                // The last preclose element carries the real amount, when there is one.
                val total = obj.preclose.lastOrNull()
                if (total != null)
                    totalReal = total.real_amount.toFloat()

                // DATOS A USAR ------------------
                if(obj.sales.isNotEmpty())
                    this.sales = obj.sales as ArrayList<SaleDocumentEntity>
                if(obj.incomes.isNotEmpty())
                    this.incomes = obj.incomes as ArrayList<SaleDocumentEntity>
                if(obj.retreats.isNotEmpty())
                    this.retreats = obj.retreats as ArrayList<SaleDocumentEntity>
                // Preclose rows with id 0 are dropped, so only records with a real id stay.
                if(obj.preclose.isNotEmpty()) {
                    val temp = ArrayList<PrequadreEntity>()
                    this.preclose = obj.preclose as ArrayList<PrequadreEntity>
                    this.preclose.forEach {
                        if(it.id != 0)
                            temp.add(it)
                    }
                    this@CashCloseActivity.preclose = temp
                }
                // Openings are appended without clearing first, so the list grows with each
                // response.
                if(obj.openCash.isNotEmpty()) {
                    val openCashList = obj.openCash
                    openCashList.forEach {
                        if (!firstOpenCash) {
                            this.tOpenCash = it.amount
                            firstOpenCash = true
                        }
                        this@CashCloseActivity.openCash.add(it)
                    }
                }

                // The non-short-circuit `or` checks both lists. Grouping and drawing happen only
                // when there are sales or expenses, so an empty day leaves the screen as it is.
                if(this.sales.isNotEmpty() or obj.expense.isNotEmpty()){
                    // FILTRAR GASTOS Y A CUENTAS ACTIVOS --------------------------------------
                    val listExpense = ArrayList<ExpensesEntity>()
                    val listIncounts = ArrayList<ExpensesEntity>()
                    this.expenses = obj.expense as ArrayList<ExpensesEntity>
                    this.expenses.forEach {
                        // Only records with a non-zero flagActive are kept, for both expenses and
                        // a-cuentas.
                        if(it.flagActive.toInt() != 0) {
                            listExpense.add(it)
                        }
                    }

                    this.incounts = obj.incounts as ArrayList<ExpensesEntity>
                    this.incounts.forEach {
                        if(it.flagActive.toInt() != 0) {
                            listIncounts.add(it)
                        }
                    }

                    this.expenses = listExpense
                    this.incounts = listIncounts

                    // AGRUPAR APERTURA DE CAJA ----------------------------------------------------------
                    groupByTypeOpenCashDocuments()
                    // AGRUPAR EXPENSE --------------------------------------
                    groupByTypeExpenses()

                    groupByTypeInCounts()
                    // AGRUPAR DOCUMENTOS --------------------------------------
                    groupByTypeDocuments()
                    // AGRUPAR IDA ---------------------------------------------
                    groupByTypeIDADocuments()
                    // AGRUPAR RDA ---------------------------------------------
                    groupByTypeRDADocuments()
                    // AGRUPAR PAGOS
                    groupByPayments()

                    loadSaleExpense()

                    // Cancelled documents are grouped after drawing. They only affect the ticket,
                    // not the screen.
                    if(obj.canceled.isNotEmpty()) {
                        this.canceleds = obj.canceled as ArrayList<SaleDocumentEntity>
                        groupByCanceled()
                    }
                }
            }
        }
    }

    // LISTA por TIPO de DOCUMENTOS
    private fun hashMapListTypeDocument(): ArrayList<TypeCashClose> {
        // Returns adapter rows in a fixed order: opening, sale types, incomes, retreats, then each
        // expense and a-cuenta group. Along the way it rebuilds the chart arrays and the two
        // totals. Example: opening 100, sales 500, incomes 40, retreats 30, expenses 50 gives
        // totalIngresos 640 and totalExpenses 80.
        val list = ArrayList<TypeCashClose>()

        totalIngresos = 0f
        totalExpenses = 0f

        cantTypeDocument.clear()
        stringsDocuments.clear()
        colors.clear()
        stringsTemp.clear()

        // AGREGAR CAJA INICIAL
        totalIngresos += tOpenCash
        for (docUnit in typeOpenCash.entries) {
            val doc = docUnit.value
            list.add(doc)
            cantTypeDocument.add(doc.total)
            stringsDocuments.add(doc.code)
            colors.add(R.color.colorGreen1)
        }

        // DOCUMENTOS
        var count = 0
        for (docUnit in typeDocuments.entries) {
            val doc = docUnit.value
            list.add(doc)
            cantTypeDocument.add(doc.total)
            stringsDocuments.add(doc.code)
            totalIngresos += doc.total
            // Only the first three sale types get a colour here; later ones get 0. The chart picks
            // its own colours by code.
            colors.add(when (count++) {
                0 -> R.color.colorfilter6
                1 -> R.color.colorfilter8
                2 -> R.color.colorfilter9
                else -> 0
            })
        }

        // INGRESOS
        for (docUnit in typeIncomes.entries) {
            val doc = docUnit.value
            list.add(doc)
            cantTypeDocument.add(doc.total)
            stringsDocuments.add(doc.code)
            totalIngresos += doc.total
            colors.add(R.color.colorBlue1)
        }

        // RETIROS
        for (docUnit in typeRetreats.entries) {
            val doc = docUnit.value
            list.add(doc)
            cantTypeDocument.add(doc.total)
            stringsDocuments.add(doc.code)
            totalExpenses += doc.total
            colors.add(R.color.colorBlue2)
        }

        // GTO
        if (!typeExpenses.isEmpty()) {
            var totalLoc = 0f
            for (docUnit in typeExpenses.entries) {
                val doc = docUnit.value
                list.add(expenseMapperTypeDocument(doc))
                stringsTemp.add(doc.name)
                totalLoc += doc.amount
                totalExpenses += doc.amount
            }
            cantTypeDocument.add(totalLoc)
            stringsDocuments.add("GTO")
            colors.add(R.color.colorGray4)
        }

        // ACT
        if (!typeInCounts.isEmpty()) {
            var totalLoc = 0f
            for (docUnit in typeInCounts.entries) {
                val doc = docUnit.value
                list.add(expenseMapperTypeDocument(doc))
                stringsTemp.add(doc.name)
                totalLoc += doc.amount
                totalExpenses += doc.amount
            }
            cantTypeDocument.add(totalLoc)
            stringsDocuments.add("ACT")
            colors.add(R.color.colorRosa)
        }

        return list
    }

    /**
     * Copies the map values into a list in the map's iteration order.
     */
    private fun listDocument(typeDocuments : HashMap<Int, TypeCashClose>): List<TypeCashClose>  {
        val list = ArrayList<TypeCashClose>()
        for (docUnit in typeDocuments.entries){
            list.add(docUnit.value)
        }
        return list
    }

    /**
     * Flattens expense and a-cuenta groups into rows for the expense view, and resets
     * totalExpenses to just their sum.
     */
    private fun hashMapListExpense(): ArrayList<TypeCashClose> {
        val list = ArrayList<TypeCashClose>()
        totalExpenses = 0f
        for (expenseUnit in typeExpenses.entries) {
            val expense = expenseUnit.value
            val cashClose = TypeCashClose()
            cashClose.name = expense.name
            cashClose.quantity = expense.count
            cashClose.total = expense.amount
            list.add(cashClose)
            totalExpenses += expense.amount
        }
        for (incountUnit in typeInCounts.entries) {
            val incount = incountUnit.value
            val cashClose = TypeCashClose()
            cashClose.name = incount.name
            cashClose.quantity = incount.count
            cashClose.total = incount.amount
            list.add(cashClose)
            totalExpenses += incount.amount
        }
        return list
    }

    /**
     * typeDocument 2 marks a row as an expense, which sends its click to the expense detail. The
     * code holds the short "GTO"/"ACT" tag, and the name holds the full type name.
     */
    private fun expenseMapperTypeDocument(e: ExpenseCashCloseEntity): TypeCashClose {
        val c = TypeCashClose()
        c.typeDocument = 2
        c.total = e.amount
        c.quantity = e.count
        c.name = e.nameFull
        c.code = e.name
        return c
    }

    /**
     * The first active expense creates the single key-0 group with count 1. Every later expense
     * goes to validateExpense, which adds its amount and one to the count. Example: 20, 15, 5
     * gives count 3 and amount 40.
     */
    private fun groupByTypeExpenses()  {
        if (expenses.size > 0) {
            for (expense in expenses) {
                if (typeExpenses.isEmpty()) {
                    typeExpenses[0] = mapperToExpenses(expense)
                } else {
                    if (!typeExpenses.containsKey(0)) {
                        typeExpenses[0] = mapperToExpenses(expense)
                    } else {
                        validateExpense(expense.amount)
                    }
                }
            }
        }
    }

    /**
     * Keys are expensesId. The first record of an id creates its group, and a repeated id adds
     * its amount and one to the count of that same group.
     */
    private fun groupByTypeInCounts()  {
        if (incounts.size > 0) {
            for (expense in incounts) {
                if (typeInCounts.isEmpty()) {
                    typeInCounts[expense.expensesId] = mapperToInCounts(expense)
                } else {
                    if (!typeInCounts.containsKey(expense.expensesId)) {
                        typeInCounts[expense.expensesId] = mapperToInCounts(expense)
                    } else {
                        typeInCounts[expense.expensesId]?.let {
                            it.count += 1
                            it.amount += expense.amount
                        }
                    }
                }
            }
        }
    }

    /**
     * Seeds a group with count 1 and this expense's amount. The short name is "GTO" only when a
     * type code exists, and is otherwise empty.
     */
    private fun mapperToExpenses(e: ExpensesEntity): ExpenseCashCloseEntity {
        val expense = ExpenseCashCloseEntity()
        expense.amount = e.amount
        expense.count = 1
        if(e.purTypeExpenseName != null)
            expense.nameFull = e.purTypeExpenseName
        else
            expense.nameFull = ""

        if(e.purTypeExpenseCode != null)
            expense.name = "GTO"
        else
            expense.name = ""

        return expense
    }

    /**
     * Same seeding as mapperToExpenses, but tagged "ACT".
     */
    private fun mapperToInCounts(e: ExpensesEntity): ExpenseCashCloseEntity {
        val expense = ExpenseCashCloseEntity()
        expense.amount = e.amount
        expense.count = 1
        if(e.purTypeExpenseName != null)
            expense.nameFull = e.purTypeExpenseName
        else
            expense.nameFull = ""

        if(e.purTypeExpenseCode != null)
            expense.name = "ACT"
        else expense.name = ""
        return expense
    }

    /**
     * Adds one record to the key-0 expense group, updating the stored object in place.
     */
    private fun validateExpense(amount: Float) {
        for (expenseUnit in typeExpenses.entries) {
            val expense = expenseUnit.value
            var count = expense.count
            var amountTemp = expense.amount

            count += 1
            amountTemp += amount

            expense.count = count
            expense.amount = amountTemp

            typeExpenses[0] = expense
        }
    }

    private fun validateIncounts(amount: Float) {
        for (expenseUnit in typeInCounts.entries) {
            val expense = expenseUnit.value
            var count = expense.count
            var amountTemp = expense.amount

            count += 1
            amountTemp += amount

            expense.count = count
            expense.amount = amountTemp

            typeInCounts[0] = expense
        }
    }

    /**
     * Groups cancelled sales by document type id into count and summed amount for the ticket's
     * cancelled section.
     */
    private fun groupByCanceled()  {
        if (canceleds.size > 0) {
            for (sale in canceleds) {
                if (docCanceleds.isEmpty()) {
                    docCanceleds[sale.salTypeDocumentId] = mapperToTypeCash(sale)
                } else {
                    if (!docCanceleds.containsKey(sale.salTypeDocumentId)) {
                        docCanceleds[sale.salTypeDocumentId] = mapperToTypeCash(sale)
                    } else {
                        validateCanceled(sale.salTypeDocumentId, sale.amount.toFloat())
                    }
                }
            }
        }
    }

    /**
     * Updates only the entry whose key equals i, and leaves other types unchanged.
     */
    private fun validateCanceled(i: Int, amount: Float) {
        for (docUnit in docCanceleds.entries) {
            val typeId = docUnit.key
            val doc = docUnit.value
            var count = doc.quantity
            var amountTemp = doc.total

            if (typeId == i) {
                count += 1
                amountTemp += amount

                doc.quantity = count
                doc.total = amountTemp

                docCanceleds[typeId] = doc
            }
        }
    }

    /**
     * Every opening is turned into a temporary sale document named "APERTURA", so it can share the
     * sale mappers and the adder.
     */
    private fun groupByTypeOpenCashDocuments()  {
        if (this.openCash.size > 0) {
            for (openCash in openCash) {
                if (typeOpenCash.isEmpty()) {
                    val temp = SaleDocumentEntity()
                    temp.amount = openCash.amount.toString()
                    temp.typeDocumentCode = openCash.typeDocumentCode
                    temp.typeDocumentName = "APERTURA"
                    typeOpenCash[0] = mapperToTypeCash(temp)
                } else {
                    if (!typeOpenCash.containsKey(0)) {
                        val temp = SaleDocumentEntity()
                        temp.amount = openCash.amount.toString()
                        temp.typeDocumentCode = openCash.typeDocumentCode
                        temp.typeDocumentName = "APERTURA"
                        typeOpenCash[0] = mapperToTypeCash(temp)
                    } else {
                        validateTypeDocument(0, openCash.amount, typeOpenCash)
                    }
                }
            }
        }
    }


    /**
     * Adds every sale's discount to `discounts` without resetting it first; that sum goes to the
     * product section of the ticket. Sales are grouped by salTypeDocumentId: two type-1 sales of
     * 10 and 15 give quantity 2, total 25.
     */
    private fun groupByTypeDocuments()  {
        if (this.sales.size > 0) {
            for (sale in this.sales) {
                discounts += sale.discount
                val amount = sale.amount.toFloat()
                if (typeDocuments.isEmpty()) {
                    val mapper = mapperToTypeCash(sale)
                    mapper.total = amount
                    typeDocuments[sale.salTypeDocumentId] = mapper
                } else {
                    if (!typeDocuments.containsKey(sale.salTypeDocumentId)) {
                        val mapper = mapperToTypeCash(sale)
                        mapper.total = amount
                        typeDocuments[sale.salTypeDocumentId] = mapper
                    } else {
                        validateTypeDocument(sale.salTypeDocumentId, amount, typeDocuments)
                    }
                }
            }
        }
    }

    /**
     * Incomes are grouped by document type like sales, but rows are named by the commentary of the
     * first income of each type.
     */
    private fun groupByTypeIDADocuments()  {
        if (this.incomes.size > 0) {
            for (income in this.incomes) {
                if (typeIncomes.isEmpty()) {
                    typeIncomes[income.salTypeDocumentId] = mapperToTypeDA(income)
                } else {
                    if (!typeIncomes.containsKey(income.salTypeDocumentId)) {
                        typeIncomes[income.salTypeDocumentId] = mapperToTypeDA(income)
                    } else {
                        validateTypeDocument(income.salTypeDocumentId, income.amount.toFloat(), typeIncomes)
                    }
                }
            }
        }
    }

    /**
     * Retreats are grouped the same way as incomes and are later counted as money out.
     */
    private fun groupByTypeRDADocuments() {
        if (this.retreats.size > 0) {
            for (retreat in this.retreats) {
                if (typeRetreats.isEmpty()) {
                    typeRetreats[retreat.salTypeDocumentId] = mapperToTypeDA(retreat)
                } else {
                    if (!typeRetreats.containsKey(retreat.salTypeDocumentId)) {
                        typeRetreats[retreat.salTypeDocumentId] = mapperToTypeDA(retreat)
                    } else {
                        validateTypeDocument(retreat.salTypeDocumentId, retreat.amount.toFloat(), typeRetreats)
                    }
                }
            }
        }
    }

    /**
     * Parses the sale amount string as a float. typeDocument 1 marks the row as a document, so its
     * click opens the sales detail.
     */
    private fun mapperToTypeCash(doc: SaleDocumentEntity): TypeCashClose {
        val cash = TypeCashClose()
        cash.quantity = 1
        cash.total = doc.amount.toFloat()
        cash.code = doc.typeDocumentCode
        cash.name = doc.typeDocumentName
        cash.typeDocument = 1
        return cash
    }

    /**
     * Same as mapperToTypeCash, except the row name comes from the commentary.
     */
    private fun mapperToTypeDA(doc: SaleDocumentEntity): TypeCashClose {
        val cash = TypeCashClose()
        cash.quantity = 1
        cash.total = doc.amount.toFloat()
        cash.code = doc.typeDocumentCode
        cash.name = doc.commentary
        cash.typeDocument = 1
        return cash
    }

    /**
     * Generic adder: for the entry whose key is i, it adds one to quantity and adds the amount.
     * The map's objects are changed in place, and the put keeps the same key.
     */
    private fun validateTypeDocument(i: Int, amount: Float, typeDocument: HashMap<Int, TypeCashClose>) {
        for (docUnit in typeDocument.entries) {
            val typeId = docUnit.key
            val doc = docUnit.value
            var count = doc.quantity
            var amountTemp = doc.total

            if (typeId == i) {
                count += 1
                amountTemp += amount

                doc.quantity = count
                doc.total = amountTemp

                typeDocument[typeId] = doc
            }
        }
    }

    /**
     * Fills the payment slots. For each sale that is not "COT", every payment of the first client
     * adds to slot salTypePaymentsId - 1. When that list is null, the sale's own payment type id
     * minus one is used as the index with the whole sale amount. Example: two payments of type 1, named
     * EFECTIVO, of 30 and 20 give slot 0 quantity 2 and total 50.
     */
    private fun groupByPayments()  {
        val listPayments = ArrayList<SaleDocumentRaw.Payments>()
        sales.forEach {
            // Expects every sale to have at least one client entry.
            val dataC = it.dataClient[0]
            dataC.payments?.forEach { payment ->
                listPayments.add(payment)
            }
        }
        val listFiltered: Map<String, List<SaleDocumentRaw.Payments>> = listPayments.groupBy { it.salTypePaymentsId }

        if(this.sales.isNotEmpty()){
            total = 0f

            sales.forEach {
                val amountService = it.amount.toFloat()
                val element = it.saleTypePaymentId.toInt() - 1

                // "COT" documents add to `total` but not to any payment slot.
                if(it.typeDocumentCode != "COT") {
                    if(it.dataClient[0].payments != null) {
                        val paym = it.dataClient.first().payments
                        paym?.forEach { pay: SaleDocumentRaw.Payments? ->
                            if (pay != null && pay.salTypePaymentsId != null) {
                                val i = pay.salTypePaymentsId.toInt() - 1
                                cantTypePayment[i]++
                                totalTypePayment[i] += pay.amount.toFloat()
                                namePayment[i] = pay.name
                            }
                        }
                    } else {
                        cantTypePayment[element]++
                        totalTypePayment[element] += amountService
                    }
                }

                total += amountService
            }
            // Only slots with a non-zero total become rows. The row code is the stored payment
            // name, which stays null for slots filled only by the fallback path.
            typePayments = ArrayList()
            for(i: Int in cantTypePayment.indices){
                val cashClose = TypeCashClose()
                if(i < namePayment.size)
                    cashClose.code = namePayment[i]

                cashClose.quantity = cantTypePayment[i]
                cashClose.total = totalTypePayment[i]
                if(cashClose.total != 0f)
                    this@CashCloseActivity.typePayments.add(cashClose)
            }
        }
    }

    /**
     * Makes one unlabeled slice per value, coloured by matching each code against the
     * R.array.colors palette. Only the eight listed codes get a slice, so the palette must have
     * at least eight entries.
     */
    private fun graphicsPieChart(cant: FloatArray, codes: ArrayList<String>, size: Int, paint: IntArray) {

        // PIE GRAPHICS
        val entries = ArrayList<PieEntry>()
        val colors = ArrayList<Int>()
        var sum = 0f
        for(i: Int in 0 until size) {
            sum+= cant[i]
        }

        val count = codes.size
        for (i in 0 until count) {
            Log.i("CODES-", codes.toString())
            // Each slice is added together with its colour, so both lists keep the same length.
            val color = when (codes[i]) {
                "ACT"-> paint[7]
                "APT"-> paint[0]
                "BLT"-> paint[2]
                "FAC"-> paint[3]
                "GTO"-> paint[6]
                "IDA"-> paint[4]
                "NVT"-> paint[1]
                "RDA"-> paint[5]
                else -> continue
            }
            Log.i("VALORES-", cant[i].toString())
            entries.add(PieEntry(cant[i], ""))
            colors.add(color)
        }

        // Values are not drawn on the slices, and the built-in legend is off; paintLegend draws a
        // separate legend list.
        val dataSet = PieDataSet(entries, " ")
        dataSet.sliceSpace = 3f
        dataSet.colors = colors
        dataSet.setDrawValues(false)

        val pieData = PieData(dataSet)
        pieData.setValueTextSize(16f)

        this.pieChart.data = pieData
        this.pieChart.legend.isEnabled = false
        this.pieChart.animateXY(600, 600, Easing.EasingOption.EaseInOutQuad, Easing.EasingOption.EaseInOutQuad)
        this.pieChart.invalidate()
    }

    /**
     * Each legend line is the value's share of the sum, rounded by Util.roundPorcentage, then the
     * code. Example: values 100 and 300 give 25% and 75%. When there are no values, the legend
     * adapter is left unchanged.
     */
    private fun paintLegend(cant: FloatArray, strings: Array<String>) {
        val legends = ArrayList<String>()
        var total = 0f

        val count = cant.size
        var un : String
        if(count > 0) {
            for(i in 0 until count){
                total = total.plus(cant[i])
            }

            for(i in 0 until count){
                un = Util.roundPorcentage((cant[i].times(porcentage)).div(total)).toString() + "%" + " " + strings[i]
                legends.add(un)
            }

            val adapter = LegendAdapter()
            adapter.legends = legends
            rviLegend.adapter = adapter
        }
    }

    /**
     * Stores the close detail. The ticket's product lines and footer amount come from it.
     */
    override fun successDetailCashClose(obj: Any?) {
        if(obj != null) {
            boxEntity = obj as DetailCloseBoxEntity
        }
    }

    /**
     * The ticket is printed first and any print error is only logged, so a printer failure never
     * stops the success path. The dialog's accept then closes the screen.
     */
    override fun successCashCloseDoc(obj: Any?) {
        try {
            printTicket(false)
        } catch(e: Exception) { e.printStackTrace() }

        if(obj != null) {
            clearCashClose()
            val dialog = CustomDialog(object : CustomDialog.OnDialogListener {
                override fun onAcceptDialog(index: Int) {
                    finish()
                }
                override fun onCancelDialog(index: Int) {}
            }).createCustomDialog("", "Cierre de caja exitoso", this, 0, true, false)
            dialog.show()
        }
    }

    /**
     * Hides the close views and clears sales, so tviCashClose no longer offers a second close.
     */
    private fun clearCashClose() {
        tviMessage.visibility = View.VISIBLE
        rviDocument.visibility = View.GONE
        viewGraphic.visibility = View.GONE
        btnPrint.visibility = View.GONE

        sales.clear()
        expenses.clear()
        canceleds.clear()
        tviTotalCashClose.text = "S/ 0.0"
    }

    override fun errorCashClose() {
        val msg = getString(R.string.error_servidor)
        showMessage(msg)
    }

    // PRINTERS --------------------------------------------------------------------
    private fun buildTicketCloseBox(isCopy: Boolean): String {
        val ticketBuilder = StringBuilder()
        val ticketGenerator = TicketGenerator()
        ticketGenerator.setTypePrinter(printer?.typeConnection!!.toInt())
        ticketGenerator.setTypePaper(printer?.widthPaper!!)

        // HEADER
        val header = if(isCopy) ticketGenerator.createHeader("CIERRE DE CAJA - COPIA")  else ticketGenerator.createHeader("CIERRE DE CAJA")
        // COMPANY
        val company = ticketGenerator.createTicketData(getTicketCompanyDetail(), "", false, 1)

        val headerDocument = ticketGenerator.createHeader("DOCUMENTOS POR VENTA")
        val totalDocument = ticketGenerator.createTicketCashCloseDocument(this.getTicketDocumentSalesDetail())

        val headerIncomes = ticketGenerator.createHeader("INGRESOS")
        val totalIncomes = ticketGenerator.createTicketCashCloseDocument(this.getTicketIncomesDocumentSalesDetail())

        val headerRetreat = ticketGenerator.createHeader("RETIROS")
        val totalRetreats = ticketGenerator.createTicketCashCloseDocument(this.getTicketRetreatsDocumentSalesDetail())

        val headerOpenCash = ticketGenerator.createHeader("APERTURA DE CAJA")
        val totalOpenCash = ticketGenerator.createTicketOpenCashDocument(this.openCash)

        val headerCanceled = ticketGenerator.createHeader("DOCUMENTOS ANULADOS")
        val totalCanceled = ticketGenerator.createTicketCashCloseDocument(this.getTickerCanceledSalesDetail())

        val headerExpense = ticketGenerator.createHeader("GASTOS")
        val totalExpense = ticketGenerator.createTicketCashCloseDocument(this.getTicketExpenses())

        val headerInCounts = ticketGenerator.createHeader("A CUENTAS")
        val totalInCounts = ticketGenerator.createTicketCashCloseDocument(this.getTicketInCounts())

        val headerCashClose = ticketGenerator.createHeader("VENTAS POR FORMA DE PAGO")
        val totalCashClose = ticketGenerator.createTicketCashClosePayment(this.getTickerPaymentDetail())

        val headerProduct = ticketGenerator.createHeader("VENTAS POR PRODUCTO")
        val totalProduct = ticketGenerator.createTicketCashCloseProductDetail(this.getTicketProductsDetail(), discounts)

        // The difference line uses totalIngresos - totalExpenses, as last computed by a list
        // builder.
        val totalTicket = ticketGenerator.createHeaderDiff(Util.formatDecimalWithSign(totalIngresos - totalExpenses))
        // The footer with the user's name and the close total exists only when boxEntity has a
        // total amount.
        val detailTicket = boxEntity?.totalAmount?.toFloat()?.let {
            ticketGenerator.createFooterCashClose(user?.name, "", it)
        }

        ticketBuilder.append(header)
                .append(company)

        //OPEN CASH
        var valueOpenCash = 0f
        openCash.forEach {
            valueOpenCash += it.amount
        }

        // The opening section is printed only when the openings sum to more than zero.
        if (valueOpenCash > 0f) {
            ticketBuilder.append(headerOpenCash)
                    .append(totalOpenCash)
        }

        // INGRESOS
        if (incomes.size > 0) {
            ticketBuilder.append(headerIncomes)
                    .append(totalIncomes)
        }

        // RETIROS
        if (retreats.size > 0) {
            ticketBuilder.append(headerRetreat)
                    .append(totalRetreats)
        }

        // DOCUMENTOS
        ticketBuilder.append(headerDocument)
                .append(totalDocument)

        // ANULADOS
        if (canceleds.size > 0) {
            ticketBuilder.append(headerCanceled)
                    .append(totalCanceled)
        }

        // FORMAS DE PAGO
        ticketBuilder.append(headerCashClose)
                .append(totalCashClose)

        // PRODUCTOS VENDIDOS
        ticketBuilder.append(headerProduct)
                .append(totalProduct)

        // GASTOS
        if (expenses.size > 0) {
            ticketBuilder.append(headerExpense)
                    .append(totalExpense)
        }

        // A CUENTAS
        if (incounts.size > 0) {
            ticketBuilder.append(headerInCounts)
                    .append(totalInCounts)
        }

        // EFECTIVO REAL ---------------------------
        var paymentCash = 0f
        // The cash figure starts from the payment row whose code is exactly "EFECTIVO", and stays
        // 0 when there is none.
        for(item: TypeCashClose in typePayments) {
            if(item.code.equals("EFECTIVO"))
                paymentCash = item.total
        }

        // Real cash is cash sales minus expenses, a-cuentas and retreats, plus the opening and
        // incomes, with a floor of 0. Example: 500 - (50 + 20 + 30) + 100 + 40 = 540.
        paymentCash = (paymentCash - (tExpense + tInCounts + tRetreats))
        paymentCash = (paymentCash + tOpenCash)
        paymentCash += tIncomes
        if(paymentCash < 0) {
            paymentCash = 0f
        }

        // FOOTER
        val footerCashClose = totalTicket + ticketGenerator.putStringInCenter("Efectivo Real") + ticketGenerator.putStringInCenter(paymentCash.formatDecimalWithSign()) + (detailTicket ?: "")
        ticketBuilder.append(footerCashClose)

        return ticketBuilder.toString()
    }

    private fun getTicketCompanyDetail(): TicketGenerator.TicketCompanyDetail {
        val companyDetail = TicketGenerator.TicketCompanyDetail()
        companyDetail.companyName = user?.companyName
        companyDetail.rzSocial = user?.companyRzSocial
        companyDetail.setRUC(user?.companyRuc)
        companyDetail.address = user?.companyAddress
        companyDetail.code = user?.companyCode
        companyDetail.warehousesName = user?.warWarehousesName
        companyDetail.warehousesAddress = user?.warWarehousesAddress
        companyDetail.warehousesCode = user?.warWarehousesCode
        companyDetail.warehousesPhone = user?.warWarehousesPhone

        // The printed date comes from Util.calculateDateTicket with pos, which stays 0 in this
        // class.
        companyDetail.date = Util.calculateDateTicket(pos)
        if(intent.extras != null) {
            // The close date comes from the SALE_DATE extra, with the computed ticket date as the
            // default.
            companyDetail.closeCashDate = "Cierre de Caja: " + intent.extras!!.getString("SALE_DATE", Util.calculateDateTicket(pos))
        }
        // Issued tickets are valid plus cancelled: 12 valid and 3 cancelled print 15.
        companyDetail.tikMaq = "TICKETS EMITIDOS " + (quantityTickets() + quantityCanceled())
        companyDetail.authorizationNumber = "TICKETS ANULADOS " + quantityCanceled()
        companyDetail.createdTickets = "TICKETS VALIDOS " + quantityTickets()

        return companyDetail
    }

    /**
     * Product lines come only from boxEntity, so the list is empty until successDetailCashClose
     * has run.
     */
    private fun getTicketProductsDetail(): List<TicketGenerator.ProductDetail> {
        val list = ArrayList<TicketGenerator.ProductDetail>()
        if(boxEntity != null) {
            boxEntity?.items?.let {
                for(i in it) {
                    val product = TicketGenerator.ProductDetail()
                    product.nameProduct = i.name
                    product.qualityProduct = i.quantity.toFloat()
                    product.unitPrice = Util.formatDecimal(i.price.toFloat())
                    product.totalPrice = i.total.toFloat()
                    list.add(product)
                }
            }
        }

        return list
    }

    /**
     * One line per payment row of typePayments, in the order groupByPayments built them.
     */
    private fun getTickerPaymentDetail(): List<TicketGenerator.PaymentDetail> {
        val list = java.util.ArrayList<TicketGenerator.PaymentDetail>()
        for(k in typePayments) {
            val d = TicketGenerator.PaymentDetail()
            d.namePayment = k.code
            d.total = k.total
            list.add(d)
        }

        return list
    }

    /**
     * Each call resets and recomputes tExpense from the active expenses. With none, tExpense keeps
     * its last value.
     */
    private fun getTicketExpenses(): List<TicketGenerator.DocumentSalesDetail> {
        val list = ArrayList<TicketGenerator.DocumentSalesDetail>()
        if (expenses.size > 0) {
            tExpense = 0f
            for(i in expenses) {
                val d = TicketGenerator.DocumentSalesDetail()
                d.nameDocument = i.name
                d.qualityDocument = 1
                d.total = i.amount
                list.add(d)
                tExpense += i.amount
            }
        }

        return list
    }

    private fun getTicketInCounts(): List<TicketGenerator.DocumentSalesDetail> {
        val list = ArrayList<TicketGenerator.DocumentSalesDetail>()
        if (incounts.size > 0) {
            tInCounts = 0f
            for(i in incounts) {
                val d = TicketGenerator.DocumentSalesDetail()
                d.nameDocument = i.name
                d.qualityDocument = 1
                d.total = i.amount
                list.add(d)
                tInCounts += i.amount
            }
        }

        return list
    }

    /**
     * Uses the time part after the space in created_at as the line name, and the money-out value
     * as the quantity; rows without a date are skipped.
     */
    private fun getTicketPrecuadre(): List<TicketGenerator.DocumentSalesDetail> {
        val list = java.util.ArrayList<TicketGenerator.DocumentSalesDetail>()
        if (preclose.size > 0) {
            tPrecuadre = 0f
            for(i in preclose) {
                val d = TicketGenerator.DocumentSalesDetail()
                if (i.created_at != null) {
                    d.nameDocument = i.created_at.split(" ")[1] // TIME
                    d.qualityDocument = i.out_of_money
                    d.total = i.amount.toFloat()
                    list.add(d)
                    tPrecuadre += i.amount.toFloat()
                }
            }
        }

        return list
    }

    /**
     * Lists sale types from typeDocuments and sums tDocument from them.
     */
    private fun getTicketDocumentSalesDetail(): List<TicketGenerator.DocumentSalesDetail> {
        val list = ArrayList<TicketGenerator.DocumentSalesDetail>()
        val docs = listDocument(typeDocuments)
        if (docs.isNotEmpty()) {
            tDocument = 0f
            for(i in docs) {
                val d = TicketGenerator.DocumentSalesDetail()
                d.nameDocument = i.name
                d.qualityDocument = i.quantity
                d.total = i.total
                list.add(d)
                tDocument += i.total
            }
        }

        return list
    }

    /**
     * Each income is its own line named by its commentary, and tIncomes is recomputed here for the
     * cash step.
     */
    private fun getTicketIncomesDocumentSalesDetail(): List<TicketGenerator.DocumentSalesDetail> {
        val list = ArrayList<TicketGenerator.DocumentSalesDetail>()
        if (incomes.isNotEmpty()) {
            tIncomes = 0f
            for(i in incomes) {
                val d = TicketGenerator.DocumentSalesDetail()
                d.nameDocument = i.commentary
                d.qualityDocument = 1
                d.total = i.amount.toFloat()
                list.add(d)
                tIncomes += i.amount.toFloat()
            }
        }

        return list
    }

    /**
     * Each retreat is its own line, and tRetreats is recomputed here for the cash step.
     */
    private fun getTicketRetreatsDocumentSalesDetail(): List<TicketGenerator.DocumentSalesDetail> {
        val list = ArrayList<TicketGenerator.DocumentSalesDetail>()
        if (retreats.isNotEmpty()) {
            tRetreats = 0f
            for(i in retreats) {
                val d = TicketGenerator.DocumentSalesDetail()
                d.nameDocument = i.commentary
                d.qualityDocument = 1
                d.total = i.amount.toFloat()
                list.add(d)
                tRetreats += i.amount.toFloat()
            }
        }

        return list
    }

    /**
     * One line per cancelled document type, with the count and sum from groupByCanceled.
     */
    private fun getTickerCanceledSalesDetail():List<TicketGenerator.DocumentSalesDetail> {
        val list = ArrayList<TicketGenerator.DocumentSalesDetail>()
        if (docCanceleds.isNotEmpty()) {
            for(k in docCanceleds.entries) {
                val i = k.value
                val d = TicketGenerator.DocumentSalesDetail()
                d.nameDocument = i.name
                d.qualityDocument = i.quantity
                d.total = i.total
                list.add(d)
            }
        }

        return list
    }

    /**
     * Valid tickets are the sum of the quantities of all grouped sale types.
     */
    private fun quantityTickets(): Int {
        var quantity = 0
        val docs = listDocument(typeDocuments)
        for(i in docs) {
            quantity += i.quantity
        }

        return quantity
    }

    private fun quantityCanceled(): Int {
        var quantity = 0
        for(i in docCanceleds.entries) {
            quantity += i.value.quantity
        }

        return quantity
    }

    /**
     * Sends the text to the network printer at the main printer's address. It needs a main printer
     * with a paper width and a session user; if the connection cannot start, a message dialog is
     * shown instead.
     */
    fun printByLAN(receipt: String) {
        val s = "$receipt\n"
        print(s)
        val printerObj = EthernetPrinterInstance(this)
        printerObj.setIp(printer?.addressDevices)
        if (printerObj.initializeObject(0, 0)) {
            printerObj.setReceipt(receipt, false, printer?.widthPaper!!, user!!.flagSizeFont)
            printerObj.runPrintReceiptSequence()
        } else {
            val dialog = ShowMsg.showMsg("No se pudo vincular con la impresora, verifique su conexión.", this)
            dialog.setOnDismissListener { }
            dialog.show()
        }
    }

    /**
     * Runs after the first "yes". A second dialog asks whether money is handed over: "yes" saves
     * the open-cash state as false and closes with true, while "no" closes with false.
     */
    override fun onAcceptDialog(index: Int) {
        dialog = CustomDialog(object : CustomDialog.OnDialogListener {
            override fun onAcceptDialog(index: Int) {
                PreferenceHelper().saveOpenCashState(this@CashCloseActivity, false)
                presenter?.cashCloseDocument(token, true)
                dialog?.dismiss()
            }

            override fun onCancelDialog(index: Int) {
                PreferenceHelper().saveOpenCashState(this@CashCloseActivity, false)
                presenter?.cashCloseDocument(token, false)
                dialog?.dismiss()
            }
        }).createCustomYesNoDialog("", "¿Desea entregar dinero?", this, -1, true, true)
        dialog?.show()
    }

    override fun onCancelDialog(index: Int) {
        dialog?.dismiss()
    }

    private fun printTicketCook(receipt: String) {
        printTicketBT(receipt, false)
    }

    /**
     * With open orders the count and a warning are shown, and the close button is not made
     * visible. With none, the close button and the chart appear.
     */
    override fun commandSuccess(obj: Any) {
        commandList = obj as CommandResponse

        if(commandList.total > 0) {
            tviCommandsOpen.visibility = View.VISIBLE
            tviCommandsOpen.text = "Comandas Abiertas: ${commandList.total}"
            tviCommandListWarning.visibility = View.VISIBLE
        } else {
            tviCashClose.visibility = View.VISIBLE
            viewGraphic.visibility = View.VISIBLE
        }
    }

    override fun commandError() {}

    override fun successListCashClose(obj: Any?) {}

    /**
     * Connection type 1 prints over Bluetooth through printTicketBT; any other type goes to the
     * LAN path. The confirmation message is shown whatever the outcome.
     */
    fun printTicket(isCopy: Boolean) {
        val receipt = buildTicketCloseBox(isCopy)
        if (printer?.typeConnection == 1L ) {
            printTicketCook(receipt)
        } else {
            printByLAN(receipt)
        }
        Log.d("imprimiendo ticket ... ", ":)$receipt")
        Util.showMessage(this, getString(R.string.printer_ticket_cook))
    }
}
