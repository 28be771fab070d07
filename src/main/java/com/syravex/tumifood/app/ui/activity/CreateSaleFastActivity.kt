/*
 * Finishes a quick sale: it works out the amount due, identifies the customer, splits the payment
 * across payment types and submits the sale document. initUI reads the session user, company and
 * product list from PreferenceHelper and the document type and payment types from the intent, then
 * wires the listeners. loadData, which must run after it, creates the SaleFastPresenter and works
 * out the first totals. Customer lookups go through the presenter, and its SaleFastView callbacks
 * fill the fields and set customer, idCustomer and the lookup responses. calculateTotal and the
 * payment methods share total, discount and the mode stored in llaDiscountTotal.tag.
 * createSaleDocument validates everything, builds a PaymentEntity and a customer, and hands them
 * to the presenter; saleSuccess then forwards the result to SuccessSaleFastActivity.
 */
package com.syravex.tumifood.app.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.GsonBuilder
import com.project.posandroid.data.entity.AddFoodEntity
import com.project.posandroid.data.entity.ClientsEntity
import com.project.posandroid.data.entity.CompanyEntity
import com.project.posandroid.data.entity.DataSendCreateSaleEntity
import com.project.posandroid.data.entity.EmployeesEntity
import com.project.posandroid.data.entity.PaymentEntity
import com.project.posandroid.data.entity.ProductEntity
import com.project.posandroid.data.entity.SaleDocumentEntity
import com.project.posandroid.data.entity.TypePaymentEntity
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.rest.entity.raw.SaleDocumentRaw
import com.project.posandroid.data.rest.entity.response.ClientDniResponse
import com.project.posandroid.data.rest.entity.response.ClientRucResponse
import com.project.posandroid.data.storage.PreferenceHelper
import com.project.posandroid.data.utils.JsonUtils
import com.syravex.tumifood.R
import com.syravex.tumifood.app.ui.adapter.TypePaymentAdapter
import com.syravex.tumifood.app.ui.core.BaseToolbarActivity
import com.syravex.tumifood.presenter.SaleFastPresenter
import com.syravex.tumifood.utils.Constant
import com.syravex.tumifood.utils.CustomDialog
import com.syravex.tumifood.utils.InternetConnection
import com.syravex.tumifood.utils.StringUtils
import com.syravex.tumifood.utils.Util
import com.syravex.tumifood.view.SaleFastView
import kotlinx.android.synthetic.main.activity_create_sale_fast.*

class CreateSaleFastActivity : BaseToolbarActivity(), SaleFastView,CustomDialog.OnDialogListener {

    // Read from the "type_document" extra. 0 shows the credit-sale title, and values of 1 and up
    // index R.array.type_documents at typeDocument - 1. Values 1, 2 and 3 also decide validation
    // and the code saleSuccess assigns (NVT, BLT, FAC).
    private var typeDocument: Int = 0
    // Set by calculateTotal to the subtotal plus tax and the service value, rounded to two
    // decimals and before the global discount. Percentage discounts take it as their base.
    private var total: Float = 0f
    // opOnerosa, opExonerada, opInafectas, igvTotal and ICBPER are the per-tax-category totals
    // that calculateTotal builds after sharing out the global discount; createSaleDocument copies
    // them into the payment.
    private var opOnerosa: Float = 0f
    private var opExonerada: Float = 0f
    private  var opInafectas:Float = 0f
    private  var igvTotal:Float = 0f
    private  var ICBPER:Float = 0f
    private var subTotal:Float = 0f
    // The number typed in eteDsctoTotal. It is a percentage when llaDiscountTotal.tag is 1 and a
    // currency amount when the tag is 0, so every reader converts it with that tag first.
    private var discount:Float = 0f
    // total minus the global discount, floored at 0 and without the service value. The screen
    // shows it plus valServicePercent as the amount due.
    private  var totalDiscount:Float = 0f
    // Built only inside createSaleDocument, so the payment?. assignments in calculateTotal have no
    // effect before the first submit.
    private var payment: PaymentEntity? = null
    // Payment types passed in by the previous screen. Its entries are the same objects the adapter
    // edits, so amounts typed in the list show up here.
    private var typePaymentSelect  = ArrayList<TypePaymentEntity>()
    // Customer resolved by a lookup, the generic button or CreateCustomerActivity. When it is null
    // at submit, createSaleDocument builds a minimal one from the typed name.
    private var customer: ClientsEntity? = null
    private var user:UserEntity? = null

