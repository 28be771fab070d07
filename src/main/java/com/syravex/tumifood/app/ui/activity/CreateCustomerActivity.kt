/*
 * Collects a customer's details for a DNI, RUC or CE document in one form, either to register a
 * new customer or to update an existing one, and hands the saved customer back to the caller.
 * initUI reads intent extras that set the document type, the create/update action and any lookup
 * result already fetched, then shapes and prefills the form. loadData runs afterwards and attaches
 * a SaleFastPresenter, which this activity serves as its SaleFastView. Typing an 8-character DNI
 * can start a presenter lookup, and dniSuccess refills the form from its result. The button
 * validates the form, builds a ClientsRaw and sends it to the presenter; customerSuccess or
 * updateSuccess then puts the returned ClientsEntity into the activity result and leaves the
 * screen.
 */
package com.syravex.tumifood.app.ui.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Toast

import com.project.posandroid.data.entity.ClientsEntity
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.rest.entity.raw.ClientsRaw
import com.project.posandroid.data.rest.entity.response.ClientDniResponse
import com.project.posandroid.data.rest.entity.response.ClientRucResponse
import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.R
import com.syravex.tumifood.app.ui.core.BaseToolbarActivity
import com.syravex.tumifood.presenter.SaleFastPresenter
import com.syravex.tumifood.utils.Util
import com.syravex.tumifood.view.LogoutView
import com.syravex.tumifood.view.SaleFastView

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_create_customer.*

class CreateCustomerActivity : BaseToolbarActivity(), SaleFastView {

