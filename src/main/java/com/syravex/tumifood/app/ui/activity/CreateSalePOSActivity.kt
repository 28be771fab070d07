/*
 * Runs a point-of-sale checkout screen. It reads the session's products, company and generic
 * customer, plus the document type and payment modes from the intent, then computes the total and
 * lets the cashier pick a customer and enter an amount for each payment mode. Customer lookups go
 * through SaleFastPresenter, which reports back through the SaleFastView callbacks here. A missing
 * customer can be registered in CreateCustomerActivity and comes back through onActivityResult.
 * Text watchers keep the shared fields total, discount, efectivo, visa, mastercard and deposit in
 * step with the inputs, and the confirm path goes successListener, then createSaleDocument, then
 * the presenter.
 */
package com.syravex.tumifood.app.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.google.gson.GsonBuilder
import com.project.posandroid.data.entity.AddFoodEntity
import com.project.posandroid.data.entity.ClientsEntity
import com.project.posandroid.data.entity.CompanyEntity
import com.project.posandroid.data.entity.PaymentEntity
import com.project.posandroid.data.entity.ProductEntity
import com.project.posandroid.data.entity.SaleDocumentEntity
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.rest.entity.raw.SaleDocumentRaw
import com.project.posandroid.data.rest.entity.response.ClientDniResponse
import com.project.posandroid.data.rest.entity.response.ClientRucResponse
import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.R
import com.syravex.tumifood.app.ui.core.BaseToolbarActivity
import com.syravex.tumifood.presenter.SaleFastPresenter
import com.syravex.tumifood.utils.Constant
import com.syravex.tumifood.utils.CustomDialog
import com.syravex.tumifood.utils.InternetConnection
import com.syravex.tumifood.utils.StringUtils
import com.syravex.tumifood.utils.Util
import com.syravex.tumifood.view.LogoutView
import com.syravex.tumifood.view.SaleFastView

import kotlinx.android.synthetic.main.activity_create_sale_fast_.*

import java.text.DecimalFormat

/**
 * Implements SaleFastView so the presenter can report lookup and sale results. It also implements
 * CustomDialog.OnDialogListener, so dialogs built through customDialog dismiss the dialog field on
 * either button.
 */
