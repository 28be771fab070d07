/*
 * Android screen that creates, edits or displays one customer record whose fields change with the
 * person kind: DNI, RUC or CE. initUI reads the "customer" and "action" intent extras, lays out
 * the form for that action, wires the listeners and attaches a CustomerPresenter with this
 * activity as its view. The save button builds a ClientsRaw from the inputs, runs validateFields
 * and hands it to the presenter's create or update with the session token. The presenter answers
 * through the CustomerView callbacks below. An eight-character DNI triggers a customer lookup, and
 * if nothing is found it falls back to validateDni, whose answer fills the name fields.
 */
package com.syravex.tumifood.app.ui.activity

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.project.posandroid.data.entity.ClientsEntity
import com.project.posandroid.data.rest.entity.raw.ClientsRaw
import com.project.posandroid.data.rest.entity.response.ClientDniResponse
import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.R
import com.syravex.tumifood.app.ui.core.BaseToolbarActivity
import com.syravex.tumifood.presenter.CustomerPresenter
import com.syravex.tumifood.utils.CustomDialog
import com.syravex.tumifood.utils.InternetConnection
import com.syravex.tumifood.utils.Util
import com.syravex.tumifood.view.CustomerView
import kotlinx.android.synthetic.main.activity_customer.*

import java.util.Calendar

@SuppressLint("SetTextI18n")
class CustomerActivity : BaseToolbarActivity(), CustomerView {