    // Created in loadData, so it is null while initUI runs; every call goes through ?. and is
    // skipped while it is null.
    private var presenter : SaleFastPresenter?          = null
    // Lookup result passed in the "new_ruc" extra; when present, flowCustomerRuc fills the form
    // from it.
    private var newRuc : ClientRucResponse?             = null
    // Lookup result from the "new_dni" extra, replaced later by dniSuccess; when present,
    // fieldCustomerDni fills the form from it.
    private var newDni : ClientDniResponse?             = null
    // 0 creates and 1 updates, defaulting to 0 when the extra is missing; createNewCustomer sends
    // nothing for any other value.
    private var action               : Int              = 0
    // Existing customer from the "customer" extra; it supplies the prefilled values and birth
    // date, the id sent on update, and the address fallback in fieldCustomerDni.
    private var customerUpdate       : ClientsEntity?   = null
    // Set by the create or update success callback and returned to the caller by createSaleFast.
    private var customer             : ClientsEntity? = null
    // Last date picked in the dialog, held as year-month-day text.
    private var searchDate           : String?          = null
    // Last DNI sent for lookup, kept so the same text never triggers a second call.
    private var lastDni              : String           = ""
    // Stays -1 without extras and becomes 0 when extras lack "dni_exists"; only 2 enables the live
    // DNI lookup and the locked form in flowCustomerDni.
    private var enterDni             : Int              = -1
    // Session user read in initUI; supplies the company id and the token for presenter calls.
    private var user : UserEntity? = null
    // 1 selects the DNI fields, 2 the RUC fields and 3 the CE fields; it drives visibility,
    // validation and which ClientsRaw fields are filled.
    private var typeDocument         : Int              = -1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_customer)
        // The success callback is empty, so this screen does nothing of its own when that callback
        // fires.
        Util.logout(this, object : LogoutView {
            override fun logoutSuccessful() {
            }
        })
        // initUI must run before loadData; prefilled text is set before the DNI watcher exists, so
        // no lookup starts while the form loads.
        initUI()
        loadData()
    }

    private fun initUI(){
        user = PreferenceHelper().getUserSession(this)
        val bunble = intent.extras
        if (bunble != null) {
            // Bundle.getInt returns 0 for a missing key, so an extras bundle without these keys
            // gives type 0 and enterDni 0.
            enterDni            = bunble.getInt("dni_exists")
            typeDocument        = bunble.getInt("type_document")
            action              = bunble.getInt("action", 0)
            // getSerializable yields null for missing keys, which the nullable casts accept.
            customerUpdate      = bunble.getSerializable("customer") as ClientsEntity?
            newDni              = bunble.getSerializable("new_dni") as ClientDniResponse?
            newRuc              = bunble.getSerializable("new_ruc") as ClientRucResponse?
            val name            = bunble.getString("NAME", "")
            // getString with a default returns that default when the key is missing, so trim
            // always has a string; trimming drops spaces around prefilled values.
            eteName.setText(name.trim())
            val lastname        = bunble.getString("LASTNAME", "")
            eteLastName.setText(lastname.trim())
            val dni             = bunble.getString("dni", "")
            eteDNI.setText(dni.trim())
            val cod_ce          = bunble.getString("ce", "")
            eteCE.setText(cod_ce.trim())
            val ruc             = bunble.getString("ruc", "")
            eteRUC.setText(ruc.trim())
            // The birth date comes from customerUpdate in both create and update mode.
            if (customerUpdate?.dateBirth != null){
                eteBirthday.setText(customerUpdate?.dateBirth)
            }

            // Type 2 hides the birthday and last-name fields and gives the name field a
            // business-name hint; a type outside 1 to 3 keeps the layout's own visibility.
            when (typeDocument) {
                1 -> {
                    eteRUC.visibility = View.GONE
                    eteDNI.visibility = View.VISIBLE
                    eteCE.visibility = View.GONE
                    eteName.hint = getString(R.string.nombre)
                    eteLastName.hint = getString(R.string.lastname)
                    eteDireccion.hint = getString(R.string.address)
                }
                2 -> {
                    eteCE.visibility = View.GONE
                    eteDNI.visibility = View.GONE
                    eteBirthday.visibility = View.GONE
                    eteRUC.visibility = View.VISIBLE
                    eteName.visibility = View.VISIBLE
                    eteName.hint = getString(R.string.razon_social)
                    eteLastName.visibility = View.GONE
                }
                3 -> {
                    eteCE.visibility = View.VISIBLE
                    eteRUC.visibility = View.GONE
                    eteDNI.visibility = View.GONE
                    eteName.hint = getString(R.string.nombre)
                    eteLastName.hint = getString(R.string.lastname)
                    eteDireccion.hint = getString(R.string.address)
                }
            }

            // A missing or empty address becomes "-", so the address check in validateFields
            // passes for prefilled forms.
            var direction        = bunble.getString("ADDRESS")
            if (direction == null){
                direction = "-"
            }else if (direction == ""){
                direction = "-"
            }
            eteDireccion.setText(direction)

            //ACTION 0 = CREATE NEW CUSTOMER
            //ACTION 1 = UPDATE CUSTOMER
            if (action == 0) {
                // Types 1 and 3 share the DNI flow, so a CE form with enterDni 2 also locks every
                // field except the DNI one.
                createCustomer.setText(getString(R.string.register_customer))
                when (typeDocument) {
                    1 -> { flowCustomerDni() }
                    2 -> { flowCustomerRuc() }
                    3 -> { flowCustomerDni() }
                }
            }else{
                // Any action other than 0 prefills from customerUpdate, but only action 1 sends an
                // update.
                createCustomer.text = getString(R.string.update_customer_)
                when (typeDocument) {
                    2 -> {
                        // For RUC customers the business name goes into the name field, matching
                        // how createNewCustomer reads it back.
                        eteName.setText(customerUpdate?.rzSocial)
                        eteDepartamento.setText(customerUpdate?.departamento)
                        eteProvincia.setText(customerUpdate?.provincia)
                        eteDistrict.setText(customerUpdate?.distrito)
                        eteDireccion.setText(customerUpdate?.address)
                        eteCelular.setText(customerUpdate?.phone)
                        eteEmail.setText(customerUpdate?.email)
                    }
                    3 -> {
                        eteName.setText(customerUpdate?.name)
                        eteLastName.setText(customerUpdate?.lastName)
                        eteDepartamento.setText(customerUpdate?.departamento)
                        eteProvincia.setText(customerUpdate?.provincia)
                        eteDistrict.setText(customerUpdate?.distrito)
                        eteDireccion.setText(customerUpdate?.address)
                        eteCelular.setText(customerUpdate?.phone)
                        eteEmail.setText(customerUpdate?.email)
                    }
                    1 -> {
                        eteName.setText(customerUpdate?.name)
                        eteLastName.setText(customerUpdate?.lastName)
                        eteDepartamento.setText(customerUpdate?.departamento)
                        eteProvincia.setText(customerUpdate?.provincia)
                        eteDistrict.setText(customerUpdate?.distrito)
                        eteDireccion.setText(customerUpdate?.address)
                        eteCelular.setText(customerUpdate?.phone)
                        eteEmail.setText(customerUpdate?.email)
                    }
                }
            }
        }
        // Added after the prefilled text is set, so only later edits, including setText calls from
        // dniSuccess, reach this watcher.
        eteDNI.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Example: typing "1234567" does nothing, the eighth digit sends
                // validateDni("12345678"), and deleting and retyping that digit sends nothing new
                // because lastDni already matches.
                if (eteDNI.text.length == 8 && enterDni == 2) {
                    val dni = eteDNI.text.toString()
                    if (dni != lastDni){
                        lastDni = dni
                        Log.i("llamada","servicio")
                        presenter?.validateDni(lastDni)
                    }
                }
            }
        })
        //BACK ACTIVITY
        llaBack.setOnClickListener { onBackPressed() }
        // Every press revalidates from scratch; nothing is sent while a field is invalid.
        createCustomer.setOnClickListener { createNewCustomer() }
        //DIALOGUE CALENDAR
        eteBirthday.setOnClickListener { createDatePickerDialog() }
    }

    // Attaching the view lets the presenter report back through the SaleFastView callbacks below.
    private fun loadData(){
        presenter = SaleFastPresenter()
        presenter?.attachedView(this)
    }

    // The dialog opens on today's date, and its limit keeps birth dates out of the future.
    private fun createDatePickerDialog(){
        val dpd : DatePickerDialog
        var monthOfYear : String = ""
        val cldr = Calendar.getInstance()
        val day = cldr.get(Calendar.DAY_OF_MONTH)
        val month = cldr.get(Calendar.MONTH)
        val year = cldr.get(Calendar.YEAR)
        // date picker dialog
        dpd = DatePickerDialog(this,
                DatePickerDialog.OnDateSetListener { view, year, mon, dayOfMonth ->
                    when ((mon + 1).toString()) {
                        "1" -> monthOfYear = "01"
                        "2" -> monthOfYear = "02"
                        "3" -> monthOfYear = "03"
                        "4" -> monthOfYear = "04"
                        "5" -> monthOfYear = "05"
                        "6" -> monthOfYear = "06"
                        "7" -> monthOfYear = "07"
                        "8" -> monthOfYear = "08"
                        "9" -> monthOfYear = "09"
                        else -> {
                            // The month is zero-based, so it is raised by one; months 1 to 9 get a
                            // leading zero and 10 to 12 are used as is.
                            monthOfYear = (mon + 1).toString()
                        }
                    }
                    // The day is not padded, so 5 March 1990 is written as "1990-03-5".
                    searchDate = year.toString() + "-" + monthOfYear + "-" + dayOfMonth
                    eteBirthday.setText(searchDate)
                }, year, month, day)
        dpd.show()
        //SYSTEM_CURRENT
        dpd.datePicker.maxDate = System.currentTimeMillis()
    }

    // Address, phone and region fields are shared by every type; the name, document and
    // person-type fields depend on typeDocument.
    private fun createNewCustomer(){
        if (validateFields()) {
            val raw = ClientsRaw()
            raw.address = eteDireccion.text.toString()
            raw.phone = eteCelular.text.toString()
            raw.province = eteProvincia.text.toString()
            raw.department = eteDepartamento.text.toString()
            raw.district = eteDistrict.text.toString()
            when (typeDocument) {
                //DNI
                1 -> {
                    // Names are upper-cased before sending; email and address keep the case they
                    // were typed in.
                    raw.name = eteName.text.toString().toUpperCase()
                    raw.lastname = eteLastName.text.toString().toUpperCase() //ETE_LASTNAME
                    raw.dateBirth = eteBirthday.text.toString() //ETE_DATE_BIRTH
                    // flagTypePerson carries the same number as typeDocument for each branch.
                    raw.flagTypePerson = 1
                    raw.dni = eteDNI.text.toString()
                }
                //RUC
                2 -> {
                    raw.rzSocial = eteName.text.toString().toUpperCase() //ETE_NAME
                    raw.flagTypePerson = 2 //EMPRESA
                    raw.ruc = eteRUC.text.toString()
                }
                //COD_CE
                3 -> {
                    raw.name = eteName.text.toString().toUpperCase()
                    raw.lastname = eteLastName.text.toString().toUpperCase()
                    raw.flagTypePerson = 3
                    // The CE number travels in the same dni field of ClientsRaw as a DNI does.
                    raw.dni = eteCE.text.toString()
                    raw.dateBirth = eteBirthday.text.toString()
                }
            }
            raw.email = eteEmail.text.toString()
            raw.comCompaniesId = user?.cmsCompaniesId.toString()
            if (validateFields()) {
                if (action == 0){
                    presenter?.createCustomer(raw, user?.tokenDevice as String)
                }else if (action == 1){
                    // Updates identify the record by the id of the customer passed in the
                    // "customer" extra.
                    raw.id = customerUpdate?.id as Int
                    presenter?.updateCustomer(raw, user?.tokenDevice as String)
                }
            }
        }
    }

    // With a lookup result the form is filled and partly locked; without one, enterDni 2 locks
    // everything except the DNI field so the user can type a DNI to look up.
    private fun flowCustomerDni(){
        if (newDni != null){
            fieldCustomerDni()
        } else if (enterDni == 2){
            enabledField(false)
            eteDNI.isEnabled = true
        }
    }

    // Without a RUC result the form stays fully editable.
    private fun flowCustomerRuc(){
        if (newRuc != null){
            fieldCustomerRuc()
        }
    }

    // Checks run in order and stop at the first failure, setting an error on that one field;
    // example: a 10-character RUC fails before the business name is checked.
    private fun validateFields() : Boolean {
        val cellphone = eteCelular.text.toString()
        val email     = eteEmail.text.toString()
        val dni       = eteDNI.text.toString()
        val cod_ce    = eteCE.text.toString()
        val ruc       = eteRUC.text.toString()
        val direction = eteDireccion.text.toString()
        val name      = eteName.text.toString()
        val lastName  = eteDireccion.text.toString()
        when{
            direction.isEmpty() -> {
                eteDireccion.error = "Ingrese su dirección"
                return false
            }
        }
        //RUC
        if (typeDocument == 2){
            when {
                ruc.length < 11 -> {
                    eteRUC.error = getString(R.string.enter_ruc)
                    return false
                }
                name.isEmpty() -> {
                    eteName.error = getString(R.string.enter_razon_social)
                    return false
                }
            }
        //DNI
        }else if (typeDocument == 1){
            when {
                dni.length < 8 -> {
                    eteDNI.error = getString(R.string.enter_dni)
                    return false
                }
                name.isEmpty() -> {
                    eteName.error = getString(R.string.enter_name)
                    return false
                }
            }
        }else{
            // Type 3 and any type other than 1 or 2 are checked against the CE field.
            when {
                cod_ce.length < 7 -> {
                    eteCE.error = getString(R.string.enter_ce)
                    return false
                }
                name.isEmpty() -> {
                    eteName.error = getString(R.string.enter_name)
                    return false
                }
            }
        }
        return true
    }

    private fun fieldCustomerRuc() {
        eteName.setText(newRuc?.nombreComercial)
        // The length filter is set before setText, so the looked-up phone and later typing are
        // held to 30 characters.
        eteCelular.filters = arrayOf(InputFilter.LengthFilter(30))
        eteCelular.setText(newRuc?.telefono)
        var address = newRuc?.domicilio
        if (address == null || address == "") {
            address = "-"
        }
        eteDireccion.setText(address)
        eteProvincia.setText(newRuc?.provincia)
        eteDepartamento.setText(newRuc?.departamento)
        eteDistrict.setText(newRuc?.distrito)
        // Last name also receives the trade name, although type 2 hides that field.
        eteLastName.setText(newRuc?.nombreComercial)
        // Locking everything and then reopening email, phone and address leaves the RUC and DNI
        // fields locked while contact details stay editable.
        enabledField(false)
        iviClearCustomer.visibility = View.GONE
        barClearField.visibility = View.GONE
        eteEmail.isEnabled = true
        eteCelular.isEnabled = true
        eteDireccion.isEnabled = true
    }

    // Shared by the initial flow and dniSuccess; it locks the document fields and fills the name
    // fields from newDni.
    private fun fieldCustomerDni() {
        enabledField(false)
        eteName.setText(newDni?.nombres)
        eteDNI.setText(newDni?.dni)
        eteEmail.isEnabled = true
        eteCelular.isEnabled = true
        eteDireccion.isEnabled = true
        var address = "-"
        // Address choice: with no customerUpdate it stays "-"; with one, a non-empty looked-up
        // address wins, otherwise the customer's stored address is used.
        if ((customerUpdate != null) && newDni?.domicilio != ""){
            address = newDni?.domicilio!!
        }else if ((customerUpdate != null) && customerUpdate?.address != ""){
            address = customerUpdate?.address!!
        }
        eteDireccion.setText(address)
        // The last name joins both surnames from the lookup with a single space.
        eteLastName.setText("${newDni?.apePaterno} ${newDni?.apeMaterno}")
    }

    // Only these five fields change; name, last name, CE and birthday keep their enabled state.
    private fun enabledField(enabled : Boolean){
        eteRUC.isEnabled        = enabled
        eteCelular.isEnabled    = enabled
        eteDireccion.isEnabled  = enabled
        eteDNI.isEnabled        = enabled
        eteEmail.isEnabled      = enabled
    }

    override fun employeesSuccessful(any : Any) {
    }

    override fun employeesUnsuccessful(any : Any) {
    }

    override fun rucSuccess(obj: Any) {}
    override fun errorRuc() {}
    // Setting the DNI text here fires the watcher again, but no second lookup starts when the
    // returned DNI equals lastDni.
    override fun dniSuccess(obj: Any) {
        newDni = obj as ClientDniResponse
        fieldCustomerDni()
    }

    // On a failed lookup the form keeps its state, and the user can type another DNI.
    override fun errorDni() {
       val msg = getString(R.string.dni_no_found)
        showMessage(msg)
    }

    // rlayLoading covers the form while the presenter is working.
    override fun hideLoading() {
        rlayLoading.visibility = View.GONE
    }

    override fun showLoading() {
        rlayLoading.visibility = View.VISIBLE
    }

    override fun showMessage(message: String) {
        Toast.makeText(this,message, Toast.LENGTH_SHORT).show()
    }

    // Both success paths store the returned entity and close the screen through createSaleFast.
    override fun customerSuccess(obj : Any) {
        val msg = getString(R.string.customer_success)
        showMessage(msg)
        customer  = obj as ClientsEntity
        createSaleFast()
    }

    override fun updateSuccess(obj: Any) {
        val msg = getString(R.string.customer_update_success)
        showMessage(msg)
        customer  = obj as ClientsEntity
        createSaleFast()
    }

    // Failures only show a message; the form stays open with its values so the user can retry.
    override fun updateError() {
        val msg = getString(R.string.update_error_customer)
        showMessage(msg)
    }

    override fun errorCustomerMessage(message: String) {
        showMessage(message)
    }

    // These presenter events belong to other screens and are left empty here, so they change
    // nothing.
    override fun calculatePaymentSale(position : Int) {}

    override fun saleSuccess(obj : Any) {}

    override fun customerSuccessByName(obj: Any) {}

    override fun errorVerifyRUCBilling() {}

    override fun errorSeries(message: String) {}

    override fun noFoundCustomer(obj : Any?) {}

    override fun noFoundRuc() {}

    override fun errorCustomerByName() {}

    // Shown when registration fails; the entered data stays in the form.
    override fun errorCustomer() {
        val msg = getString(R.string.customer_no_register)
        showMessage(msg)
    }

    override fun errorSales(message: String){}

    // The result carries the saved customer under the "customer" key with RESULT_OK, then the
    // screen leaves through the same onBackPressed path as the back control.
    private fun createSaleFast(){
        val intent = Intent()
        intent.putExtra("customer", customer)
        setResult(Activity.RESULT_OK, intent)
        onBackPressed()
    }

}