    // Device token passed to every presenter lookup. token.toString() sends the text "null" when
    // it is absent.
    private var token: String? = null
    private var lastPhone = ""
    private var presenter: SaleFastPresenter? = null
    private var customDialog: CustomDialog? = null
    private var dialog: Dialog? = null
    // Holds the customer data from the last not-found lookup (and the name parts from dniSuccess).
    // It prefills CreateCustomerActivity from both the register and the update buttons.
    private var entityNoFound: ClientsEntity = ClientsEntity()
    private val DOC_BLT = 2
    // Lookup key sent with DNI and CE searches, set by initDocument from typePerson.
    private var parameter = ""
    // Position in the identity-type cycle of btnRightID. It is incremented before the switch, so
    // starting at 1 the first tap shows RUC (2), the next shows CE (3, which resets it to 0), and
    // the next returns to DNI (1).
    private var id_element = 1
    private var noFound: Int = 0
    // Which identity field is active: 1 uses eteDNI, 2 uses eteRUC, 3 uses etePP. It picks the
    // lookup key, the validation rules and the way createSaleDocument fills the customer.
    private var typePerson = 1
    // When set, createSaleDocument takes the CE-mode customer document from it instead of the
    // etePP text.
    private var customerCE: ClientDniResponse? = null
    // Price-list id passed to Util.priceDefault for every line. It starts from the user's list and
    // customerSuccess replaces it with the customer's own list.
    private var idPrice: String = ""
    // The session's lines for this sale; calculateTotal reads their prices, quantities, discounts
    // and additionals.
    private var products = ArrayList<ProductEntity>()
    // Percentage from the user session. valServicePercent is the amount it yields, worked out in
    // calculateTotal.
    private var servicePercent: Float = 0f
    private var valServicePercent: Float = 0f
    // Responses from the external DNI and RUC validation. At submit, createSaleDocument prefers
    // their document numbers over the typed text.
    private var customerDni: ClientDniResponse? = null
    private var customerRuc: ClientRucResponse? = null
    // Sum of all line amounts after per-item discounts. calculateTotal uses it as the denominator
    // when it shares out the global discount, and loadData uses it to prefill a single payment.
    private var totalResult: Float = 0f
    // Employee id from DataSendCreateSaleEntity; it is sent as the creator of the sale.
    private var createBy = 0
    // When 1, a quotation is being converted: per-item discounts are ignored, subtotals use
    // Util.calculateSubTotalCommands, and the presenter's createConvertQuotation is called.
    private var quotation = 0
    private var idDocument = 0
    // False while a sale request is pending (set through enabled(false)); onBackPressed does
    // nothing meanwhile.
    private var canGoBack = true
    private var company: CompanyEntity? = null
    // The session's generic customer. It is the fallback identity when no specific customer is
    // chosen.
    private var clientGeneric:ClientsEntity = ClientsEntity()
    private var isFocusDiscount = true
    // Calls back calculatePaymentSale after its amounts are edited, once initUI has registered
    // this view.
    private var typePaymentAdapter = TypePaymentAdapter()
    // String id of the chosen customer. When it is null or empty at submit, the generic customer's
    // id is used.
    private var idCustomer: String? = null
    // True while a name search is being resolved. The DNI, RUC and CE watchers skip their lookups
    // while it is set, so filling those fields from a found customer starts no new search. Every
    // result and error path clears it.
    private var isSearchByName:Boolean = false
    // Rounded sum of all payment-type amounts, refreshed by calculatePaymentSale;
    // createSaleDocument compares it with the amount due.
    private var totalPayment:Float = 0f
    // Change as read from tviVuelto at submit time.
    private var vuelto:Float = 0f

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_sale_fast)

        // initUI must come first: loadData reads user, products and typePaymentSelect, and the
        // discount tag that initUI sets.
        initUI()
        loadData()
    }

    private fun initUI() {
        user = PreferenceHelper().getUserSession(this)
        company = PreferenceHelper().getCompany(this)

        token = user?.tokenDevice
        idPrice =  user?.priceList?.id.toString()
        // The session must hold a product list and a generic customer, or these casts throw.
        products = user?.productList as ArrayList<ProductEntity>
        rviTypePayment.layoutManager = LinearLayoutManager(this@CreateSaleFastActivity)
        clientGeneric = user?.genericCustomer as ClientsEntity
        // Registers this screen so that edits in the payment list call calculatePaymentSale.
        typePaymentAdapter.saleFastView = this

        customDialog = CustomDialog(this@CreateSaleFastActivity)
        // Without extras, typeDocument stays 0 and typePaymentSelect stays empty.
        val bundle = intent.extras
        if (bundle != null) {
            typeDocument = bundle.getInt("type_document")
            val dataSend = bundle.getSerializable("mode_payment") as DataSendCreateSaleEntity
            typePaymentSelect = dataSend.typePaymentEntityArrayList
            quotation = bundle.getInt("quotation")
            idDocument = bundle.getInt("id_document")
            createBy = dataSend.createBy

            // A payment type with id 6 shows the bank and operation-number fields.
            // verificateIsPayDeposito checks the same id, and validatePayments then requires the
            // operation number.
            for(items in typePaymentSelect){
                if(items.id == 6){
                    llaOperationNumber.visibility = View.VISIBLE
                    llaBankName.visibility = View.VISIBLE
                }
            }

            if (typeDocument > 0) {
                tviTypeDocument.text =
                    resources.getStringArray(R.array.type_documents)[typeDocument - 1]
            } else {
                tviTypeDocument.text =
                    "VENTA CREDITO "
            }
            // An invoice (type 3) accepts only a RUC: the DNI field, the generic button and the
            // identity toggle are hidden, and the cycle state is fixed at 2.
            if (typeDocument == 3) {
                btnCustomerGeneric.visibility =View.GONE
                eteDNI.visibility = View.GONE
                eteRUC.visibility = View.VISIBLE
                btnRightID.visibility = View.GONE
                id_element = 2
                typePerson = 2
            }
            // The phone search field is offered only for document type 1.
            if (typeDocument != 1) {
                etePhone.visibility = View.GONE
            }
        }
        initDocument()
        showModePayments()

        // Fills the fields from the session's generic customer and clears the lookup responses, so
        // createSaleDocument takes its data from the generic record. The name is set after the DNI
        // because the DNI watcher clears the name field whenever the DNI text changes.
        btnCustomerGeneric.setOnClickListener {
            idCustomer = clientGeneric.id.toString()
            customer = clientGeneric
            customer?.isGeneric = true
            customerCE = null
            customerDni = null
            customerRuc = null
            if (clientGeneric?.flagTypePerson == 1) {
                eteDNI.setText(clientGeneric?.dni)
                eteNameCustomer.setText(clientGeneric?.name.toString() + " " + clientGeneric?.lastName.toString())
            } else {
                eteRUC.setText(clientGeneric?.ruc)
            }
        }
        //BUSCAR CLIENTE POR TELEFONO
        etePhone.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN &&
                keyCode == KeyEvent.KEYCODE_ENTER
            ) {
                val phone = etePhone.text.toString()
                if (phone != lastPhone) {
                    if (InternetConnection.checkInternetConnection(this@CreateSaleFastActivity)) {
                        presenter?.customerValidate(token.toString(), "phone", phone)
                    } else {
                        showMessage(getString(R.string.message_no_conexion))
                    }
                }
                return@setOnKeyListener true
            }
            false
        }
        // Each setText here runs the field's watcher with empty text, which takes the reset
        // branches. The customer is then cleared before the identity type moves on.
        btnRightID.setOnClickListener {
            eteNameCustomer.setText("")
            eteDNI.setText("")
            eteRUC.setText("")
            etePP.setText("")
            etePhone.setText("")
            btnRegister.visibility = View.GONE
            customer = null
            // Only document types 1 and 2 cycle the identity type; an invoice stays on RUC.
            when (typeDocument) {
                1, 2 -> {
                    id_element++
                    when (id_element) {
                        1 -> {
                            eteDNI.visibility = View.VISIBLE
                            eteRUC.visibility = View.GONE
                            llaPP.visibility = View.GONE
                            typePerson = 1
                            initDocument()
                            tviBirthday.visibility = View.GONE
                            validateCustomerGeneric()

                        }
                        2 -> {
                            eteDNI.visibility = View.GONE
                            eteRUC.visibility = View.VISIBLE
                            llaPP.visibility = View.GONE
                            typePerson = 2
                            initDocument()
                            tviBirthday.visibility = View.GONE
                            btnCustomerGeneric.visibility = View.GONE
                        }
                        3 -> {
                            typePerson = 3
                            id_element = 0
                            eteDNI.visibility = View.GONE
                            eteRUC.visibility = View.GONE
                            llaPP.visibility = View.VISIBLE
                            initDocument()
                            tviBirthday.visibility = View.GONE
                            btnCustomerGeneric.visibility = View.GONE
                        }
                    }
                }
                3 -> {
                    typePerson = 2
                }
            }
        }
        //BUSCAR CLIENTE POR NOMBRE
        eteNameCustomer.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN &&
                keyCode == KeyEvent.KEYCODE_ENTER
            ) {
                // Searches by name on Enter when at least 3 characters are typed.
                if (eteNameCustomer.text.length >= 3) {
                    val name = eteNameCustomer.text.toString()
                    if (InternetConnection.checkInternetConnection(this@CreateSaleFastActivity)) {
                        // Set before the request so the watchers stay quiet when the result fills
                        // the document fields.
                        isSearchByName = true
                        presenter?.customerValidateByName(token.toString(), name)
                    } else {
                        showMessage(getString(R.string.message_no_conexion))
                    }
                }
                return@setOnKeyListener true
            }
            false
        }
        //VALIDADOR DE DNI
        eteDNI.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(!isSearchByName){
                    // A lookup starts only at exactly 8 characters and when the text differs from
                    // the generic customer's DNI. Any other length, including the generic DNI,
                    // clears the chosen customer and unlocks the name field.
                    if (eteDNI.text.length == 8 && eteDNI.text.toString() != clientGeneric.dni) {
                        btnRegister.visibility = View.GONE
                        btnUpdate.visibility = View.GONE
                        tviBirthday.visibility = View.GONE
                        if (InternetConnection.checkInternetConnection(this@CreateSaleFastActivity)) {
                            customer = null
                            presenter?.customerValidate(token.toString(), parameter, eteDNI.text.toString())
                        } else {
                            showMessage(getString(R.string.message_no_conexion))
                        }
                        // The name is locked while a DNI is identifying the customer.
                        eteNameCustomer.isEnabled = false
                    } else {
                        idCustomer = null
                        customer = null
                        eteNameCustomer.setText("")
                        eteNameCustomer.isEnabled = true
                        btnRegister.visibility = View.GONE
                        btnUpdate.visibility = View.GONE
                        tviBirthday.visibility = View.GONE
                        customer?.isGeneric = false
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        //VALIDADOR DE RUC
        eteRUC.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Log.i("Error", "ruc")
                if(!isSearchByName){
                    // A RUC lookup starts only at exactly 11 characters. Shorter or longer text
                    // clears the name and hides the register and update buttons.
                    if (eteRUC.text.length == 11) {
                        btnRegister.visibility = View.GONE
                        btnUpdate.visibility = View.GONE
                        if (InternetConnection.checkInternetConnection(this@CreateSaleFastActivity)) {
                            customer = null
                            presenter?.customerValidateByRuc(token.toString(), "ruc", eteRUC.text.toString())
                        } else {
                            showMessage(getString(R.string.message_no_conexion))
                        }
                        eteNameCustomer.isEnabled = false
                    } else {
                        eteNameCustomer.setText("")
                        eteNameCustomer.isEnabled = true
                        btnRegister.visibility = View.GONE
                        btnUpdate.visibility = View.GONE
                        customer?.isGeneric = false
                    }
                }
            }
            override fun afterTextChanged(s: Editable?) {
            }
        })
        //VALIDADOR DE CE
        etePP.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(!isSearchByName){
                    // A CE longer than 6 characters only reveals the search icon; the lookup
                    // itself runs when iviSearchPP is tapped.
                    if (etePP.text.length > 6) {
                        iviSearchPP.visibility = View.VISIBLE
                        eteNameCustomer.isEnabled = false
                    } else {
                        eteNameCustomer.setText("")
                        iviSearchPP.visibility = View.GONE
                        eteNameCustomer.isEnabled = true
                        btnRegister.visibility = View.GONE
                        btnUpdate.visibility = View.GONE
                    }
                }
                // Runs even during a name search: once the CE text differs from the chosen
                // customer's document, the shown name no longer matches it and is cleared.
                if(customer != null){
                    if(etePP.text.toString() != customer?.dni){
                        eteNameCustomer.setText("")
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        // Uses parameter, which initDocument sets to the DNI key for CE mode as well.
        iviSearchPP.setOnClickListener {
            val ce = etePP.text.toString()
            if (InternetConnection.checkInternetConnection(this@CreateSaleFastActivity)) {
                presenter?.customerValidate(
                    token.toString(),
                    parameter, ce
                )
            } else {
                showMessage(getString(R.string.message_no_conexion))
            }
        }
        eteDsctoTotal.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Every edit recomputes the totals with the new discount, and empty text counts as 0.
            // When the text cannot be parsed, discount stays 0 and the totals are not recomputed.
            // The payment amounts are then zeroed in either case, because the amount due has
            // changed.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                try {
                    discount = 0f
                    if(s.toString() != ""){
                        discount = eteDsctoTotal.text.toString().toFloat()
                    }
                    calculateTotal(products)
                }catch (e:Exception){

                }
                clearLsitTypePayment()
            }

            // Caps the field at 100 in percentage mode and at total in amount mode. The setText
            // runs this watcher again, so the totals are recomputed with the capped value; for
            // example, typing 80 against a total of 50 in amount mode rewrites the field to 50.00.
            override fun afterTextChanged(s: Editable) {
                if(llaDiscountTotal.tag as Int == 1){
                    if (discount > 100) {
                        eteDsctoTotal.setText("100")
                        discount = 100f
                    }
                }else{
                    if (discount > total) {
                        eteDsctoTotal.setText(StringUtils.formatDecimal(total))
                        discount = total
                    }
                }

                // setText moves the cursor to the start, so it is put back at the end.
                eteDsctoTotal.setSelection(eteDsctoTotal.length())
            }
        })

        // Starts in amount mode. calculateTotal and the payment methods read this tag as an Int,
        // so it must be set before loadData runs.
        llaDiscountTotal.tag = 0
        // Switches the discount mode and converts the current value so that its effect stays the
        // same. For example, with total 200, an amount of 20 becomes 20*100/200 = 10 percent, and
        // 10 percent becomes 10*200/100 = 20 again. Writing the rounded value into the field runs
        // the discount watcher, which recomputes the totals and clears the payment amounts.
        llaDiscountTotal.setOnClickListener {

            isFocusDiscount = false
            if(llaDiscountTotal.tag as Int == 0){
                llaDiscountTotal.tag = 1
                llaDiscountTotal.setBackgroundColor(ContextCompat.getColor(this,R.color.colorLightGreen2))
                tviTextDiscountTotal.text = getString(R.string.dscto_porcentaje)
                tviDiscountSymbolCode.text = "%"
                isFocusDiscount = true
                discount = (discount * 100) / total
            }else{
                llaDiscountTotal.tag = 0
                llaDiscountTotal.setBackgroundColor(resources.getColor(R.color.colorWhite))
                tviTextDiscountTotal.text = getString(R.string.dscto_soles)
                tviDiscountSymbolCode.text = "S/"
                isFocusDiscount = true
                discount = (discount * total)/100
            }
            discount = Util.twoDecimal(discount)
            eteDsctoTotal.setText(Util.formatDecimal(discount))
            eteDsctoTotal.setSelection(eteDsctoTotal.length())
            validateCustomerGeneric()
        }

        llaBack.setOnClickListener {
            onBackPressed()
        }
        cancelActivity.setOnClickListener {
            onBackPressed()
        }
        tviSuccess.setOnClickListener {
            createSaleDocument()
        }
        successTable.setOnClickListener {
            createSaleDocument()
        }
        iviChat.setOnClickListener {
            nextData(ChatActivity::class.java,null,true)
        }
    }
    // Zeroes every payment amount and refreshes the list, so the split must be entered again after
    // a discount change.
    private fun clearLsitTypePayment(){
        for(items in typePaymentSelect){
            items.amount = 0f
        }
        typePaymentAdapter.setArrayList(typePaymentSelect)
    }
    // Applies only to document type 2. It turns the discount into an amount; if the total minus
    // that amount is at least 700 and the DNI is empty or the literal "88888888", it clears the
    // DNI and name and hides the generic button, and otherwise it shows the button. Example: total
    // 800 with a 10 percent discount gives 800 - 80 = 720, so the button is hidden.
    private fun validateCustomerGeneric(){
        val status_discount = llaDiscountTotal.tag.toString().toInt()
        val total_less_dicount = StringUtils.twoDecimal(if(status_discount == 1){
            (total * discount)/100
        }else discount)
        if(typeDocument == DOC_BLT){
            if(total - total_less_dicount >= 700 && (eteDNI.text.toString() == "88888888" || eteDNI.text.toString() == "")){
                eteDNI.setText("")
                eteNameCustomer.setText("")
                btnCustomerGeneric.visibility = View.GONE
            }else{
                btnCustomerGeneric.visibility = View.VISIBLE
            }
        }
    }

    private fun loadData() {

        // The session must carry a service percentage, or the !! throws here.
        servicePercent = user?.servicePercent!!.toFloat()
        // Must run before the single payment is prefilled, since totalResult and valServicePercent
        // come from it.
        calculateTotal(products)
        tviServicePercent.text =
            "OTROS CARGOS(SERVICIOS - $servicePercent %)"
        // The presenter exists only from this point. The presenter?. calls in listeners wired by
        // initUI rely on user input arriving after this.
        presenter = SaleFastPresenter()
        presenter?.attachedView(this)
        presenter?.activity = this

        // With only one payment type, it is prefilled with the whole amount, rounded to two
        // decimals; for example, totalResult 100 and service 10 give 110.00.
        if(typePaymentSelect.size == 1){
            typePaymentSelect[0].amount = StringUtils.formatDecimal(totalResult + valServicePercent).toFloat()
        }
        typePaymentAdapter.setArrayList(typePaymentSelect)
        rviTypePayment.adapter = typePaymentAdapter
        // Works out the first paid sum and change. It reads entry 0 of the adapter list, so at
        // least one payment type must have been passed in.
        calculatePaymentSale(0)
    }

    // Maps typePerson to the lookup key: 1 and 3 both use the lowercased DNI string, and 2 uses
    // the lowercased RUC string.
    private fun initDocument() {
        when (typePerson) {
            1 -> {
                parameter = getString(R.string.dni).toLowerCase()
            }
            2 -> {
                parameter = getString(R.string.ruc).toLowerCase()
            }
            3 -> {
                parameter = getString(R.string.dni).toLowerCase()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            customer = data?.extras?.getSerializable("customer") as ClientsEntity
            idCustomer = customer?.id.toString()
            Log.i("name - ", customer?.flagTypePerson.toString())
            typePerson = customer!!.flagTypePerson
            when (customer!!.flagTypePerson) {
                1 -> {
                    eteNameCustomer.setText(customer!!.name + " " + customer!!.lastName)
                    eteDNI.visibility = View.VISIBLE
                    btnRegister.visibility = View.GONE
                }
                2 -> {
                    eteNameCustomer.setText(customer!!.rzSocial)
                    btnRegister.visibility = View.GONE
                }
                3 -> {
                    eteNameCustomer.setText(customer!!.name + " " + customer!!.lastName)
                    btnRegister.visibility = View.GONE
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showModePayments() {

        // One payment type gives a title naming it in upper case; several give the mixed-payment
        // title.
        val titlePayments = if (typePaymentSelect.size == 1) {
            "PAGO " + typePaymentSelect.get(0).name.toUpperCase()
        } else {
            getString(R.string.create_sale_fast_pay_mix)
        }
        tviModePayment.text = titlePayments
    }

    private fun createSaleDocument() {
        // Takes the change as currently displayed. If parsing fails, the previous value is kept.
        try{
            vuelto = tviVuelto.text.toString().toFloat()
        }catch (e:Exception){ }

        if (validateDocument(typeDocument)) {
            // The global discount as an amount: in percentage mode, total 150 with 10 percent
            // gives 15.
            val discount_pay = (if(llaDiscountTotal.tag as Int == 1){
                (total * discount)/100
            }else discount)

            if (validatePayments()) {
                // The payments must cover the amount due rounded to two decimals; in the example
                // above totalPayment must be at least 135.
                if (totalPayment >= Util.twoDecimal(total - discount_pay)) {
                    payment = PaymentEntity()
                    payment?.typeDocument = typeDocument
                    payment?.total = total - discount_pay
                    // Both subtotal and gravada receive the taxable base from calculateTotal.
                    payment?.subtotal = opOnerosa
                    payment?.vuelto = vuelto
                    payment?.gravada = opOnerosa
                    payment?.exonerada = opExonerada
                    payment?.inafectas = opInafectas
                    payment?.icbper = ICBPER
                    payment?.igvTotal = igvTotal
                    payment?.typePaymentSelectSale = typePaymentSelect

                    //COMPROBAR SI ES PAGO POR DEPOSITO
                    if(verificateIsPayDeposito()){
                        payment?.operationNumber = spiBankName.selectedItem.toString() + ": " + eteOperationNumber.text.toString().toUpperCase()
                    }

                          // The service percentage and amount are sent only when the session
                          // defines a percentage; otherwise both are sent as 0.
                          if (null != user?.servicePercent) {
                        payment?.porcentService = user?.servicePercent?.toFloat()!!
                        payment?.services = valServicePercent
                    } else {
                        payment?.services = 0f
                        payment?.porcentService = 0f
                    }
                    customer?.typePerson = typePerson
                    Log.i("VAL - ", typePerson.toString())

                    // With no lookup result, a minimal customer is sent, holding only the typed
                    // name.
                    if (customer == null) {
                        customer = ClientsEntity()
                        customer?.name = eteNameCustomer.text.toString()
                    }

                    // A chosen customer's id wins; otherwise the sale is booked to the generic
                    // customer.
                    if (idCustomer != null && idCustomer != "") {
                        customer?.id = idCustomer!!.toInt()
                    }else{
                        customer?.id = clientGeneric.id
                    }

                    // For DNI customers the external lookup's DNI wins over the typed text. With
                    // neither a chosen id nor a lookup, the customer is marked generic and takes
                    // the generic DNI and id, keeping only the typed name.
                    when (typePerson) {
                        1 -> {
                            if (idCustomer != null) {
                                if (customerDni != null) {
                                    customer?.dni = customerDni?.dni
                                } else {
                                    customer?.dni = eteDNI.text.toString()
                                }
                            } else {
                                if (customerDni != null) {
                                    customer?.dni = customerDni?.dni
                                } else {
                                    customer?.isGeneric = true  //Customer Generico
                                    customer?.name = eteNameCustomer.text.toString()
                                    customer?.dni = clientGeneric.dni
                                    customer?.id = clientGeneric.id
                                }
                            }
                        }
                        3 -> {
                            if (customerCE != null) {
                                customer?.dni = customerCE?.dni
                            } else {
                                customer?.dni = etePP.text.toString()
                            }
                        }
                    }
                    // The RUC is always set, from the external lookup when present and otherwise
                    // from the field, which may be empty.
                    if (customerRuc != null) {
                        customer?.ruc = customerRuc?.ruc
                    } else {
                        customer?.ruc = eteRUC.text.toString()
                    }
                    // A type 2 document below 700 (checked on total before the discount) is always
                    // booked to the generic customer id.
                    if(total < 700 && typeDocument == DOC_BLT){
                        customer?.id = clientGeneric.id
                    }
                    // The discount is recorded on the payment only when the discount field has
                    // text.
                    if (eteDsctoTotal.text.length > 0)
                        payment?.discount = discount_pay
                    Log.i("CUSTOMER DOCUMENT - ",JsonUtils.generateJSONObject(customer).toString())
                    // Generar Venta

                    if ((typeDocument == 2 || typeDocument == 3 || typeDocument == 0 || typeDocument == 1) && eteNameCustomer.text.length != 0 && customer != null
                        && btnRegister.visibility == View.GONE) {
                        // Disables both submit buttons and back navigation until errorSeries or
                        // errorSales turns them on again. saleSuccess turns only back navigation
                        // on again.
                        enabled(false)
                        if (quotation == Constant.CONVERT_QUOTATION) {
                            presenter?.createConvertQuotation(
                                user!!, customer, payment!!, company!!, idCustomer, eteNameCustomer.text.toString(),
                                this@CreateSaleFastActivity, idDocument
                            )
                        } else {
                            // The creator is sent as an employee that holds only the id from the
                            // previous screen.
                            val employee = EmployeesEntity()
                            employee.id = createBy
                            presenter?.createSaleDocument(
                                user!!, customer, payment!!, company!!, idCustomer,
                                eteNameCustomer.text.toString(), "", this@CreateSaleFastActivity, employee,
                                eteCommentary.text.toString()
                            )
                        }
                    } else {
                        dialog = customDialog?.createCustomDialog(
                            "",
                            getString(R.string.message_no_customer),
                            this,
                            -1,
                            true,
                            false
                        )
                        dialog?.show()
                    }
                } else {
                    // Shown when the entered payments fall short of the amount due.
                    dialog = customDialog?.createCustomDialog(
                        "",
                        getString(R.string.message_payment_error),
                        this,
                        -1,
                        true,
                        false
                    )
                    dialog?.show()
                }
            }
        }
    }

    // For any document type other than 1, every payment entry needs an amount that is neither 0
    // nor equal to the change; with two types and cash left at 0, the sale is refused. A deposit
    // payment also needs an operation number.
    private fun validatePayments():Boolean{
        for(items in typePaymentSelect){
                if((items.amount == 0f || items.amount ==vuelto) && typeDocument != 1){
                    dialog = customDialog?.createCustomDialog("","Si va a pagar el total del monto con un solo tipo de pago, debe seleccionar el pantalla anterior el modo de pago correspondiente",this,-1,true,false)
                    dialog?.show()
                    return false
                }
        }
        if(verificateIsPayDeposito() && eteOperationNumber.text.toString().isEmpty()){
            val customDialog = CustomDialog(object:CustomDialog.OnDialogListener{
                override fun onAcceptDialog(index: Int) {}
                override fun onCancelDialog(index: Int) {}
            })
            customDialog.createCustomDialog("","Debe ingresar el número de operación",this,-1,true,false).show()
            return false
        }
        return true
    }

    // True when any chosen payment type has id 6, which is the same check initUI uses to show the
    // bank fields.
    private fun verificateIsPayDeposito():Boolean{
        val optionPayDeposito = 6
        for(items in typePaymentSelect){
            if(items.id == optionPayDeposito)
              return true
        }
        return false
    }

    // For types 1 and 2, an identity is required only when total is at least 700: a DNI of at
    // least 8 characters (also enforced whenever the DNI field is visible), or a CE of at least 6
    // characters. Type 3 always requires an 11-character RUC. Any other type passes. Trimming with
    // it <= ' ' strips spaces and control characters at both ends.
    private fun validateDocument(typeD: Int): Boolean {
        when (typeD) {
            1, 2 -> {
                if (total >= 700) {
                    if (eteDNI.visibility == View.VISIBLE) {
                        if (eteDNI.length() < 8) {
                            eteDNI.error = "Introduzca el número de DNI"
                            eteDNI.requestFocus()
                            return false
                        }
                    }
                }
                when (typePerson) {
                    1 -> {
                        if (eteDNI.text.toString().trim { it <= ' ' }.isEmpty() && total >= 700) {
                            eteDNI.error = "Ingrese el número de documento"
                            return false
                        }
                        if (eteDNI.text.toString().trim { it <= ' ' }.length < 8 && total >= 700) {
                            eteDNI.error = "Ingrese el número de documento"
                            return false
                        }
                    }
                    3 -> {
                        if (etePP.text.toString().trim { it <= ' ' }.isEmpty() && total >= 700) {
                            etePP.error = "Ingrese el número de documento"
                            return false
                        }
                        if (etePP.text.toString().trim { it <= ' ' }.length < 6 && total >= 700) {
                            etePP.error = "Ingrese el número de documento"
                            return false
                        }
                    }
                }
                return true
            }
            3 -> {
                if (eteRUC.text.toString().trim { it <= ' ' }.length < 11) {
                    eteRUC.error = "Ingrese el número de documento"
                    return false
                }
                if (eteRUC.text.toString().trim { it <= ' ' }.isEmpty()) {
                    eteRUC.error = "Ingrese el número de documento"
                    return false
                }
                return true
            }
        }
        return true
    }

    // Works in two passes. The first adds every line and additional into totalResult. The second
    // shares the global discount among the lines in proportion to their amounts and sorts each
    // share into its tax category. It then derives total, the discounted total and the service
    // value, and updates the summary views.
    private fun calculateTotal(products: List<ProductEntity>) {
        opOnerosa = 0f
        opInafectas = 0f
        opExonerada = 0f
        igvTotal = 0f
        totalResult = 0f
        ICBPER = 0f
        var discountBySale = 0f
        for (item in products) {

            // During a quotation conversion, per-item discounts are ignored.
            discountBySale = if(quotation != Constant.CONVERT_QUOTATION){
                item.discount
            }else 0f

            totalResult += (Util.priceDefault(item, idPrice) - discountBySale) * (item.quantity)

            // Additionals subtract the parent item's discount, not their own.
            for (itemA in item.additionals) {
                discountBySale = if(quotation != Constant.CONVERT_QUOTATION){
                    item.discount
                }else 0f
                totalResult += (Util.priceDefault(itemA, idPrice) - discountBySale) * (itemA.quantity)
            }
        }

        // Descuento global de la venta, prorrateado entre los productos
        val discountSale = if(llaDiscountTotal.tag as Int == 1){
            ((total * discount)/100)
        }else{
            discount
        }

        for (item in products) {
            discountBySale = if(quotation != Constant.CONVERT_QUOTATION){
                item.discount
            }else 0f
            // Each line takes its share of the discount. With lines of 60 and 40, totalResult 100
            // and a discount of 10, the first line's share is 0.6, so 60 - 6 = 54 goes to its
            // category.
            val percentAux =
                (Util.priceDefault(item,idPrice) - discountBySale) * (item.quantity) /totalResult
            val descuentoV2 =
                (Util.priceDefault(item,idPrice) - discountBySale) * (item.quantity) - (percentAux * discountSale)

            when (item.type_affection) {
                10 -> {
                    // Splits the tax out of a discounted taxable amount: 100 gives igv 15.25 and
                    // adds 84.75 to the taxable base.
                    val igv = descuentoV2 * 0.15254238f
                    igvTotal += igv
                    opOnerosa = opOnerosa + descuentoV2 - igv
                }
                20 -> {
                    opExonerada += descuentoV2
                }
                30 -> {
                    opInafectas += descuentoV2
                }
                // Affection code 7152 adds price times quantity to ICBPER with no discount share.
                7152 -> {
                    ICBPER += (item.price - 0f) * item.quantity
                }
            }
            if (item.additionals.size > 0) {
                for (itemA in item.additionals) {
                    discountBySale = if(quotation != Constant.CONVERT_QUOTATION){
                        item.discount
                    }else 0f
                    // Additionals get their discount share the same way, but they are classed
                    // under the parent item's affection code.
                    var desc =
                        (Util.priceDefault(itemA,idPrice) - discountBySale) * itemA?.quantity!!
                    desc = desc - (desc / totalResult) * discountSale

                    when (item.type_affection) {
                        10 -> {
                            val igv = (desc * 0.15254237288135594).toFloat()
                            igvTotal += igv
                            opOnerosa = opOnerosa + desc - igv
                        }
                        20 -> {
                            opExonerada += desc
                        }
                        30 -> {
                            opInafectas += desc
                        }
                        7152 -> {
                            ICBPER += (item.price - item.discount) * (item.quantity)
                        }
                    }
                }
            }
        }

        // These assignments take effect only once payment exists, which happens after a submit.
        payment?.gravada = opOnerosa
        payment?.exonerada = opExonerada
        payment?.inafectas = opInafectas
        payment?.igvTotal = igvTotal
        payment?.icbper = ICBPER

        subTotal = if(quotation != Constant.CONVERT_QUOTATION){
          Util.calculateSubTotal(products,idPrice)
        }else{
          Util.calculateSubTotalCommands(products,idPrice)
        }

        // When the company has taxIgv set to 1, the subtotal already includes tax and is used as
        // the total after rounding. Otherwise, or when there is no company, StringUtils.getIGV of
        // the subtotal is added to it.
        total = if (this.company != null) {
            if (company?.taxIgv == 1) {
                Util.twoDecimal(subTotal)
            }else{
                subTotal + StringUtils.getIGV(subTotal)
            }
        }else{
            subTotal + StringUtils.getIGV(subTotal)
        }

        // Applies the global discount in its current mode and floors the result at 0. Example:
        // total 200 at 10 percent gives 180, and an amount of 250 against 200 gives 0.
        totalDiscount = if(llaDiscountTotal.tag as Int == 1){
            (total - ((total * discount )/100))
        }else total - discount

        totalDiscount = if(totalDiscount < 0) 0f else totalDiscount

        // The service value is a percentage of the taxable base, except for type 1, which uses the
        // discounted total: 10 percent of 180 gives 18.
        valServicePercent = (servicePercent * opOnerosa) / 100
        if (typeDocument == 1) {
            valServicePercent = (servicePercent * totalDiscount) / 100
        }
        // From here on, total includes the service value, so later payment checks and percentage
        // discounts use that larger base.
        total = Util.twoDecimal(total + valServicePercent)

        // Shows the amount due as the discounted total plus the service value.
        tviTotalSale.text = Util.formatDecimalWithSign(totalDiscount + valServicePercent)
        tviGravada.text = Util.formatDecimal(opOnerosa)
        tviExonerada.text = Util.formatDecimal(opExonerada)
        tviInafecta.text = Util.formatDecimal(opInafectas)
        tviICBPER.text = Util.formatDecimal(ICBPER)
        tviIGV.text = Util.formatDecimal(igvTotal)
        tviValService.text = Util.formatDecimal(valServicePercent)
        tviTotalResume.text = Util.formatDecimal(totalDiscount + valServicePercent)

        // Re-checks whether the generic-customer button may be offered for the new amount.
        validateCustomerGeneric()
    }


    /**
     * CALCULA LA SUMA DE TODAS LAS FORMAS DE PAGO CON MONTOS EDITABLES POR TIPO
     * (TODAS MENOS LA OPCION EFECTIVO), PARA QUE AJUSTAR EL MONTO DE LA OPCION EFECTIVO
     * DE TAL FORMA QUE SI RESTA , SE LE DÉ EL VUELTO
     * **/
    override fun calculatePaymentSale(position:Int) {
        val discount_pay = Util.twoDecimal(if(llaDiscountTotal.tag as Int == 1){
            (total * discount)/100
        }else discount)

        var totalMoreCashPay = 0f

        var arrayList_Aux = typePaymentAdapter.getArrayList_2()
        var typePaymentEntityCurrent = arrayList_Aux.get(position)
        totalPayment  = 0f
        for(i in 0 until arrayList_Aux.size){
            if(arrayList_Aux.get(i).id != 1){
                totalMoreCashPay += arrayList_Aux.get(i).amount
            }
            totalPayment += arrayList_Aux.get(i).amount
        }
        totalPayment = StringUtils.twoDecimal(totalPayment)

        if(typePaymentEntityCurrent.id != 1){
            if(getAmountCash(arrayList_Aux) < (total - discount_pay)){
             Log.i("VAL ", "1")
                if(totalMoreCashPay + getAmountCash(arrayList_Aux) > (total - discount_pay)){
                    var typePay  = Util.twoDecimal((total - discount_pay) - (totalPayment - (typePaymentEntityCurrent.amount)))
                    Log.i("VAL ", "2 - " + typePay + "-" + (totalPayment - (typePaymentEntityCurrent.amount)))
                    typePay = if(typePay < 0 ) 0f else typePay
                    typePaymentEntityCurrent.amount = typePay
                    typePaymentAdapter.setNotifyItem(typePaymentEntityCurrent,position)
                }
            }else{
                Log.i("VAL ", "3")
                // When the cash alone already covers the amount due, the edited non-cash entry is
                // reduced only if the non-cash amounts by themselves exceed it, and it never goes
                // below 0.
                if(totalMoreCashPay > (total - discount_pay)) {
                    Log.i("VAL ", "4")
                    var subTotal = typePaymentEntityCurrent.amount - (totalMoreCashPay - (total - discount_pay))
                    if(subTotal < 0) subTotal = 0f
                    typePaymentEntityCurrent.amount = subTotal
                    typePaymentAdapter.setNotifyItem(typePaymentEntityCurrent,position)
                }
            }
        }
        // Change and the paid total are shown from the sum taken before any trimming above.
        setTurnedText(totalPayment)
        eteTotal.setText(StringUtils.formatDecimal(totalPayment))
    }

    // Returns the amount of the last entry with id 1, or 0 when there is none.
    private fun getAmountCash(typePaymentList:List<TypePaymentEntity>):Float{
        var typePay = 0f
        for(i in typePaymentList.indices){
            if(typePaymentList[i].id == 1){
                typePay = typePaymentList[i].amount
            }
        }
        return typePay
    }

    // Shows the paid sum minus the amount due as change. Paying 120 against 100 due shows 20.00,
    // and underpaying shows 0.00.
    private fun setTurnedText(turned:Float){
        val discount_pay = Util.twoDecimal(if(llaDiscountTotal.tag as Int == 1){
            (total * discount)/100
        }else discount)

        if((turned - (total - discount_pay)) >= 0){
            tviVuelto.text = Util.formatDecimal(turned - total + discount_pay)
        }else{
            tviVuelto.text = "0.00"
        }
    }

    override fun hideLoading() {
        rlayLoading.visibility = View.GONE
    }

    override fun showLoading() {
        rlayLoading.visibility = View.VISIBLE
    }

    override fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    // Runs after the presenter reports a created sale. When the session was adding food to a
    // table, that table state is cleared and saved first. The sale gets its document code, loses
    // the items with brandId 0, and is passed on together with the customer, the payment and some
    // of the incoming extras.
    override fun saleSuccess(obj: Any) {
        canGoBack = true
        // isAddFood must be non-null in the session, or this cast throws.
        if(user?.isAddFood as Boolean){
            user?.nameTable = ""
            user?.isAddFood = false
            user?.document = null
            PreferenceHelper().saveUserSession(this,user)
        }
        val sale = obj as SaleDocumentEntity
        when (typeDocument) {
            1 -> {
                sale.typeDocumentCode = "NVT"
            }
            DOC_BLT -> {
                sale.typeDocumentCode = "BLT"
            }
            3 -> {
                sale.typeDocumentCode = "FAC"
            }
        }
        // Only items with a non-zero brandId are kept for the next screen.
        val itemsA:ArrayList<SaleDocumentRaw.ItemProduct> = ArrayList()
        for(i in sale.items?.indices!!){
            if(sale.items!![i].brandId != 0)
                itemsA.add(sale.items!![i])
        }
        sale.items = itemsA

        val bundleT = Bundle()
        bundleT.putSerializable("customer", customer)
        Log.i("CUSTOMER - ", customer?.typePerson.toString())

        bundleT.putSerializable("payment", payment)
        bundleT.putSerializable("sale", sale)
        // These extras are passed on as they came, with -1 when missing; the intent must have
        // extras for these calls.
        bundleT.putInt("init_fragment", intent.extras!!.getInt("init_fragment", -1))
        bundleT.putInt("flow_sale", intent.extras!!.getInt("flow_sale", -1))
        bundleT.putInt("quotation", intent.extras!!.getInt("quotation", -1))
        // Only document type 1 passes the typed customer name along.
        if(typeDocument == 1){
            bundleT.putString("name_customer", eteNameCustomer.text.toString())
        }
        nextData(SuccessSaleFastActivity::class.java, bundleT, false)
        showMessage(getString(R.string.sale_success))
    }

    // Handles a customer found in the system. It fills the name from the kind of person and shows
    // the update button. When the customer has its own price list, that list replaces idPrice and
    // the totals are recomputed with its prices.
    override fun customerSuccess(obj: Any) {
        customer = obj as ClientsEntity
        idCustomer = customer?.id.toString()
        customerDni = null
        customerRuc = null
        Util.hideSoftKeyboard(this)
        when (customer!!.flagTypePerson) {
            1 -> {
                eteNameCustomer.setText(customer!!.name + " " + customer!!.lastName)
                tviBirthday.text = customer?.dateBirth
                eteDNI.visibility = View.VISIBLE
                btnRegister.visibility = View.GONE
                btnUpdate.visibility = View.VISIBLE
                tviBirthday.visibility = View.VISIBLE
            }
            2 -> {
                eteNameCustomer.setText(customer!!.rzSocial)
                btnRegister.visibility = View.GONE
                btnUpdate.visibility = View.VISIBLE
                tviBirthday.visibility = View.GONE
            }
            3 -> {
                eteNameCustomer.setText(customer!!.name + " " + customer!!.lastName)
                tviBirthday.text = customer?.dateBirth
                btnRegister.visibility = View.GONE
                btnUpdate.visibility = View.VISIBLE
                tviBirthday.visibility = View.VISIBLE
            }
        }
        val priceEntity = customer?.priceList
        if(priceEntity != null){
            idPrice = priceEntity.id
            calculateTotal(products)
        }

        isSearchByName = false

        // The listener is replaced on each success, and it reads the fields and customer at click
        // time. CreateCustomerActivity opens with action 1 and returns through onActivityResult
        // with request code 1.
        btnUpdate.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("type_document", typePerson)
            if (typePerson == 1 || typePerson == 3) {
                // The name parts come from the last not-found payload held in entityNoFound, not
                // from the found customer.
                bundle.putString("NAME", entityNoFound.customer?.name)
                bundle.putString("LASTNAME", entityNoFound.customer?.lastName)
                if (typePerson == 1)
                    bundle.putString("dni", eteDNI.text.toString())
                if (typePerson == 3)
                    bundle.putString("ce", etePP.text.toString())
                bundle.putString("ADDRESS", customer?.address)
            } else {
                bundle.putString("ruc", eteRUC.text.toString())
            }
            if (customerRuc != null) {
                bundle.putSerializable("new_ruc", customerRuc)
            }
            val intent = Intent(
                applicationContext,
                CreateCustomerActivity::class.java
            )
            bundle.putInt("action", 1)
            bundle.putSerializable("customer", customer)
            intent.putExtras(bundle)
            startActivityForResult(intent, 1)
        }
    }

    // With no match it only shows a message. With one match it selects that customer at once. With
    // several it offers a choice, and for an invoice only customers whose flagTypePerson is 2 are
    // listed.
    override fun customerSuccessByName(obj: Any) {
        val items = obj as List<ClientsEntity>

        if(items.isEmpty()){
            Toast.makeText(this,"no se encontro el cliente",Toast.LENGTH_SHORT).show()
            isSearchByName = false
        }else{
            if(items.size == 1){
                customer = items.get(0)
                idCustomer = customer?.id!!.toString()

                selectCustomerByName(items.get(0))
                isSearchByName = false
            }else{
                val clientsValidates:ArrayList<ClientsEntity>  = ArrayList()

                for(items2 in items){
                    when(typeDocument){
                        1,2 -> clientsValidates.add(items2)
                        3 -> if(items2.flagTypePerson == 2) clientsValidates.add(items2)
                    }
                }

                val dialog = CustomDialog.createNameCustomerDialog(this, clientsValidates,
                    object : CustomDialog.OnDialogObjectListener {
                        override fun onAcceptDialog(any: Any?) {
                            if (any != null) {
                                customer = any as ClientsEntity
                                idCustomer = customer?.id!!.toString()
                                selectCustomerByName(customer!!)
                            }
                        }

                        override fun onCancelDialog(any: Any) {
                        }
                    })
                if(!dialog.isShowing){
                    dialog.show()
                    // The search flag is cleared on dismissal whether or not a customer was
                    // picked.
                    dialog.setOnDismissListener { isSearchByName = false }
                }
            }
        }
    }

    override fun errorCustomerByName() {
        isSearchByName = false
    }

    // Fills the document field that matches the person type while isSearchByName is still true, so
    // the watchers do not start another lookup. The values come from customer, which both callers
    // set to clientEntity beforehand.
    private fun selectCustomerByName(clientEntity:ClientsEntity){
        when (clientEntity.flagTypePerson) {
            1 -> {
                eteNameCustomer.setText(String.format("%s %s", customer?.name, customer?.lastName))
                eteDNI.setText(customer?.dni)
                eteDNI.visibility = View.VISIBLE
                eteRUC.visibility = View.GONE
                llaPP.visibility = View.GONE
                typePerson = 1
                initDocument()
                validateCustomerGeneric()
            }
            2 -> {
                eteNameCustomer.setText(customer?.rzSocial)
                eteRUC.setText(customer?.ruc)
                eteDNI.visibility = View.GONE
                eteRUC.visibility = View.VISIBLE
                llaPP.visibility = View.GONE
                typePerson = 2
                initDocument()
                btnCustomerGeneric.visibility = View.GONE
            }
            3 -> {
                eteNameCustomer.setText(String.format("%s %s", customer?.name, customer?.lastName))
                etePP.setText(customer?.dni)
                typePerson = 3
                id_element = 0
                eteDNI.visibility = View.GONE
                eteRUC.visibility = View.GONE
                llaPP.visibility = View.VISIBLE
                initDocument()
                btnCustomerGeneric.visibility = View.GONE
            }
        }
        isSearchByName = false
    }

    // When the system has no customer with this RUC, the presenter checks the typed RUC with
    // external validation, which answers through rucSuccess or errorRuc.
    override fun noFoundRuc() {
        presenter?.validateRuc(eteRUC.text.toString())
    }

    // A non-null result is parsed from its string form as JSON. When isValidation is set, the
    // embedded customer is used and a register action is offered; otherwise the typed DNI goes to
    // external validation. A null result shows a not-found message for the current identity type
    // and offers registration.
    @SuppressLint("SetTextI18n")
    override fun noFoundCustomer(obj: Any?) {
        hideLoading()

        if(obj != null){
            val jsonElement = obj.toString()
            val gson = GsonBuilder().create()
            entityNoFound = gson.fromJson(jsonElement, ClientsEntity::class.java)
            if (entityNoFound.isValidation) {
                Util.hideSoftKeyboard(this)
                customer = entityNoFound.customer
               // The trimmed name is written only when non-blank, so empty name parts do not wipe
               // the field.
               val fullName = (entityNoFound.customer.name + " " + entityNoFound.customer.lastName).trim()
                entityNoFound.name = entityNoFound.customer.name
                entityNoFound.lastName = entityNoFound.customer.lastName
                if (fullName != "")
                    eteNameCustomer.setText(fullName)
                customerAction()
            } else {
                presenter?.validateDni(eteDNI.text.toString())
            }
        }else{
            when (typePerson) {
                1 -> showMessage(getString(R.string.dni_no_found))
                2 -> showMessage(getString(R.string.ruc_no_found))
                3 -> showMessage(getString(R.string.ce_no_found))
            }
            customerAction()
        }
    }

    // Turns the submit buttons and back navigation on again after a failed attempt.
    override fun errorSeries(message: String) {
        enabled(true)
        showMessage(message)

    }

    override fun errorCustomerMessage(message: String) {
        TODO("not implemented")
    }

    override fun onBackPressed() {
        if (canGoBack)
            super.onBackPressed()
    }

    // Clears the RUC response and the customer and offers to register one.
    override fun errorVerifyRUCBilling() {
        showMessage(getString(R.string.ruc_no_found))
        eteNameCustomer.setText("")
        customerRuc = null
        customer = null
        isSearchByName = false
        customerAction()
    }

    // Shows the register button. While that button is visible, createSaleDocument refuses to send
    // the sale; the customer returned through onActivityResult hides it again.
    // CreateCustomerActivity opens with action 0, prefilled from entityNoFound and the typed
    // document.
    private fun customerAction() {
        rlayLoading.visibility = View.GONE
        messageClient.text = getString(R.string.customer_no_register)
        btnRegister.visibility = View.VISIBLE
        btnRegister.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("type_document", typePerson)
            if (typePerson == 1 || typePerson == 3) {
                bundle.putString("NAME", entityNoFound.name)
                bundle.putString("LASTNAME", entityNoFound.lastName)
                bundle.putSerializable("customer", customer)
                if (typePerson == 1)
                    bundle.putString("dni", eteDNI.text.toString())
                if (typePerson == 3)
                    bundle.putString("ce", etePP.text.toString())
                bundle.putString("ADDRESS", entityNoFound.address)
            } else {
                bundle.putString("ruc", eteRUC.text.toString())
            }
            if (customerRuc != null) {
                bundle.putSerializable("new_ruc", customerRuc)
            }
            val intent = Intent(
                applicationContext,
                CreateCustomerActivity::class.java
            )
            bundle.putInt("action", 0)
            intent.putExtras(bundle)
            startActivityForResult(intent, 1)
        }
    }

    override fun updateSuccess(obj: Any) {
        TODO("not implemented")
    }

    override fun updateError() {
        TODO("not implemented")
    }

    // Takes the external DNI response. In DNI mode the three name parts fill the name field; in CE
    // mode they fill it only when non-blank; in RUC mode the response is kept as customerCE. The
    // name parts are then stored for prefilling the register form.
    override fun dniSuccess(obj: Any) {
        when (typePerson) {
            1 -> {
                customerDni = obj as ClientDniResponse
                eteNameCustomer.setText(customerDni?.nombres + " " + customerDni?.apePaterno + " " + customerDni?.apeMaterno)
            }
            2 -> customerCE = obj as ClientDniResponse
            3 -> {
                customerDni = obj as ClientDniResponse
                val fullNameD = (customerDni?.nombres + " " + customerDni?.apePaterno + " " + customerDni?.apeMaterno).trim()
                if (fullNameD != "") {
                    eteNameCustomer.setText(fullNameD)
                }
            }
        }
        entityNoFound.name = customerDni?.nombres?.trim()
        entityNoFound.lastName = (customerDni?.apePaterno?.trim() + " " + customerDni?.apeMaterno?.trim())
        customerAction()
    }

    override fun errorDni() {
        showMessage(getString(R.string.document_no_found))
        isSearchByName = false
        customerAction()
    }

    // Copies the external RUC data into the current customer, if there is one. The registration
    // path is offered only when the response status equals the active-status string; otherwise a
    // message is shown and the loading overlay is hidden.
    override fun rucSuccess(obj: Any) {
        customerRuc = obj as ClientRucResponse

        customer?.ruc = customerRuc?.ruc
        customer?.name = customerRuc?.nombre
        customer?.address = customerRuc?.domicilio.toString() + " " + customerRuc?.distrito.toString()
        customer?.departamento = customerRuc?.departamento
        customer?.provincia = customerRuc?.provincia
        customer?.distrito = customerRuc?.distrito

        if (customerRuc?.status == getString(R.string.ruc_active)) {
            Log.i("Error", "20")
            // The stored response keeps the typed RUC rather than the one it returned.
            customerRuc?.ruc = eteRUC.text.toString()
            eteNameCustomer.setText(customerRuc?.nombreComercial)
            customerAction()
        } else {
            showMessage(getString(R.string.ruc_no_factura))
            rlayLoading.visibility = View.GONE
        }
    }

    // Falls back to the null path of noFoundCustomer, which shows a not-found message and offers
    // registration.
    override fun errorRuc() {
        showMessage(getString(R.string.ruc_no_found))
        isSearchByName = false
        noFoundCustomer(null)
    }

    override fun errorCustomer() {
        noFound = 2
        customerAction()
        isSearchByName = false
    }

    override fun employeesSuccessful(any: Any) {

    }

    override fun employeesUnsuccessful(any: Any) {

    }

    override fun onAcceptDialog(index: Int) {
        dialog?.dismiss()
    }

    override fun onCancelDialog(index: Int) {
        dialog?.dismiss()
    }

    // Controls both submit buttons and whether back navigation is allowed.
    private fun enabled(enabled: Boolean) {
        successTable.isEnabled = enabled
        tviSuccess.isEnabled = enabled
        canGoBack = enabled
    }

    // Turns the screen on again and shows a dialog that cannot be cancelled. Accepting it empties
    // the session's product list, sets the table-detail value to 3 in the saved add-food state,
    // and goes back; back navigation works because enabled(true) ran first.
    override fun errorSales(message: String) {
        enabled(true)
        val customDialog =
            CustomDialog(object : CustomDialog.OnDialogListener {
                override fun onAcceptDialog(index: Int) {
                    user = PreferenceHelper().getUserSession(this@CreateSaleFastActivity)
                    val productList = user?.productList
                    productList?.clear()
                    PreferenceHelper().saveUserSession(this@CreateSaleFastActivity, user)

                    val addFoodEntity =
                        PreferenceHelper().getAddFood(this@CreateSaleFastActivity) ?: AddFoodEntity()
                    addFoodEntity?.detailTable = 3
                    PreferenceHelper().saveAddFood(this@CreateSaleFastActivity, addFoodEntity)
                    onBackPressed()
                }

                override fun onCancelDialog(index: Int) {

                }
            })
        val dialog = customDialog.createCustomDialog(
            "",
            message,
            this,
            0,
            true,
            "Ir al listado de ventas",
            false
        )

        dialog.setCancelable(false)
        dialog.show()
    }
}
