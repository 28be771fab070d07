/*
 * Shows the detail of a cash close in one of three modes chosen by an intent extra: sale documents
 * filtered by document type and then by payment type, payments of one payment type, or expenses.
 * The intent extras fill the fields once in initUI, and each mode then builds its list and running
 * total from them. The mode's loader sets the RecyclerView adapter and the total text. In sale
 * mode the spinner handler also replaces saleDocuments with the filtered list.
 */
package com.syravex.tumifood.app.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.AdapterView

import androidx.recyclerview.widget.LinearLayoutManager

import com.project.posandroid.data.entity.ExpensesEntity
import com.project.posandroid.data.entity.SaleDocumentEntity
import com.project.posandroid.data.entity.TypeCashClose
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.R
import com.syravex.tumifood.app.ui.adapter.DetailCashAdapter
import com.syravex.tumifood.app.ui.adapter.PaymentAdapter
import com.syravex.tumifood.app.ui.core.BaseToolbarActivity
import com.syravex.tumifood.utils.Util

import kotlinx.android.synthetic.main.activity_detail_cash_close.*

class DetailCashCloseActivity : BaseToolbarActivity() {

    // Display mode read from the "view_cash_close" extra: 0 for sales, 1 for payments, 2 for
    // expenses. Any other value shows only the header and the back button.
    private var viewCashClose = 0
    private var adapter: DetailCashAdapter? = null
    private var adapterPayment: PaymentAdapter? = null
    private var adapterExpense: PaymentAdapter? = null
    // Sum of the amounts of the sale documents matching typeDocument, or of the listed expenses in
    // mode 2.
    private var total = 0F
    // Sum of the amounts for the selected payment type. saleByTypePayment resets it, but
    // paymentByType only adds to it.
    private var totalByPayment = 0F
    private var user: UserEntity? = null
    private var saleDocuments = ArrayList<SaleDocumentEntity>()
    private var expenses = ArrayList<ExpensesEntity>()
    private var typeDocument: String = String()
    private var typeDocumentName: String = String()
    // Zero-based payment type from the "type_document" extra. loadPayment adds one before
    // comparing.
    private var typePayment: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_cash_close)
        initUI()
    }

    private fun initUI() {
        intent.extras?.let { data ->
            viewCashClose = data.getInt("view_cash_close")
            typeDocument = data.getString("TYPE_DOCUMENTS", "")
            typeDocumentName = data.getString("TYPE_DOCUMENT_NAME", "")
            // An extra that is missing or of the wrong type falls back to an empty list, so the
            // loaders never see null.
            saleDocuments = (data.getSerializable("SALES_DOCUMENTS") as? ArrayList<SaleDocumentEntity>)
                    ?: ArrayList()
            expenses = (data.getSerializable("EXPENSES") as? ArrayList<ExpensesEntity>)
                    ?: ArrayList()
            typePayment = data.getInt("type_document")
        }

        user = PreferenceHelper().getUserSession(this)
        // The layout manager is set once here because every mode reuses the same RecyclerView with
        // a different adapter.
        rviDocuments.layoutManager = LinearLayoutManager(this)

        when (viewCashClose) {
            0 -> {
                viewBarSaleDocument.visibility = View.VISIBLE
                viewFilter.visibility = View.VISIBLE
                loadData()
            }
            1 -> {
                viewBarPayment.visibility = View.VISIBLE
                viewBarDetailCash.visibility = View.GONE
                loadPayment()
            }
            2 -> {
                viewBarExpense.visibility = View.VISIBLE
                loadExpense()
            }
        }

        // Runs after the mode branch, so the header is set the same way in all three modes.
        typeDocument()
        btnBack.setOnClickListener {
            onBackPressed()
        }
    }

    private fun typeDocument() {
        // Both extras must be non-empty. Otherwise the layout's own header text stays, for example
        // for a name "Boleta" the header reads "CIERRE DE CAJA - BOLETA".
        if (typeDocument.isNotEmpty() && typeDocumentName.isNotEmpty()) {
            textHeader.text = "Cierre de caja - $typeDocumentName".toUpperCase()
        }
    }

    private fun loadData() {
        // Only installs the listener, so the list is filled when the spinner reports a selection.
        spnTypePayment.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>, view: View?, pos: Int, id: Long) {
                when (pos) {
                    0 -> {
                        // Replaces saleDocuments with the documents of the current type. Later
                        // picks of positions 1 to 4 therefore filter only these documents.
                        saleDocuments = saleByTypeDocument()
                        if (saleDocuments.size > 0) {
                            tviTotal.text = Util.formatDecimalWithSign(total)
                            tviMessage.visibility = View.GONE
                        } else {
                            tviMessage.visibility = View.VISIBLE
                        }
                        adapter = DetailCashAdapter()
                        // Documents of type 5 are shown as one row per payment of each client
                        val documents = ArrayList<SaleDocumentEntity>()
                        saleDocuments.forEach { doc ->
                            if (doc != null && doc.salTypeDocumentId == 5) {
                                // Each payment of each client becomes a separate row that keeps
                                // the document's serie and number. A document with 2 clients
                                // paying 3 times in all yields 3 rows.
                                doc.dataClient.forEach { client ->
                                    client.payments?.forEach { payment ->
                                        SaleDocumentEntity().apply {
                                            serie = doc.serie
                                            number = doc.number
                                            typeDocumentCode = doc.typeDocumentCode
                                            typePaymentName = payment.name
                                            amount = payment.amount
                                        }.let(documents::add)
                                    }
                                }
                            } else {
                                documents.add(doc)
                            }
                        }
                        adapter?.arrayList = documents
                        rviDocuments.adapter = adapter
                    }
                    else -> {
                        // Maps spinner positions to payment type ids. Positions 1 to 3 keep their
                        // value, position 4 maps to 6, and anything else maps to 0.
                        val typePayment = when (pos) {
                            1 -> 1
                            2 -> 2
                            3 -> 3
                            4 -> 6
                            else -> 0
                        }
                        val documents = saleByTypePayment(typePayment)
                        if (documents.size > 0) {
                            tviTotal.text = Util.formatDecimalWithSign(totalByPayment)
                            tviMessage.visibility = View.GONE
                        } else {
                            tviMessage.visibility = View.VISIBLE
                            // With no match the total is shown as zero, so a previously selected
                            // filter's total does not remain.
                            tviTotal.text = Util.formatDecimalWithSign(0.0f)
                        }
                        adapter = DetailCashAdapter()
                        adapter?.arrayList = documents
                        rviDocuments.adapter = adapter
                    }
                }
                // Each branch has already attached a new adapter, so this refresh only repeats the
                // binding.
                adapter?.notifyDataSetChanged()
            }

            override fun onNothingSelected(adapterView: AdapterView<*>) {

            }
        }
    }


    private fun loadPayment() {
        // Shifts the zero-based extra to the id stored in the payments. For example, an extra of 0
        // matches salTypePaymentsId "1".
        val typePayment = typePayment + 1
        val payments = paymentByType(typePayment.toString())
        if (payments.size > 0) {
            tviTotal.text = Util.formatDecimalWithSign(totalByPayment)
        } else {
            // The list is hidden and the empty message is shown when no payment matches.
            rviDocuments.visibility = View.GONE
            tviMessage.visibility = View.VISIBLE
        }
        adapterPayment = PaymentAdapter()
        adapterPayment?.arrayList = payments
        rviDocuments.adapter = adapterPayment

    }

    private fun loadExpense() {
        if (expenses.isNotEmpty()) {
            val typeCashClose = ArrayList<TypeCashClose>()
            // Only expenses with a non-null purTypeExpenseName become rows. If expenses is empty,
            // nothing is changed and the layout stays as inflated.
            repeat(expenses.size) {
                expenses[it].let { exp ->
                    if (exp.purTypeExpenseName != null) {
                        TypeCashClose().apply {
                            name = exp.name
                            // The expense id is passed as the row's quantity.
                            quantity = exp.id.toInt()
                            total = exp.amount
                            // Inside apply, a bare total is the row's own field, so the qualified
                            // name is needed to add to the activity's running total.
                            this@DetailCashCloseActivity.total += exp.amount
                        }.let (typeCashClose::add)
                    }
                }
            }
            if (typeCashClose.size > 0) {
                adapterExpense = PaymentAdapter()
                adapterExpense?.arrayList = typeCashClose
                rviDocuments.adapter = adapterExpense
                tviTotal.text = Util.formatDecimalWithSign(total)
            } else {
                rviDocuments.visibility = View.GONE
                tviMessage.visibility = View.VISIBLE
            }
        }
    }

    private fun saleByTypeDocument(): ArrayList<SaleDocumentEntity> {
        val myDocuments = ArrayList<SaleDocumentEntity>()
        // Reset before summing, so reselecting position 0 recomputes the total instead of adding
        // to it.
        total = 0F
        saleDocuments.forEach { item ->
            item.let { doc ->
                if (doc.typeDocumentCode == typeDocument) {
                    total += doc.amount.toFloat()
                    myDocuments.add(doc)
                }
            }
        }
        return myDocuments
    }

    private fun saleByTypePayment(typePayment: Int): ArrayList<SaleDocumentEntity> {
        val myDocuments = ArrayList<SaleDocumentEntity>()
        totalByPayment = 0F
        saleDocuments.forEach { item ->
            item.let { doc ->
                if (doc.saleTypePaymentId == typePayment.toString()) {
                    totalByPayment += doc.amount.toFloat()
                    myDocuments.add(doc)
                }
            }
        }
        return myDocuments
    }

    private fun paymentByType(payment: String): ArrayList<TypeCashClose> {
        val typeCashClose = ArrayList<TypeCashClose>()
        repeat(saleDocuments.size) {
            saleDocuments[it].let { doc ->
                val payments = doc.dataClient.first().payments
                if (payments != null) {
                    for (res in payments) {
                        if (res.salTypePaymentsId == payment) {
                            // Adds to the running total without resetting it. The right total
                            // depends on loadPayment calling this once per screen.
                            totalByPayment += res.amount.toFloat()
                            TypeCashClose().apply {
                                total = res.amount.toFloat()
                                name = doc.typePaymentName
                                // Each row takes the document's payment name and a code built from
                                // its serie and number. For example, serie "F001" and number "25"
                                // give "F001-25".
                                code = doc.serie + "-" + doc.number
                            }.let(typeCashClose::add)
                        }
                    }
                }
            }
        }
        return typeCashClose
    }
}