    /**
     * Created near the end of initUI; the listeners that use it only run on user input, so it is
     * attached by the time they fire.
     */
    private var presenter: CustomerPresenter? = null
    /**
     * Holds the entity from the intent in edit or show mode. Lookup callbacks replace it, and in
     * edit mode its id goes into the update payload.
     */
    private var customer: ClientsEntity? = null
    /**
     * Defaults to 0 when there are no extras; 1 is create, 2 is edit, 3 is show. With 0, no layout
     * branch runs and the save button sends nothing, because neither when has a branch for it.
     */
    private var action = 0
    /**
     * These codes match the flagTypePerson values 1, 2 and 3 written to ClientsRaw and read from
     * ClientsEntity.
     */
    val DNI = 1
    val RUC = 2
    val CE = 3
    /**
     * Changed by the tab clicks, or in edit mode from the stored flag; validation and payload
     * building both branch on it.
     */
    private var typePerson = DNI
    /**
     * Filled by the date picker in year-month-day order, separate from the day/month/year text
     * shown on screen.
     */
    private var dateBirth = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_customer)

        initUI()
    }

    private fun initUI() {
        val user = PreferenceHelper().getUserSession(this)
        // Extras must be read first because action decides which layout branch below runs.
        if (intent.extras != null) {
            val args = intent.extras
            customer = args!!.getSerializable("customer") as ClientsEntity?
            action = args.getInt("action", 0)
        }
        // In edit mode every field is disabled first and then some are re-enabled per kind, so
        // identification fields stay locked.
        when (action) {
            1 -> {//Create
                textTitle.text = getString(R.string.create_customer)
            }
            2 -> {//Edit
                llaContentStatuPerson.visibility = View.GONE
                textTitle.text = getString(R.string.edit_customer)
                enableView(false)
                showInformationCustomer()

                // Copying the stored flag into typePerson makes the save handler build the payload
                // for the right kind; a null or unknown flag keeps the DNI default.
                if (customer?.flagTypePerson != null && customer!!.flagTypePerson!! == 1) {
                    etePhone.isEnabled = true
                    eteEmail.isEnabled = true
                    eteAddress.isEnabled = true
                    textDateBirth.isEnabled = true
                    typePerson = 1
                } else if (customer?.flagTypePerson != null && customer!!.flagTypePerson!! == 2) {
                    etePhone.isEnabled = true
                    eteAddress.isEnabled = true
                    eteName.isEnabled = true
                    eteEmail.isEnabled = true
                    typePerson = 2
                } else if (customer?.flagTypePerson != null && customer!!.flagTypePerson!! == 3) {
                    etePhone.isEnabled = true
                    eteEmail.isEnabled = true
                    eteAddress.isEnabled = true
                    textDateBirth.isEnabled = true
                    typePerson = CE
                }


                createCustomer.text = getString(R.string.update_customer)
            }

            3 -> {//Show Information
                iviClearCustomerEdit.visibility = View.GONE
                textTitle.text = getString(R.string.information_customer)
                llaContentStatuPerson.visibility = View.GONE
                enableView(false)
                createCustomer.visibility = View.GONE
                showInformationCustomer()
            }
        }

        llaBack.setOnClickListener { onBackPressed() }

        //RESALTAR EL TIPO DE PERSONA
        mTextDni.setOnClickListener {
            typePerson = DNI
            eteName.setHint(R.string.nombre)
            eteLastName.setHint(R.string.lastname)
            eteLastName.visibility = View.VISIBLE
            eteDNI.visibility = View.VISIBLE
            eteRUC.visibility = View.GONE
            eteCE.visibility = View.GONE
            eteAddress.visibility = View.VISIBLE
            textDateBirth.visibility = View.VISIBLE
            selectTypePerson(mTextDni)
            clearEdit()
            eteDNI.requestFocus()
        }

        // A company has no surname or birth date, so those fields are hidden; the name field is
        // reused for the business name.
        mTextRuc.setOnClickListener {
            typePerson = RUC
            eteName.setHint(R.string.razon_social)
            eteRUC.visibility = View.VISIBLE
            eteDNI.visibility = View.GONE
            eteCE.visibility = View.GONE
            eteLastName.visibility = View.GONE
            eteAddress.visibility = View.VISIBLE
            textDateBirth.visibility = View.GONE
            selectTypePerson(mTextRuc)
            clearEdit()
            eteRUC.requestFocus()
        }

        tviCE.setOnClickListener {
            typePerson = CE
            eteName.setHint(R.string.nombre)
            eteLastName.setHint(R.string.lastname)
            eteLastName.visibility = View.VISIBLE
            eteCE.visibility = View.VISIBLE
            eteDNI.visibility = View.GONE
            eteRUC.visibility = View.GONE
            eteAddress.visibility = View.VISIBLE
            textDateBirth.visibility = View.VISIBLE
            selectTypePerson(tviCE)
            clearEdit()
            eteCE.requestFocus()
        }

        presenter = CustomerPresenter()
        if (presenter != null) {
            presenter!!.attachedView(this)
        }

        textDateBirth.setOnClickListener { getDatePicker() }

        //Crear clientes
        createCustomer.setOnClickListener {

            // This local shadows the customer field; the edit branch reaches the loaded entity
            // through this.customer.
            val customer = ClientsRaw()
            customer.address = eteAddress.text.toString()
            customer.phone = etePhone.text.toString()

            customer.district = eteDistrict.text.toString()
            customer.province = eteProvincia.text.toString()
            customer.department = eteDepartamento.text.toString()

            // For DNI and CE the names are upper-cased, and the CE number goes into the same dni
            // property with flag 3. For RUC the name is stored as rzSocial with flag 2.
            if (typePerson == DNI) {
                customer.name = eteName.text.toString().toUpperCase()
                customer.lastname = eteLastName.text.toString().toUpperCase()
                customer.flagTypePerson = 1
                customer.dni = eteDNI.text.toString()
                customer.dateBirth = textDateBirth.text.toString()
            } else if (typePerson == RUC) {
                customer.rzSocial = eteName.text.toString().toUpperCase()
                customer.flagTypePerson = 2
                customer.ruc = eteRUC.text.toString()
            } else if (typePerson == CE) {
                customer.name = eteName.text.toString().toUpperCase()
                customer.lastname = eteLastName.text.toString().toUpperCase()
                customer.flagTypePerson = 3
                customer.dni = eteCE.text.toString()
                customer.dateBirth = textDateBirth.text.toString()
            }

            customer.email = eteEmail.text.toString()
            // The payload is sent with totalConsume set to "0" on both create and update.
            customer.totalConsume = "0"
            customer.comCompaniesId = user?.cmsCompaniesId.toString()

            // The payload is built before validating; on failure the error shows on the widget and
            // nothing is sent.
            if (validateFields()) {
                when (action) {
                    1 -> {
                        presenter?.createCustomer(customer, user?.tokenDevice as String)
                    }
                    2 -> {
                        customer.id = this.customer?.id as Int
                        presenter?.updateCustomer(customer, user?.tokenDevice as String)
                    }
                }
            }
        }

        iviCleaner.setOnClickListener { clearEdit() }

        eteDNI.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // The check runs on every change that leaves exactly 8 characters, for example typing
            // the eighth digit; at 7 or 9 characters nothing happens. The name and phone fields
            // are cleared before the lookup so stale values don't remain.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (eteDNI.text.length == 8) {
                    eteName.setText("")
                    etePhone.setText("")
                    val dni = eteDNI.text.toString()
                    if (InternetConnection.checkInternetConnection(this@CustomerActivity)) {
                        presenter?.customerValidate(user.tokenDevice, "dni", dni)
                    } else {
                        showMessage(getString(R.string.message_no_conexion))
                    }
                }
            }
        })
    }

    /**
     * Flags 1 and 3 fill the personal fields. Any other value, including null or a missing
     * customer, takes the company branch.
     */
    private fun showInformationCustomer() {
        // && binds tighter than ||, so this reads as (customer present and flag 1) or (customer
        // present and flag 3).
        if (customer != null && customer!!.flagTypePerson == 1 || customer != null && customer!!.flagTypePerson == 3) {
            eteName.setText(customer?.name)
            eteLastName?.setText(customer?.lastName)
            eteDNI.setText(customer?.dni)
            if (customer!!.flagTypePerson == 3) eteCE.setText(customer?.dni)

            // With no stored date, the label is shown as a hint in place of a value.
            if (customer?.dateBirth == null) {
                textDateBirth.text = ""
                textDateBirth.hint = getString(R.string.date_birth)
            } else {
                textDateBirth.text = customer?.dateBirth
            }

            if (customer != null) {
                customer?.address?.let { eteAddress.setText(it) }
            }
            eteRUC.visibility = View.GONE
        } else {
            eteRUC.visibility = View.VISIBLE
            eteAddress.visibility = View.VISIBLE
            eteLastName.visibility = View.GONE
            eteRUC.setText(customer?.ruc)
            eteName.setText(customer?.rzSocial)
            eteAddress.let { if (it != null) eteAddress.setText(customer?.address) }
            eteDNI.visibility = View.GONE
            customer.let {
                if (it != null) customer?.address?.let { address -> eteAddress.setText(address) }
            }
            textDateBirth.visibility = View.GONE

        }
        // Location fields are filled for every kind. Phone and email are set only when non-null,
        // so otherwise the layout's existing text stays.
        eteProvincia.setText(customer?.provincia)
        eteDepartamento.setText(customer?.departamento)
        eteDistrict.setText(customer?.distrito)

        customer.let {
            if (it != null) customer?.phone?.let { phone -> etePhone.setText(phone) }
        }
        customer.let {
            if (it != null) customer?.email?.let { email -> eteEmail.setText(email) }
        }


    }

    /**
     * Leaves the CE field and the district, province and department fields as they are.
     */
    private fun clearEdit() {
        eteName.setText("")
        eteLastName.setText("")
        eteRUC.setText("")
        etePhone.setText("")
        eteEmail.setText("")
        eteDNI.setText("")
        eteAddress.setText("")
        textDateBirth.text = ""
        textDateBirth.hint = getString(R.string.date_birth)
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one error is shown at a
     * time: identifier length, name, surname, phone, then email.
     */
    private fun validateFields(): Boolean {
        val phone = etePhone.text.toString()
        val email = eteEmail.text.toString()
        val dni = eteDNI.text.toString()
        val ruc = eteRUC.text.toString()

        if (typePerson == RUC) {
            // Length is a minimum here; for example a RUC of "2060" has 4 characters, which is
            // under 11, so it fails.
            if (ruc.length < 11) {
                eteRUC.error = getString(R.string.enter_ruc)
                return false
            }
        } else if (typePerson == CE) {
            if (eteCE.text.length < 7) {
                eteCE.error = getString(R.string.enter_ce)
                return false
            }
        } else {
            // DNI is measured on the eteDNI text.
            if (dni.length < 8) {
                eteDNI.error = getString(R.string.enter_dni)
                return false
            }
        }

        if (eteName.text.isBlank()) {
            if (typePerson == RUC) {
                eteName.error = getString(R.string.enter_razon_social)
            } else {
                eteName.error = getString(R.string.enter_name)
            }
            return false
        }

        if (typePerson != RUC) {
            if (eteLastName.text.isBlank()) {
                if (typePerson == DNI) {
                    eteLastName.error = getString(R.string.enter_address)
                }else{
                    eteLastName.error = getString(R.string.enter_last_name)
                }
                return false
            }
        }


        // Phone is optional, but once given it needs at least 9 characters; for example "98765432"
        // has 8 and is rejected.
        if (phone.isNotEmpty() && phone.length < 9) {
            etePhone.error = getString(R.string.enter_phone1)
            return false
        }

        // Email is optional and, when present, must match Android's Patterns.EMAIL_ADDRESS.
        if (email.isNotBlank() && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            eteEmail.error = getString(R.string.enter_email)
            return false
        }

        return true
    }

    /**
     * Opens on today's date. The listener gets a zero-based month, so picking March gives 2, and 3
     * is passed to the formatter for both the shown and the stored forms.
     */
    private fun getDatePicker() {
        val myCalendar = Calendar.getInstance()
        val year = myCalendar.get(Calendar.YEAR)
        val month = myCalendar.get(Calendar.MONTH)
        val day = myCalendar.get(Calendar.DAY_OF_MONTH)
        val datePickerOnDataSetListener =
            DatePickerDialog.OnDateSetListener { view, year, month, daySelected ->
                val dayFormat = Util.monthFormatter(daySelected)
                val monthFormat = Util.monthFormatter(month + 1)

                val date =
                    dayFormat + "/" + monthFormat + "/" + year.toString()

                dateBirth =
                    year.toString() + "-" + Util.monthFormatter(month + 1) + "-" + Util.monthFormatter(
                        daySelected
                    )

                textDateBirth.text = date
            }

        val datePickerDialog = DatePickerDialog(
            this, datePickerOnDataSetListener,
            year, month, day
        )
        // One second before now is the latest selectable moment, which keeps future dates out of
        // the picker.
        datePickerDialog.datePicker.maxDate = System.currentTimeMillis() - 1000
        datePickerDialog.show()
    }

    /**
     * The DNI, RUC and CE tabs are reset to red with white text, then the chosen view is inverted
     * to white with red text; a null argument just resets.
     */
    private fun selectTypePerson(textView: TextView?) {
        mTextDni.setBackgroundColor(resources.getColor(R.color.colorRed1))
        mTextRuc.setBackgroundColor(resources.getColor(R.color.colorRed1))
        mTextDni.setTextColor(resources.getColor(R.color.colorWhite))
        mTextRuc.setTextColor(resources.getColor(R.color.colorWhite))
        tviCE.setBackgroundColor(resources.getColor(R.color.colorRed1))
        tviCE.setTextColor(resources.getColor(R.color.colorWhite))
        textView?.setBackgroundColor(resources.getColor(R.color.colorWhite))
        textView?.setTextColor(resources.getColor(R.color.colorRed1))
    }

    /**
     * Toggles editing on every form input and the clear icon together; edit mode calls this with
     * false and then re-enables selected fields.
     */
    private fun enableView(boolean: Boolean) {
        eteDNI.isEnabled = boolean
        eteRUC.isEnabled = boolean
        eteName.isEnabled = boolean
        eteLastName.isEnabled = boolean
        eteRazonSocial.isEnabled = boolean
        etePhone.isEnabled = boolean
        eteEmail.isEnabled = boolean
        textDateBirth.isEnabled = boolean
        eteAddress.isEnabled = boolean
        iviClearCustomerEdit.isEnabled = boolean
    }

    override fun hideLoading() {
        rlayLoading.visibility = View.GONE
    }

    override fun showLoading() {
        rlayLoading.visibility = View.VISIBLE
    }

    override fun showMessage(message: String) {
        Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Creation success leaves the screen through onBackPressed; the result object is not read.
     */
    override fun customerSuccess(`object`: Any?) {
        onBackPressed()
    }

    /**
     * The create and update failure callbacks only show a toast; the form keeps its input so the
     * user can retry.
     */
    override fun customerError() {
        showMessage(getString(R.string.message_customer_create))
    }

    override fun customerFound() {
        showMessage(getString(R.string.message_custome_found))
    }

    override fun updateSuccess() {
        onBackPressed()
    }

    override fun updateError() {
        showMessage(getString(R.string.update_error_customer))

    }

    /**
     * Casts the lookup result to ClientsEntity and replaces the held customer with it, so later
     * reads of this.customer see the found record.
     */
    override fun searchCustomerSuccess(`object`: Any?) {
        customer = `object` as ClientsEntity
        if (customer != null) {
            eteName.setText(customer?.name)
            etePhone.setText(customer?.phone)
            eteLastName.setText(customer?.lastName)
            eteEmail.setText(customer?.email)
            eteAddress.setText(customer?.address)
            textDateBirth.text = customer?.dateBirth
        }

    }

    /**
     * When the stored-customer lookup finds nothing, the presenter is asked to validate the DNI
     * currently typed.
     */
    override fun noFoundCustomer(`object`: Any?) {
        if (presenter != null) {
            presenter!!.validateDni(eteDNI.text.toString())
        }
    }

    /**
     * The surname field gets the paternal and maternal surnames joined by one space.
     */
    override fun dniSuccess(`object`: Any) {
        val user = `object` as ClientDniResponse
        eteName.setText(user.nombres)
        eteLastName.setText("" + user.apePaterno + " " + user.apeMaterno)
    }

    override fun errorDni() {
        showMessage(getString(R.string.dni_no_found))
    }

    override fun errorCustomer() {
        showMessage(getString(R.string.customer_no_register))
    }

    /**
     * The delete callbacks are required by CustomerView but do nothing on this screen.
     */
    override fun deleteSuccess(`object`: Any?) {

    }

    override fun deleteError() {

    }

    override fun deleteFound() {

    }

    /**
     * An empty list is ignored. One match fills the fields directly, and several matches open a
     * picker dialog.
     */
    override fun searchCustomerSuccessByName(`object`: Any?) {
        val items = `object` as List<ClientsEntity>
        if (items.size != 0) {
            if (items.size == 1) {
                customer = items[0]
                eteName.setText(String.format("%s %s", customer?.name, customer?.lastName))
                eteDNI.setText(customer?.dni)
            } else {
                // Choosing an entry fills the name and DNI the same way as a single match;
                // cancelling leaves the form unchanged.
                val customerDialog = CustomDialog.createNameCustomerDialog(this, items, object : CustomDialog.OnDialogObjectListener{
                    @SuppressLint("SetTextI18n")
                    override fun onAcceptDialog(`object`: Any?) {
                        if (`object` != null) {
                            customer = `object` as ClientsEntity?
                            eteName.setText(String.format("%s %s", customer?.name, customer?.lastName))
                            eteDNI.setText(customer?.dni)
                        }
                    }

                    override fun onCancelDialog(`object`: Any) {

                    }
                })
                customerDialog.show()
            }
        }

    }
}
