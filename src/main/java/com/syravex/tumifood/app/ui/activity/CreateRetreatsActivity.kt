/*
 * Records an authorised cash withdrawal paid to an employee. Once the session callback fires, the
 * screen reads the stored user, attaches a CreateRetreatsPresenter and asks it for the employee
 * list. The reply fills the list adapter and the shown cash balance, and a tap on an employee
 * comes back through selectEmployees to set the recipient. The create button then checks
 * description, amount and balance and builds an IncomeRaw with one client entry for that employee,
 * sent through saveRetreats; success closes the screen.
 */
package com.syravex.tumifood.app.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.project.posandroid.data.entity.EmployeesEntity
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.rest.entity.raw.DataClientRaw
import com.project.posandroid.data.rest.entity.raw.IncomeRaw
import com.project.posandroid.data.rest.entity.raw.PaymentRaw
import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.R
import com.syravex.tumifood.app.ui.adapter.EmployeesAdapter
import com.syravex.tumifood.app.ui.core.BaseToolbarActivity
import com.syravex.tumifood.presenter.CreateRetreatsPresenter
import com.syravex.tumifood.utils.Util
import com.syravex.tumifood.view.CreateRetreatsView
import com.syravex.tumifood.view.LogoutView
import kotlinx.android.synthetic.main.activity_create_retreats.*

class CreateRetreatsActivity : BaseToolbarActivity(), CreateRetreatsView {
    private var employeesList: ArrayList<EmployeesEntity> = ArrayList<EmployeesEntity>()
    private var employeesAdapter: EmployeesAdapter = EmployeesAdapter()
    // Recipient of the withdrawal; until an employee is tapped this holds a default-constructed
    // EmployeesEntity, and validateFields rejects the request.
    private val noEmployeeSelected: EmployeesEntity = EmployeesEntity()
    private var employeesSelect: EmployeesEntity = noEmployeeSelected
    // Cash balance from the last employee-list reply; it is 0 until that reply arrives, so before
    // then any positive amount fails the balance check.
    private var totalAmount: Float = 0F
    private var amount: Float = 0F
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_retreats)
        Util.logout(this, object : LogoutView {
            override fun logoutSuccessful() {
                initUI()
                // Order matters: initUI stores user and initPresenter creates presenter, and
                // loadData needs both for the token and the call.
                initPresenter();
                loadData()
            }
        })
    }


    private fun loadData() {
        // The tokenDevice cast requires a session with a non-null token; the answer arrives in
        // successListEmployees.
        presenter?.getListEmployees(user?.tokenDevice as String)
    }

    // Amount actually sent; parsed in the click handler from the same text that validateFields
    // parses into amount.
    private var total: Float = 0F
    private var presenter: CreateRetreatsPresenter? = null
    private var user: UserEntity? = null

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    private fun initUI() {
        user = PreferenceHelper().getUserSession(this)
        rviClient.setLayoutManager(LinearLayoutManager(applicationContext));
        llaBackRetreats.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        createExpense.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                eteDescriptionRetreats.setText(eteDescriptionRetreats.text.toString().toUpperCase())

                if (!eteAmountRetreats.text.isBlank()) {
                    val parsedAmount = eteAmountRetreats.text.toString().toFloatOrNull()
                    if (parsedAmount == null) {
                        eteAmountRetreats.error = getString(R.string.error_amount_expenses)
                        return
                    }
                    total = parsedAmount
                } else {
                    eteAmountRetreats.error = getString(R.string.error_amount_expenses)
                }
                if (validateFields()) {
                    val objIncomeRaw = IncomeRaw()
                    val objDataClientRaw = DataClientRaw()
                    val paymentRaw = PaymentRaw()
                    paymentRaw.amount = total.toString()
                    val arrayPaymentRaw = ArrayList<PaymentRaw>()
                    arrayPaymentRaw.add(paymentRaw)
                    objDataClientRaw.payments = arrayPaymentRaw
                    // The chosen employee goes into the client entry as name and customer_id,
                    // while user_id and com_employees_id below both take the session user's id.
                    objDataClientRaw.name = employeesSelect.name
                    objDataClientRaw.customer_id = employeesSelect.id.toString()
                    val arrayClient = ArrayList<DataClientRaw>()
                    arrayClient.add(objDataClientRaw)
                    // Unlike the income screen, a fixed document type name and code are set on
                    // this IncomeRaw.
                    objIncomeRaw.type_document_name = "RETIRO DE DINERO AUTORIZADO"
                    objIncomeRaw.type_document_code = "RDA"
                    objIncomeRaw.amount = total.toString()
                    objIncomeRaw.data_client = arrayClient
                    objIncomeRaw.user_id = user!!.id.toString()
                    objIncomeRaw.subtotal = total.toString()
                    objIncomeRaw.commentary = eteDescriptionRetreats.text.toString()
                    objIncomeRaw.com_employees_id = user!!.id.toString()
                    presenter?.saveRetreats(user?.tokenDevice as String, objIncomeRaw, this@CreateRetreatsActivity)
                }

            }

        })
    }

    private fun initPresenter() {
        presenter = CreateRetreatsPresenter()
        presenter?.attachedView(this)
    }

    private fun validateFields(): Boolean {
        if (eteDescriptionRetreats.text.isBlank()) {
            eteDescriptionRetreats.error = getString(R.string.description_expenses)
            return false
        } else if (eteAmountRetreats.text.isBlank()) {
            eteAmountRetreats.error = getString(R.string.amount_expenses)
            return false
        } else if (employeesSelect === noEmployeeSelected) {
            eteAmountRetreats.error = getString(R.string.message_select_employees)
            return false
        }
        // With a balance of 100.0, entering 150 is rejected here and 100 passes, since only an
        // amount strictly greater than totalAmount fails.
        amount = eteAmountRetreats.text.toString().toFloat()
        // The withdrawal may not exceed the cash balance
        if (amount > totalAmount) {
            eteAmountRetreats.error = getString(R.string.message_enter_amount_error)
            return false
        }
        return true
    }


    override fun showLoading() {
        rlayLoading.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        rlayLoading.visibility = View.GONE
    }

    override fun showMessage(message: String) {
        Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
    }

    override fun successCreateRetreats(`object`: Any?) {
        onBackPressed()
    }

    override fun errorCreateRetreats() {

    }
    override fun successListEmployees(`object`: Any?, cash_balance: Double) {
        // Expects the presenter to pass an ArrayList of EmployeesEntity; a new adapter is built on
        // every reply, with this activity as listener so taps reach selectEmployees.
        employeesList = `object` as ArrayList<EmployeesEntity>
        employeesAdapter = EmployeesAdapter()
        employeesAdapter.employeesList = employeesList
        employeesAdapter.listener = this@CreateRetreatsActivity
        employeesAdapter.context = this@CreateRetreatsActivity

        rviClient.setAdapter(employeesAdapter)
        // Shows the balance after the "S/ " prefix in Double form, so 250.5 appears as "S/ 250.5",
        // and keeps it as a Float for the check in validateFields.
        tviSaldo.text = "S/ " + cash_balance
        totalAmount = cash_balance.toFloat()
    }

    override fun errorListEmployees() {
    }

    override fun selectEmployees(`object`: Any?) {
        // Stores the tapped employee and passes its id to the adapter's setselectItem.
        employeesSelect = `object` as EmployeesEntity
        employeesAdapter.setselectItem(employeesSelect.id)
    }

}