class CreateSalePOSActivity : BaseToolbarActivity(), SaleFastView,
    CustomDialog.OnDialogListener {

    // Map Modes Payment
    private var modePayments = ArrayList<Int>()

    // Clients Objects
    private var customer: ClientsEntity? = null
    /**
     * Lookup results kept after dniSuccess and rucSuccess. Whenever they are non-null,
     * createSaleDocument takes dni and ruc from them instead of from the field text.
     */
    private var customerDni: ClientDniResponse? = null
    private var customerRuc: ClientRucResponse? = null

    // User Object
    private var user: UserEntity? = null

    // Type Document
    private var typeDocument: Int = 0
    /**
     * Device token from the session, passed through toString() to every presenter lookup, so a
     * null token is sent as the text "null".
     */
    private var token: String? = null

    // Global Field
    private var total: Float = 0.0f
    /**
     * Sum over the non-combo products at the current price list; calculateTotal derives total from
     * it.
     */
    private var subTotal: Float = 0.0f
    /**
     * Always an absolute amount, even when the cashier types a percentage. The amount owed is
     * total minus this everywhere in the class.
     */
    private var discount: Float = 0.0f
    /**
     * Holds only dialogs built through customDialog; the activity's own onAcceptDialog and
     * onCancelDialog dismiss whatever this holds.
     */
    private var dialog: Dialog? = null
    private var noFound: Int = 0
    /**
     * A value of 1 makes createSaleDocument call createConvertQuotation with idDocument instead of
     * creating a new sale document.
     */
    private var quotation: Int = 0
    private var idDocument: Int = 0

    // Text Watcher
    private var efectivo: Float = 0.0f
    /**
     * Like efectivo, mastercard and deposit, this is overwritten from its edit text by every
     * calculatePayment call. The caps in the card watchers therefore read the values from the
     * latest parse.
     */
    private var visa: Float = 0.0f
    private var mastercard: Float = 0.0f
    private var deposit: Float = 0.0f
    /**
     * Session company. Its taxIgv flag decides whether calculateTotal adds Util.getIGV to the
     * subtotal.
     */
    private var company: CompanyEntity? = null

    private var servicePercent: Float = 0f
    private var discountByProduct: Float = 0f

    /**
     * Starts as an empty ClientsEntity so customerAction can read its nested customer before any
     * not-found response. noFoundCustomer replaces it with the parsed response.
     */
    private var entityNoFound: ClientsEntity? = ClientsEntity()

    /**
     * Set once a customer comes from a lookup, the picker or the generic button. For document
     * types 2 and 3, createSaleDocument refuses to submit while this is false, and deleting one
     * character from a complete DNI or RUC resets it.
     */
    private var isValidCustomer: Boolean = false

    private var customDialog: CustomDialog? = null

    /**
     * Lookup key sent with DNI and RUC validations. initDocument sets it to the lowercased dni or
     * ruc string resource, and it stays empty while typeDocument is 0.
     */
    private var parameter: String = ""
    /**
     * Tells which identity field is active: 1 for eteDNI, 2 for eteRUC, and 0 after etePP has been
     * shown. The not-found messages and the registration bundle both depend on it.
     */
    private var id_element = 1
    /**
     * Null until loadData runs, so every presenter?. call in the listeners does nothing before
     * then.
     */
    private var presenter: SaleFastPresenter? = null
    /**
     * Price list id used by calculateTotal. It comes from the user's price list at start and is
     * replaced by a found customer's list in customerSuccess.
     */
    private var idPrice: String = ""
    /**
     * Id of the chosen customer, held as text. When it is empty or null, createSaleDocument falls
     * back to the generic customer's id.
     */
    private var idCustomer: String? = null
    /**
     * Pressing Enter on the DNI or phone field skips the lookup when the text equals lastDni or
     * lastPhone.
     */
    private var lastDni: String = ""
    private var lastPhone: String = ""

    private var isCommand: Boolean = false

    override fun errorCustomerMessage(message: String) {
        TODO("not implemented")
    }

    override fun updateSuccess(obj: Any) {
        TODO("not implemented")
    }

    override fun updateError() {
        TODO("not implemented")
    }

    override fun errorCustomerByName() {
        TODO("not implemented")
    }

    override fun errorVerifyRUCBilling() {
        TODO("not implemented")
    }

    override fun calculatePaymentSale(position: Int) {
        TODO("not implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_sale_fast_)
        // Registers a LogoutView so that a session logout reported through Util leads into
        // Util.sessionExpired for this activity.
        Util.logout(this, object : LogoutView {
            override fun logoutSuccessful() {}
            override fun onSessionLogout() {
                Util.sessionExpired(this@CreateSalePOSActivity)
            }
        })
        // initUI has to run first. It fills user, company, products, clientGeneric and
        // modePayments, which loadData reads to compute and prefill the total.
        initUI()
        loadData()
    }

    private fun initUI() {
        // The session must hold a product list and a generic customer, because both are cast to
        // non-null types a few lines below.
        user = PreferenceHelper().getUserSession(this)
        company = PreferenceHelper().getCompany(this)
        token = user?.tokenDevice
        idPrice = user?.priceList?.id.toString()
        products = user?.productList as ArrayList<ProductEntity>
        clientGeneric = user?.genericCustomer as ClientsEntity
        customDialog = CustomDialog(this)

        // Without extras the defaults stay in place: typeDocument 0, no payment modes and no
        // quotation, so no payment row is shown.
        val bundle = intent.extras
        if (bundle != null) {
            typeDocument = bundle.getInt("type_document")
            isCommand = bundle.getBoolean("IS_COMMAND", false)
            // The mode_payment list is asserted non-null, so any caller that sends extras must
            // include it.
            modePayments = bundle.getIntegerArrayList("mode_payment")!!
            quotation = bundle.getInt("quotation")
            idDocument = bundle.getInt("id_document")

            // typeDocument counts from 1, so type 1 shows the first entry of type_documents.
            tviTypeDocument.text =
                resources.getStringArray(R.array.type_documents)[typeDocument - 1]

            // Solo se visualiza el campo RUC.
            if (typeDocument == 3) {
                // Type 3 offers only the RUC field. id_element therefore starts at 2, so
                // initDocument picks ruc as the lookup parameter.
                btnCustomerGeneric.visibility = View.GONE
                eteDNI.visibility = View.GONE
                eteRUC.visibility = View.VISIBLE
                id_element = 2
            }

            // If is not type 1, hide the ID switch and phone, and disable NameCustomer
            if (typeDocument != 1) {
                // Only type 1 can cycle through DNI, RUC and etePP, type a name or search by
                // phone. Other types identify the customer through the lookups alone.
                btnRightID.visibility = View.GONE
                eteNameCustomer.isEnabled = false
                etePhone.visibility = View.GONE
            }
        }

        // Inicio el formato y parametro de acuerdo al Tipo de documento
        initDocument()
        // Must come after modePayments has been read, since showModePayments decides the visible
        // rows from that list.
        showModePayments()

        // Picks the session's generic customer and marks it valid. It fills DNI and name when
        // flagTypePerson is 1, and only the RUC field otherwise. Setting the text starts no
        // lookup, because lookups run only on Enter.
        btnCustomerGeneric.setOnClickListener {
            idCustomer = clientGeneric.id.toString()
            isValidCustomer = true
            // Customer Generic
            if (clientGeneric.flagTypePerson == 1) {
                eteDNI.setText(clientGeneric.dni)
                eteNameCustomer.setText(clientGeneric.name + " " + clientGeneric.lastName)
            } else {
                eteRUC.setText(clientGeneric.ruc)
            }
        }

        // Returning true consumes Enter so the field does not handle it further. Any other key
        // returns false and is typed normally.
        etePhone.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                val phone = etePhone.text.toString()
                if (phone != lastPhone) {
                    if (InternetConnection.checkInternetConnection(this)) {
                        presenter?.customerValidate(token.toString(), "phone", phone)
                    } else {
                        showMessage(getString(R.string.message_no_conexion))
                    }
                }
                return@setOnKeyListener true
            }
            false
        }

        // Clears every identity field and the chosen customer, then advances id_element to show
        // the next field. Starting from 1, a click gives 2 (RUC). The next click gives 3, which
        // shows etePP and resets to 0. The click after that gives 1 (DNI) again.
        btnRightID.setOnClickListener {
            eteNameCustomer.setText("")
            eteDNI.setText("")
            eteRUC.setText("")
            etePP.setText("")
            etePhone.setText("")
            btnRegister.visibility = View.GONE
            idCustomer = ""

            // These are non-null empty objects, so createSaleDocument reads dni and ruc from them
            // rather than from the fields until a lookup replaces them.
            customer = ClientsEntity()
            customerDni = ClientDniResponse()
            customerRuc = ClientRucResponse()

            id_element += 1
            when (id_element) {
                1 -> {
                    eteDNI.visibility = View.VISIBLE
                    eteRUC.visibility = View.GONE
                    etePP.visibility = View.GONE
                    // initDocument runs again so the lookup parameter follows the visible field.
                    // Case 3 leaves parameter as it was.
                    initDocument()
                    btnCustomerGeneric.visibility = View.VISIBLE
                }
                2 -> {
                    eteDNI.visibility = View.GONE
                    eteRUC.visibility = View.VISIBLE
                    etePP.visibility = View.GONE
                    initDocument()
                    btnCustomerGeneric.visibility = View.VISIBLE
                }
                3 -> {
                    // Reset to 0 so the next click's increment lands on 1 and the DNI field comes
                    // back.
                    id_element = 0
                    eteDNI.visibility = View.GONE
                    eteRUC.visibility = View.GONE
                    etePP.visibility = View.VISIBLE
                    btnCustomerGeneric.visibility = View.GONE
                }
            }
        }

        // Search Client By Name Customer
        eteNameCustomer.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Requires at least 3 characters. The typed name is cleared before the lookup, and
                // matches return through customerSuccessByName.
                if (eteNameCustomer.text.length >= 3) {
                    val name = eteNameCustomer.text.toString()
                    eteNameCustomer.setText("")
                    eteDNI.setText("")
                    etePhone.setText("")

                    // Verifico el name Customer
                    if (InternetConnection.checkInternetConnection(this)) {
                        presenter?.customerValidateByName(token.toString(), name)
                    } else {
                        showMessage(getString(R.string.message_no_conexion))
                    }
                }
                return@setOnKeyListener true
            }
            false
        }

        // Catches a single deletion from a complete DNI (8 characters down to 7). It drops the
        // shown name, the register button and the validity, so an edited DNI cannot keep the old
        // customer.
        eteDNI.addTextChangedListener(object : TextWatcher {
            var oldLength: Int = 0
            override fun afterTextChanged(p0: Editable?) {
                // Nothing
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // old length
                oldLength = p0!!.length
            }

            override fun onTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Change number DNI Cliente
                if (oldLength == 8 && charSequence != null && charSequence.length == 7) {
                    btnRegister.visibility = View.GONE
                    eteNameCustomer.setText("")
                    isValidCustomer = false
                }
            }
        })

        eteDNI.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Search Customer By  DNI Number
                if (eteDNI.text.length == 8) {
                    // Only exactly 8 characters start a lookup. Shorter input still consumes Enter
                    // but does nothing.
                    val dni = eteDNI.text.toString()
                    // Verificar si es el Cliente generico y es >= 700
                    if (total >= 700 && typeDocument == 2) {
                        // For type 2 with a total of 700 or more, the generic customer's DNI is
                        // refused, which forces a real DNI. calculateTotal hides the generic
                        // button in the same case.
                        if (dni == clientGeneric.dni) {
                            Toast.makeText(this, "Ingresar DNI", Toast.LENGTH_SHORT).show()
                            return@setOnKeyListener true
                        }
                    }
                    eteNameCustomer.setText("")
                    etePhone.setText("")

                    // Verifico el DNI Customer
                    if (dni != lastDni) {
                        if (InternetConnection.checkInternetConnection(this)) {
                            // Sends parameter as chosen by initDocument for the current
                            // id_element; the answer returns through the SaleFastView callbacks.
                            presenter?.customerValidate(token.toString(), parameter, dni)
                        } else {
                            showMessage(getString(R.string.message_no_conexion))
                        }
                    }
                }
                return@setOnKeyListener true
            }
            false
        }

        // Ruc Text

        eteRUC.addTextChangedListener(object : TextWatcher {
            // Same deletion check as the DNI watcher, but for a complete 11-character RUC
            // shortened to 10.
            var oldLength: Int = 0
            override fun afterTextChanged(p0: Editable?) {
                // Nothing
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // old length
                oldLength = p0!!.length
            }

            override fun onTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Change number RUC Cliente
                if (oldLength == 11 && charSequence != null && charSequence.length == 10) {
                    btnRegister.visibility = View.GONE
                    eteNameCustomer.setText("")
                    isValidCustomer = false
                }
            }
        })

        eteRUC.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Search Customer By RUC Number
                if (eteRUC.text.length == 11) {
                    eteNameCustomer.setText("")
                    etePhone.setText("")

                    // Verifico el RUC Customer
                    if (InternetConnection.checkInternetConnection(this)) {
                        // If the presenter reports noFoundRuc, validateRuc runs on this text. Its
                        // rucSuccess then repeats the customer lookup when the RUC status is
                        // active.
                        presenter?.customerValidateByRuc(token.toString(), "ruc", eteRUC.text.toString())
                    } else {
                        showMessage(getString(R.string.message_no_conexion))
                    }
                }
                return@setOnKeyListener true
            }
            false
        }

        eteCash.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // A lone "." is skipped because it cannot be parsed. Every other edit re-parses
                // all payment fields through calculatePayment and refreshes the change. When cash
                // exceeds the total, the cursor is moved to the end of the field.
                if (s.toString() != ".") {
                    val deposit = calculatePayment()
                    setTurnedText(deposit)

                    if (eteCash.text.isNotEmpty() && eteCash.text.toString().toFloat() > 0 && eteCash.text.toString().toFloat() > total) {
                        eteCash.setSelection(eteCash.length())
                        // Calculo el VUELTO
                        val cal = calculatePayment()
                        setTurnedText(cal)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        // Text watcher Deposit
        eteDeposit.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Mirrors the cash watcher, so a deposit may also exceed the total and produce
                // change.
                if (s.toString() != ".") {
                    val deposit = calculatePayment()
                    setTurnedText(deposit)

                    if (eteDeposit.text.isNotEmpty() && eteDeposit.text.toString().toFloat() > 0 && eteDeposit.text.toString().toFloat() > total) {
                        eteDeposit.setSelection(eteDeposit.length())
                        // Calculo el VUELTO
                        val cal = calculatePayment()
                        setTurnedText(cal)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        // Text watcher visa
        eteVisa.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                if (charSequence.toString() != ".") {
                    val deposit = calculatePayment()
                    setTurnedText(deposit)
                    // Caps the visa amount at what the other card leaves unpaid. For example,
                    // total 100, discount 10 and mastercard 30 give 60, so typing 75 is rewritten
                    // to 60. The rewrite fires this watcher again, but 60 is not above 60, so it
                    // stops. Cash and deposit are not subtracted here.
                    val amountVisa = total - discount - mastercard
                    if (eteVisa.text.isNotEmpty() && eteVisa.text.toString().toFloat() > amountVisa) {
                        eteVisa.setText(StringUtils.formatDecimal(amountVisa))
                        eteVisa.setSelection(eteVisa.length())
                    }
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                if (eteVisa.text.toString() != ".") {
                    if (eteVisa.text.isNotEmpty()) {
                        val totalAmount = eteVisa.text.toString().toFloat()
                        // Forces the change to 0.00 when the visa amount exactly equals total. The
                        // comparison uses total, not total minus discount.
                        if (totalAmount == total) {
                            eteVuelto.setText("0.00")
                        }
                    }
                }
            }
        })

        // Text watcher mastercard
        eteMastercard.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                if (charSequence.toString() != ".") {
                    val deposit = calculatePayment()
                    setTurnedText(deposit)
                    // Same cap from the other side. For example, total 100, discount 0 and visa 70
                    // limit mastercard to 30, so typing 45 is rewritten to 30.
                    val amountMastercard = total - discount - visa
                    if (eteMastercard.text.isNotEmpty() && eteMastercard.text.toString().toFloat() > amountMastercard) {
                        eteMastercard.setText(StringUtils.formatDecimal(amountMastercard))
                        eteMastercard.setSelection(eteMastercard.length())
                    }
                }
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                if (eteMastercard.text.toString() != ".") {
                    if (eteMastercard.text.isNotEmpty()) {
                        val totalAmount = eteMastercard.text.toString().toFloat()
                        // Same exact-match rule as for visa: only an amount equal to total forces
                        // the change to 0.00.
                        if (totalAmount == total) {
                            eteVuelto.setText("0.00")
                        }
                    }
                }
            }
        })

        // 0: discount in soles, 1: discount in percent
        llaDiscountTotal.tag = 0

        // Any discount edit first clears all payment inputs, because amounts entered against the
        // old total would no longer fit. Each setText also fires that field's own watcher. The
        // discount is then recomputed, and with a single payment mode the one field is refilled
        // with total minus discount, as loadData does at start.
        eteDsctoTotal.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Limpieza de Campos
                efectivo = 0.0f
                visa = 0.0f
                mastercard = 0.0f
                eteCash.setText("")
                eteDeposit.setText("")
                eteVisa.setText("")
                eteMastercard.setText("")
                tviVisa.setText("")
                tviMastercard.setText("")
                // Calculo del Decuento
                calculateDiscountForType(llaDiscountTotal.tag.toString())

                // Mode codes 1, 2, 3 and 6 follow the same mapping as showModePayments; any other
                // single code leaves every field empty.
                if (modePayments.size == 1) {
                    when (modePayments[0]) {
                        1 -> {
                            eteCash.setText(Util.formatDecimal(total - discount))
                        }
                        2 -> {
                            tviVisa.setText(Util.formatDecimal(total - discount))
                            eteVisa.setText(Util.formatDecimal(total - discount))
                        }
                        3 -> {
                            tviMastercard.setText(Util.formatDecimal(total - discount))
                            eteMastercard.setText(Util.formatDecimal(total - discount))
                        }
                        6 -> {
                            eteDeposit.setText(Util.formatDecimal(total - discount))
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })

        // Switches the tag between 0 (amount) and 1 (percent) and updates the background and
        // labels to match. It then recomputes the discount from the same typed number under its
        // new meaning. The tag must stay an Int because it is cast here.
        llaDiscountTotal.setOnClickListener {
            if (llaDiscountTotal.tag as Int == 0) {
                llaDiscountTotal.tag = 1
                llaDiscountTotal.setBackgroundColor(
                        ContextCompat.getColor(
                                this,
                                R.color.colorLightGreen2
                        )
                )
                tviTextDiscountTotal.text = getString(R.string.dscto_porcentaje)
                tviDiscountSymbolCode.text = "%"
            } else {
                llaDiscountTotal.tag = 0
                @Suppress("DEPRECATION")
                llaDiscountTotal.setBackgroundColor(resources.getColor(R.color.colorWhite))
                tviTextDiscountTotal.text = getString(R.string.dscto_soles)
                tviDiscountSymbolCode.text = "S/"
            }
            calculateDiscountForType(llaDiscountTotal.tag.toString())
        }

        llaBack.setOnClickListener {
            onBackPressed()
        }

        cancelActivity.setOnClickListener {
            onBackPressed()
        }

        tviSuccess.setOnClickListener {
            successListener()
        }

        successTable.setOnClickListener {
            successListener()
        }

    }

    /**
     * typeDiscount is the tag as text, either "0" or "1". On a total of 200, typing 10 gives a
     * discount of 20 with "1" and 10 with "0". A lone "." or an empty field skips the parse.
     */
    private fun calculateDiscountForType(typeDiscount: String) {
        if (eteDsctoTotal.length() > 0) {
            if (eteDsctoTotal.text.toString().compareTo(".") != 0) {
                val discountValue = eteDsctoTotal.text.toString().toFloat()
                if (typeDiscount.toInt() == 0) {
                    discount = discountValue
                } else {
                    discount = total * (discountValue / 100)
                }
                // A discount above total rewrites the field to the total, or to 100 in percent
                // mode, which re-enters this method through the watcher. For example, 250 on a
                // total of 200 becomes 200.00, and that value passes this check.
                if (discount <= total) {
                    calculateTotal(products)
                    if (calculatePayment() > 0) {
                        // Change is what was paid minus what is owed. For example, paid 250, total
                        // 200 and discount 20 give 70. This line runs only once something has been
                        // paid.
                        eteVuelto.setText(Util.formatDecimal(calculatePayment() - total + discount))
                    }
                } else {
                    eteDsctoTotal.setText(Util.formatDecimal(if (typeDiscount.toInt() == 0) total else 100f))
                    eteDsctoTotal.setSelection(eteDsctoTotal.length())
                }
            }
        }
        // An emptied field resets discount to 0, reprices the cart and rewrites the change against
        // the full total.
        if (eteDsctoTotal.length() == 0) {
            discount = 0.0f
            calculateTotal(products)
            eteVuelto.setText(Util.formatDecimal(calculatePayment() - total + discount))
        }
    }

    /**
     * Runs two checks on the amounts parsed by the latest calculatePayment before handing over to
     * createSaleDocument.
     */
    private fun successListener() {
        if (modePayments.size > 1) {
            val totalAmount = total - discount
            // Applies only with several modes. It blocks when cash is the first mode and card plus
            // deposit already cover the amount owed, or when any single non-cash amount equals it.
            // For example, modes 1 and 2, total 100, no discount and visa 100 show this notice.
            if ((discount != total && modePayments[0] == 1 && (visa + mastercard + deposit) >= totalAmount) ||
                    (visa == totalAmount || mastercard == totalAmount || deposit == totalAmount)) {
                val dialog = CustomDialog(object : CustomDialog.OnDialogListener {
                    override fun onAcceptDialog(index: Int) {
                        // Nothing
                    }

                    override fun onCancelDialog(index: Int) {
                        // Nothing
                    }
                }).createCustomDialog("",
                        "Si va a cancelar la totalidad del monto con visa, mastercard o depósito, por favor seleccione los modos de pagos correspondientes",
                        this,
                        -1,
                        true,
                        false
                )
                dialog?.show()
                return
            }
        }

        // Both sides are rounded to two decimals before the comparison, so float error in the sums
        // does not turn an exact payment into a shortfall.
        val totalSale = roundTwoDecimals(total - discount)
        val totalPayment = roundTwoDecimals(efectivo + visa + mastercard + deposit)

        // Skipped when the discount equals the total, so a fully discounted sale needs no payment.
        if (discount != total && totalSale > totalPayment) {
            val dialog = CustomDialog(object : CustomDialog.OnDialogListener {
                override fun onAcceptDialog(index: Int) {
                    // Nothing
                }

                override fun onCancelDialog(index: Int) {
                    // Nothing
                }
            }).createCustomDialog("",
                    "El dinero recibido debe ser mayor o igual que el monto de la compra",
                    this,
                    -1,
                    true,
                    false
            )
            dialog?.show()
        } else {
            // createSaleDocument validates the fields and compares the amounts again from the
            // current text before sending.
            createSaleDocument()
        }
    }

    /**
     * Formats to at most two decimals and parses the result back. For example, 12.3456 becomes
     * "12.35" and then 12.35f, and trailing zeros are dropped, so 3.10 becomes 3.1.
     */
    fun roundTwoDecimals(d: Float): Float {
        val format = DecimalFormat("#.##").format(d).toFloat()
        return format
    }

    /**
     * Sets parameter from id_element: 2 gives the lowercased ruc string, and anything else gives
     * the dni string. With typeDocument 0 nothing changes.
     */
    private fun initDocument() {
        if (typeDocument != 0) {
            if (id_element == 2) {
                parameter = getString(R.string.ruc).toLowerCase()
            } else {
                parameter = getString(R.string.dni).toLowerCase()
            }
        }

    }

    /**
     * Request code 1 matches the registration started in customerAction. On RESULT_OK, the
     * customer in the "customer" extra is selected just as a lookup result would be.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                val bundle = data?.extras
                showCustomer(bundle?.getSerializable("customer") as ClientsEntity)
            }
        }
    }

    /**
     * Shows the rows for the codes in modePayments: 1 cash, 2 visa, 3 mastercard and 6 deposit.
     * With a single card mode, the amount appears in a read-only label and the change row is
     * hidden. Pairs and triples match only in the ascending orders listed, so any other
     * combination shows no rows but is still labelled mixed. Four modes show everything, and an
     * empty list leaves the label blank.
     */
    private fun showModePayments() {
        var typePayment = ""
        if (modePayments.size == 1) {
            when (modePayments[0]) {
                1 -> {
                    typePayment = getString(R.string.create_sale_fast_cash)
                    llaCash.visibility = View.VISIBLE
                    eteCash.isEnabled = true
                }
                2 -> {
                    typePayment = getString(R.string.create_sale_fast_visa)
                    llaVisa.visibility = View.VISIBLE
                    llaTurned.visibility = View.GONE
                    eteVisa.isEnabled = true
                    eteVisa.visibility = View.GONE
                    tviVisa.visibility = View.VISIBLE

                }
                3 -> {
                    typePayment = getString(R.string.create_sale_fast_master_card)
                    llaMastercard.visibility = View.VISIBLE
                    eteMastercard.isEnabled = true
                    llaTurned.visibility = View.GONE
                    eteMastercard.visibility = View.GONE
                    tviMastercard.visibility = View.VISIBLE
                }
                6 -> {
                    typePayment = getString(R.string.create_sale_fast_deposit)
                    llaDeposit.visibility = View.VISIBLE
                    // A single deposit is prefilled by loadData and cannot be edited. The
                    // operation-number row becomes visible, and validateDocument then requires it.
                    eteDeposit.isEnabled = false
                    llaTurned.visibility = View.GONE
                    llaOperationNumber.visibility = View.VISIBLE
                }
            }
        } else if (modePayments.size == 2) {
            val paymentOne = modePayments[0]
            val paymentTwo = modePayments[1]

            if (paymentOne == 1 && paymentTwo == 2) {
                llaCash.visibility = View.VISIBLE
                llaVisa.visibility = View.VISIBLE
                eteCash.isEnabled = true
                eteVisa.isEnabled = true
            } else if (paymentOne == 1 && paymentTwo == 3) {
                llaCash.visibility = View.VISIBLE
                llaMastercard.visibility = View.VISIBLE
                eteCash.isEnabled = true
                eteMastercard.isEnabled = true
            } else if (paymentOne == 1 && paymentTwo == 6) {
                llaCash.visibility = View.VISIBLE
                llaDeposit.visibility = View.VISIBLE
                eteCash.isEnabled = true
                eteDeposit.isEnabled = true
                llaOperationNumber.visibility = View.VISIBLE
            } else if (paymentOne == 2 && paymentTwo == 3) {
                llaVisa.visibility = View.VISIBLE
                llaMastercard.visibility = View.VISIBLE
                eteVisa.isEnabled = true
                eteMastercard.isEnabled = true
            } else if (paymentOne == 2 && paymentTwo == 6) {
                llaVisa.visibility = View.VISIBLE
                llaDeposit.visibility = View.VISIBLE
                eteVisa.isEnabled = true
                eteDeposit.isEnabled = true
                llaOperationNumber.visibility = View.VISIBLE
            } else if (paymentOne == 3 && paymentTwo == 6) {
                llaMastercard.visibility = View.VISIBLE
                llaDeposit.visibility = View.VISIBLE
                eteMastercard.isEnabled = true
                eteDeposit.isEnabled = true
                llaOperationNumber.visibility = View.VISIBLE
            }
            typePayment = getString(R.string.create_sale_fast_pay_mix)

        } else if (modePayments.size == 3) {
            val paymentOne = modePayments[0]
            val paymentTwo = modePayments[1]
            val paymentThree = modePayments[2]

            if (paymentOne == 1 && paymentTwo == 2 && paymentThree == 3) {
                llaCash.visibility = View.VISIBLE
                llaVisa.visibility = View.VISIBLE
                llaMastercard.visibility = View.VISIBLE
                eteCash.isEnabled = true
                eteVisa.isEnabled = true
                eteMastercard.isEnabled = true
            } else if (paymentOne == 1 && paymentTwo == 2 && paymentThree == 6) {
                llaCash.visibility = View.VISIBLE
                llaVisa.visibility = View.VISIBLE
                llaDeposit.visibility = View.VISIBLE
                eteCash.isEnabled = true
                eteVisa.isEnabled = true
                eteDeposit.isEnabled = true
                llaOperationNumber.visibility = View.VISIBLE
            } else if (paymentOne == 2 && paymentTwo == 3 && paymentThree == 6) {
                llaVisa.visibility = View.VISIBLE
                llaMastercard.visibility = View.VISIBLE
                llaDeposit.visibility = View.VISIBLE
                eteVisa.isEnabled = true
                eteMastercard.isEnabled = true
                eteDeposit.isEnabled = true
                llaOperationNumber.visibility = View.VISIBLE
            }
            typePayment = getString(R.string.create_sale_fast_pay_mix)
        } else if (modePayments.size == 4) {
            typePayment = getString(R.string.create_sale_fast_pay_mix)
            llaCash.visibility = View.VISIBLE
            eteCash.isEnabled = true

            llaVisa.visibility = View.VISIBLE
            eteVisa.isEnabled = true

            llaMastercard.visibility = View.VISIBLE
            eteMastercard.isEnabled = true

            llaDeposit.visibility = View.VISIBLE
            eteDeposit.isEnabled = true

            llaOperationNumber.visibility = View.VISIBLE
        }
        tviModePayment.text = typePayment
    }

    // Crear Documento
    private fun createSaleDocument() {
        // Nothing is read or sent until validateDocument passes, and a failed check leaves its
        // error on the field.
        if (validateDocument(typeDocument)) {

            if (eteCash.text.isNotEmpty() && eteCash.text.toString() != ".") {
                efectivo = eteCash.text.toString().toFloat()
            }

            if (eteVisa.text.isNotEmpty() && eteVisa.text.toString() != ".") {
                visa = eteVisa.text.toString().toFloat()
            }

            if (eteMastercard.text.isNotEmpty() && eteMastercard.text.toString() != ".") {
                mastercard = eteMastercard.text.toString().toFloat()
            }

            if (eteDeposit.text.isNotEmpty() && eteDeposit.text.toString() != ".") {
                deposit = eteDeposit.text.toString().toFloat()
            }

            val totalSale = roundTwoDecimals(total - discount)
            val totalPayment = roundTwoDecimals(efectivo + visa + mastercard + deposit)

            if (totalPayment >= totalSale) {

                // The change shown on screen is trusted as the amount handed back.
                val vuelto = eteVuelto.text.toString().toFloat()

                payment = PaymentEntity()
                payment!!.typeDocument = typeDocument
                payment!!.visa = visa
                payment!!.masterCard = mastercard
                payment!!.deposit = deposit
                payment!!.typePayment = modePayments
                payment!!.total = total
                payment!!.subtotal = totalPayment
                payment!!.vuelto = vuelto
                // cash records what stays in the till: 100 received with 15 change stores 85.
                // subtotal keeps the full sum of every payment.
                payment!!.cash = maxOf(efectivo - vuelto, 0f)
                payment!!.operationNumber = eteOperationNumber.text.toString()
                if (user?.servicePercent != null) {
                    payment!!.services = user!!.servicePercent.toFloat()
                } else {
                    payment!!.services = 0.0f
                }

                // Without a looked-up customer, one is built from the typed name.
                if (customer == null) {
                    customer = ClientsEntity()
                    customer!!.name = eteNameCustomer.text.toString()
                }

                if (!idCustomer.isNullOrEmpty()) {
                    customer!!.id = idCustomer!!.toInt()
                } else {
                    customer!!.id = clientGeneric.id
                }

                // A held lookup response takes priority over the field text for dni, and the same
                // holds for ruc below.
                if (customerDni != null) {
                    customer!!.dni = customerDni!!.dni
                } else {
                    customer!!.dni = eteDNI.text.toString()
                }

                if (customerRuc != null) {
                    customer!!.ruc = customerRuc!!.ruc
                } else {
                    customer!!.ruc = eteRUC.text.toString()
                }

                // For type 2 below 700, the sale always goes to the generic customer and counts as
                // valid, overriding any chosen id.
                if (total < 700 && typeDocument == 2) {
                    isValidCustomer = true
                    customer!!.id = clientGeneric.id
                }

                // The discount is attached only when its field has text; otherwise the
                // PaymentEntity keeps its own default.
                if (eteDsctoTotal.text.isNotEmpty()) {
                    payment!!.discount = discount
                }

                // Types 2 and 3 need a validated customer. Type 1 only needs a customer object,
                // which the lines above always create.
                if (((typeDocument == 2 || typeDocument == 3) && isValidCustomer)
                        || (typeDocument == 1 && customer != null)) {

                    // Disables both confirm buttons and back navigation so the sale cannot be sent
                    // twice. errorSeries and errorSales re-enable them, and saleSuccess allows
                    // back again.
                    enabled(false)

                    if (quotation == Constant.CONVERT_QUOTATION) {
                        presenter?.createConvertQuotation(user!!, customer!!, payment!!, company!!,
                                idCustomer, eteNameCustomer.text.toString(), this, idDocument)
                    } else {
                        presenter?.createSaleDocument(user!!, customer!!, payment!!, company!!,
                                idCustomer, eteNameCustomer.text.toString(), "", this, "")
                    }

                } else {
                    dialog = customDialog?.createCustomDialog("",
                            getString(R.string.message_no_customer), this, -1, true, false
                    )
                    dialog?.show()
                }
            } else {
                dialog = customDialog?.createCustomDialog("",
                        getString(R.string.message_payment_error), this, -1, true, false
                )
                dialog?.show()
            }


        }

    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, putting an error and
     * focus on that field. Only visible fields are checked, and the DNI is demanded only for type
     * 2 with a total of 700 or more.
     */
    private fun validateDocument(typeDocument: Int): Boolean {
        // DNI
        if (typeDocument == 2 && total >= 700) {
            if (eteDNI.visibility == View.VISIBLE && eteDNI.length() < 8) {
                eteDNI.error = "Introduzca el número de DNI"
                eteDNI.requestFocus()
                return false
            }
        }

        // RUC
        if (eteRUC.visibility == View.VISIBLE && eteRUC.length() < 11) {
            eteRUC.error = "Introduzca el número de RUC"
            eteRUC.requestFocus()
            return false
        }

        // Pasaporte u otro
        if (etePP.visibility == View.VISIBLE && etePP.length() < 9) {
            etePP.error = "Introduzca el Carnet de Extranjería o Pasaporte"
            etePP.requestFocus()
            return false
        }

        // Nombre
        if (eteNameCustomer.length() == 0) {
            eteNameCustomer.error = "Introduzca el nombre del cliente"
            eteNameCustomer.requestFocus()
            return false
        }

        // The operation number is required whenever its row is visible, which happens with any
        // deposit mode.
        if (llaOperationNumber.visibility == View.VISIBLE && eteOperationNumber.length() == 0) {
            eteOperationNumber.error = "Introduzca el número de operación"
            eteOperationNumber.requestFocus()
            return false
        }
        return true
    }

    /**
     * Resets the four shared amounts and re-parses each field, counting an empty field or a lone
     * "." as 0. Besides returning the sum, it writes the sum to eteTotal and leaves the shared
     * fields current for the watchers and successListener. For example, cash 50 and visa 30.5
     * return 80.5.
     */
    private fun calculatePayment(): Float {
        efectivo = 0.0f
        visa = 0.0f
        mastercard = 0.0f
        deposit = 0.0f
        // Calculate EFECTIVO
        if (eteCash.text.toString() != ".") {
            if (eteCash.text.length > 0) {
                efectivo = eteCash.text.toString().toFloat()
            }
        }

        // Calculate VISA
        if (eteVisa.text.toString() != ".") {
            if (eteVisa.text.length > 0) {
                visa = eteVisa.text.toString().toFloat()
            }
        }

        // Calculate MasterCard
        if (eteMastercard.text.toString() != ".") {
            if (eteMastercard.text.length > 0) {
                mastercard = eteMastercard.text.toString().toFloat()
            }
        }

        // Calculate deposit
        if (eteDeposit.text.toString() != ".") {
            if (eteDeposit.text.length > 0) {
                deposit = eteDeposit.text.toString().toFloat()
            }
        }

        // Establezco el total
        eteTotal.setText(Util.formatDecimal(efectivo + visa + mastercard + deposit))

        return efectivo + visa + mastercard + deposit
    }

    /**
     * Assigned in initUI before any listener can read it.
     */
    private lateinit var clientGeneric: ClientsEntity

    /**
     * False while a sale request is pending, and onBackPressed ignores the key until it is true
     * again.
     */
    private var canGoBack = true

    private var products: ArrayList<ProductEntity> = ArrayList()

    /**
     * Built in createSaleDocument and passed to the success screen by saleSuccess.
     */
    private var payment: PaymentEntity? = null

    /**
     * Sums the products that are not in a combo at price list idPrice. It adds Util.getIGV unless
     * company.taxIgv is 1, then rounds to two decimals. For type 2 it adjusts the identity fields
     * around 700, and it always shows total minus discount.
     */
    private fun calculateTotal(productList: List<ProductEntity>) {
        val simpleProducts: MutableList<ProductEntity> = ArrayList()
        for (product in productList) {
            if (!product.isInCombo) {
                simpleProducts.add(product)
            }
        }
        subTotal = Util.calculateSubTotal(simpleProducts, idPrice)

        total = if (company?.taxIgv == 1) {
            Util.twoDecimal(subTotal)
        } else {
            Util.twoDecimal(subTotal + Util.getIGV(subTotal))
        }
        total = Util.twoDecimal(total)
        // Si el tipo de documento es Boleta (2) y es más de 700 se pide el DNI y se oculta el cliente genérico
        if (typeDocument == 2) {
            if (total >= 700) {
                eteDNI.hint = getString(R.string.dni)
                btnCustomerGeneric.visibility = View.GONE
            } else if (total < 700) {
                // Below 700 the name field is enabled, even though initUI disabled it for every
                // type other than 1.
                eteNameCustomer.isEnabled = true
            }
        }

        tviTotalSale.text = Util.formatDecimalWithSign(total - discount)
    }

    /**
     * Shows paid minus owed, or 0.00 when the payment falls short. For example, 120 paid against
     * total 100 with no discount shows 20, while 80 paid shows 0.00.
     */
    private fun setTurnedText(deposit: Float) {
        if ((deposit - total + discount) >= 0) {
            eteVuelto.setText(Util.formatDecimal(deposit - total + discount))
        } else {
            eteVuelto.setText("0.00")
        }

    }

    private fun loadData() {
        // The total must exist before the single-mode prefill below, and that prefill fires the
        // payment watchers, which compute the change.
        calculateTotal(products)

        if (modePayments.size == 1) {
            when (modePayments[0]) {
                1 -> {
                    eteCash.setText(Util.formatDecimal(total - discount))
                }
                2 -> {
                    tviVisa.setText(Util.formatDecimal(total - discount))
                    eteVisa.setText(Util.formatDecimal(total - discount))
                }
                3 -> {
                    tviMastercard.setText(Util.formatDecimal(total - discount))
                    eteMastercard.setText(Util.formatDecimal(total - discount))
                }
                6 -> {
                    eteDeposit.setText(Util.formatDecimal(total - discount))
                }
                else -> {
                }
            }
        }

        eteServicePercent.setText(user?.servicePercent)


        // The presenter is created last. Until it is attached, lookups triggered by the prefilled
        // fields cannot reach it.
        presenter = SaleFastPresenter()
        presenter!!.attachedView(this)
        presenter!!.activity = this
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

    /**
     * Allows back again, keeps only sale items with a nonzero brandId, and opens
     * SuccessSaleFastActivity with the customer, payment and sale. init_fragment and flow_sale are
     * copied from the incoming intent with -1 as the default, and name_customer is added only for
     * type 1.
     */
    override fun saleSuccess(obj: Any) {
        canGoBack = true
        // A finished add-food sale clears the table name, the flag and the document in the stored
        // session so they do not carry over to the next sale.
        if (user?.isAddFood!!) {
            user?.nameTable = ""
            user?.isAddFood = false
            user?.document = null
            PreferenceHelper().saveUserSession(this, user)
        }

        val sale = obj as SaleDocumentEntity
        val itemsProduct: ArrayList<SaleDocumentRaw.ItemProduct> = ArrayList()
        for (product in sale.items) {
            if (product.brandId != 0) {
                itemsProduct.add(product)
            }
        }
        sale.items = itemsProduct

        val bundle = Bundle()
        bundle.putSerializable("customer", customer)
        bundle.putSerializable("payment", payment)
        bundle.putSerializable("sale", sale)
        bundle.putInt("init_fragment", intent.extras.getInt("init_fragment", -1))
        bundle.putInt("flow_sale", intent.extras.getInt("flow_sale", -1))


        if (typeDocument == 1) {
            bundle.putString("name_customer", eteNameCustomer.text.toString())
        }
        nextData(SuccessSaleFastActivity::class.java, bundle, false)
        showMessage(getString(R.string.sale_success))
    }

    override fun customerSuccess(obj: Any) {
        showCustomer(obj as ClientsEntity)
        Util.hideSoftKeyboard(this)

        // Update price list
        if (customer != null && customer!!.priceList != null) {
            // A customer with its own price list reprices the whole cart by switching idPrice and
            // recomputing the total.
            idPrice = customer!!.priceList.id
            calculateTotal(products)
            // Refreshes the discount and any single-mode payment against the new total.
            eteDsctoTotal.setText(eteDsctoTotal.text.toString())
        }
    }

    /**
     * Selects a customer and marks it valid. The shown name is name when the customer has a DNI
     * and rzSocial otherwise. Passing null leaves the fields untouched but still hides
     * btnRegister.
     */
    private fun showCustomer(customer: ClientsEntity?) {
        if (customer != null) {
            this.customer = customer

            idCustomer = customer.id.toString()
            isValidCustomer = true
            customerDni = null
            customerRuc = null

            if (customer.dni.isNotEmpty()) {
                eteNameCustomer.setText(customer.name)
            } else {
                eteNameCustomer.setText(customer.rzSocial)
            }
            etePhone.setText(customer.phone)
            eteDNI.setText(customer.dni)
        }
        btnRegister.visibility = View.GONE
    }

    /**
     * An empty list changes nothing. A single match is filled in directly, and several matches
     * open a picker that fills name, DNI and phone on accept.
     */
    override fun customerSuccessByName(obj: Any) {
        val customers = obj as List<ClientsEntity>
        if (customers.isNotEmpty()) {
            if (customers.size == 1) {
                customer = customers.get(0)
                idCustomer = customer!!.id.toString()
                isValidCustomer = true
                eteNameCustomer.setText(String.format("%s %s", customer?.name, customer?.lastName))
                eteDNI.setText(customer?.dni)
            } else {
                val dialog = CustomDialog.createNameCustomerDialog(this, customers, object: CustomDialog.OnDialogObjectListener {
                    override fun onAcceptDialog(item: Any?) {
                        if (item != null) {
                            customer = item as ClientsEntity
                            idCustomer = customer!!.id.toString()
                            isValidCustomer = true
                            eteNameCustomer.setText(String.format("%s %s", customer!!.name, customer!!.lastName))
                            eteDNI.setText(customer!!.dni)
                            etePhone.setText(customer!!.phone)
                        }
                    }

                    override fun onCancelDialog(item: Any) {
                        // Nothing
                    }

                })
                dialog.show()
            }
        }
    }

    override fun noFoundRuc() {
        presenter?.validateRuc(eteRUC.text.toString())
    }

    /**
     * obj is read as JSON through its toString. When isValidation is set, the nested customer's
     * name and DNI are shown. Otherwise, or with null, the not-found message depends on
     * id_element. Every path ends in customerAction, which offers registration.
     */
    override fun noFoundCustomer(obj: Any?) {
        hideLoading()
        if (obj != null) {
            entityNoFound = GsonBuilder().create().fromJson(obj.toString(), ClientsEntity::class.java)
            if (entityNoFound!!.isValidation) {
                Util.hideSoftKeyboard(this)
                eteNameCustomer.setText(entityNoFound!!.customer.name + " " + entityNoFound!!.customer.lastName)
                eteDNI.setText(entityNoFound!!.customer.dni)
            } else {
                if (id_element == 1) {
                    showMessage(getString(R.string.dni_no_found))
                } else {
                    showMessage(getString(R.string.ruc_no_found))
                }
            }
        } else {
            if (id_element == 1) {
                showMessage(getString(R.string.dni_no_found))
            } else {
                showMessage(getString(R.string.ruc_no_found))
            }
        }

        customerAction()

    }

    override fun employeesSuccessful(any: Any) {
        // Nothing
    }

    override fun employeesUnsuccessful(any: Any) {
        // Nothing
    }

    override fun onBackPressed() {
        if (canGoBack) {
            super.onBackPressed()
        }
    }

    /**
     * Each call replaces the click listener, so the bundle is built from the field values and
     * entityNoFound as they are at click time.
     */
    private fun customerAction() {
        rlayLoading.visibility = View.GONE
        messageClient.text = getString(R.string.customer_no_register)
        btnRegister.visibility = View.VISIBLE
        btnRegister.setOnClickListener {
            // Lleno el formulario antes de ir a la ventana de registrar Cliente
            val bundle = Bundle()
            // type_document here carries id_element, not typeDocument, so the registration screen
            // learns which identity field was in use.
            bundle.putInt("type_document", id_element)
            if (id_element == 1) {
                bundle.putString("dni", eteDNI.text.toString())
                bundle.putString("NAME", entityNoFound!!.customer?.name)
                bundle.putString("LASTNAME", entityNoFound!!.customer?.lastName)
                bundle.putString("dni", eteDNI.text.toString())
                bundle.putString("ADDRESS", entityNoFound!!.customer?.address)
            } else {
                bundle.putString("ruc", eteRUC.text.toString())
            }
            // Agrego el objeto RUC
            if (customerRuc != null) {
                bundle.putSerializable("new_ruc", customerRuc)
            }

            val intent = Intent(applicationContext, CreateCustomerActivity::class.java)
            bundle.putInt("action", 0)
            intent.putExtras(bundle)

            // Request code 1 brings the new customer back through onActivityResult.
            startActivityForResult(intent, 1)
        }
    }

    /**
     * Stores the DNI response for createSaleDocument and offers registration of the customer.
     */
    override fun dniSuccess(obj: Any) {
        customerDni = obj as ClientDniResponse
        noFound = 2
        customerAction()
    }

    override fun errorDni() {
        showMessage(getString(R.string.dni_no_found))
    }

    /**
     * Copies the RUC and nombre into the current customer, if there is one. When the status
     * matches the ruc_active string, the RUC is set to the field text and the customer lookup runs
     * with parameter. Otherwise the customer cannot get a factura, and the loading view is hidden.
     */
    override fun rucSuccess(obj: Any) {
        customerRuc = obj as ClientRucResponse
        customer?.ruc = customerRuc!!.ruc
        customer?.name = customerRuc!!.nombre

        if (customerRuc!!.status == getString(R.string.ruc_active)) {
            customerRuc!!.ruc = eteRUC.text.toString()
            presenter?.customerValidate(token.toString(), parameter, eteRUC.text.toString())
        } else {
            showMessage(getString(R.string.ruc_no_factura))
            rlayLoading.visibility = View.GONE
        }
    }

    /**
     * Shows the RUC not-found message, then noFoundCustomer(null) adds the message for id_element
     * and offers registration.
     */
    override fun errorRuc() {
        showMessage(getString(R.string.ruc_no_found))
        noFoundCustomer(null)
    }

    override fun errorCustomer() {
        noFound = 2
        customerAction()
    }

    override fun errorSeries(message: String) {
        enabled(true)
        showMessage(message)
    }

    /**
     * Re-enables sending and shows a dialog that cannot be cancelled. Its accept button empties
     * the stored product list, sets the add-food detail table to 3, saves both and leaves the
     * screen.
     */
    override fun errorSales(message: String) {
        enabled(true)
        val dialog = CustomDialog(object : CustomDialog.OnDialogListener {
            override fun onAcceptDialog(index: Int) {
                user = PreferenceHelper().getUserSession(this@CreateSalePOSActivity)
                user?.productList?.clear()
                PreferenceHelper().saveUserSession(this@CreateSalePOSActivity, user)
                var addFood = PreferenceHelper().getAddFood(this@CreateSalePOSActivity)
                if (addFood == null) addFood = AddFoodEntity()
                addFood.setDetailTable(3)
                PreferenceHelper().saveAddFood(this@CreateSalePOSActivity, addFood)
                onBackPressed()
            }

            override fun onCancelDialog(index: Int) {
                // Nothing
            }
        })
        val mDialog = dialog.createCustomDialog("",
                message,
                this,
                0,
                true,
                "Ir al listado de ventas",
                false
        )
        mDialog!!.setCancelable(false)
        mDialog.show()

    }

    /**
     * Reached only from dialogs built by customDialog, which is constructed with this activity as
     * its listener.
     */
    override fun onAcceptDialog(index: Int) {
        dialog?.dismiss()
    }

    override fun onCancelDialog(index: Int) {
        dialog?.dismiss()
    }

    /**
     * Toggles both confirm buttons together with back navigation, so a pending sale keeps the user
     * on this screen.
     */
    private fun enabled(state: Boolean) {
        tviSuccess.isEnabled = state
        successTable.isEnabled = state
        canGoBack = state
    }

}
