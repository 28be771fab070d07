/*
 * Lets the user record a cash income. Once the session callback fires, the screen reads the stored
 * user, wires the back and create buttons and attaches a CreateIncomePresenter. Create uppercases
 * the description, parses and validates the fields, and builds an IncomeRaw with one client entry
 * holding one payment, which the presenter sends with the device token. The presenter answers
 * through the CreateIncomeView methods: the overlay toggles for loading, messages become toasts,
 * and success closes the screen.
 */
package com.syravex.tumifood.app.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.rest.entity.raw.DataClientRaw
import com.project.posandroid.data.rest.entity.raw.IncomeRaw
import com.project.posandroid.data.rest.entity.raw.PaymentRaw
import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.R
import com.syravex.tumifood.app.ui.core.BaseToolbarActivity
import com.syravex.tumifood.presenter.CreateIncomePresenter
import com.syravex.tumifood.utils.Util
import com.syravex.tumifood.view.CreateIncomeView
import com.syravex.tumifood.view.LogoutView
import kotlinx.android.synthetic.main.activity_create_income.*

class CreateIncomeActivity : BaseToolbarActivity(), CreateIncomeView {

    private var total: Float = 0F
    private var presenter: CreateIncomePresenter? = null
    private var user: UserEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_income)
        // Setup runs only inside the logoutSuccessful callback given to Util.logout; until it
        // fires no listeners exist and presenter stays null, so every presenter?. call does
        // nothing.
        Util.logout(this, object : LogoutView {
            override fun logoutSuccessful() {
                initUI()
                initPresenter()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    private fun initUI() {
        user = PreferenceHelper().getUserSession(this)
        intent.extras
        llaBackIncome.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        createExpense.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The text is uppercased in the field itself before validation, so "cena" becomes
                // "CENA" and that is the commentary sent.
                eteDescriptionIncome.setText(eteDescriptionIncome.text.toString().toUpperCase())
                if (!eteAmountIncome.text.isBlank()) {
                    // For example "12.5" gives 12.5F, whose toString "12.5" later fills the
                    // payment amount, the income amount and the subtotal.
                    val parsedAmount = eteAmountIncome.text.toString().toFloatOrNull()
                    if (parsedAmount == null) {
                        eteAmountIncome.error = getString(R.string.error_amount_expenses)
                        return
                    }
                    total = parsedAmount
                } else {
                    eteAmountIncome.error = getString(R.string.error_amount_expenses)
                }
                if (validateFields()) {
                    val objIncomeRaw = IncomeRaw()
                    val objDataClientRaw = DataClientRaw()
                    val paymentRaw = PaymentRaw()
                    paymentRaw.amount = total.toString()
                    val arrayPaymentRaw = ArrayList<PaymentRaw>()
                    arrayPaymentRaw.add(paymentRaw)
                    objDataClientRaw.payments = arrayPaymentRaw
                    val arrayClient = ArrayList<DataClientRaw>()
                    arrayClient.add(objDataClientRaw)
                    objIncomeRaw.amount = total.toString()
                    objIncomeRaw.data_client = arrayClient
                    // Requires a stored session: its id fills both user_id and com_employees_id,
                    // and tokenDevice must be a non-null String for the cast below.
                    objIncomeRaw.user_id = user!!.id.toString()
                    objIncomeRaw.subtotal = total.toString()
                    objIncomeRaw.commentary = eteDescriptionIncome.text.toString()
                    objIncomeRaw.com_employees_id = user!!.id.toString()
                    presenter?.saveIncome(user?.tokenDevice as String, objIncomeRaw, this@CreateIncomeActivity)
                }

            }

        })
    }

    private fun initPresenter() {
        presenter = CreateIncomePresenter()
        presenter?.attachedView(this)
    }

    // Checks the description, then the amount, stopping at the first blank one and putting the
    // error on that field.
    private fun validateFields(): Boolean {
        if (eteDescriptionIncome.text.isBlank()) {
            eteDescriptionIncome.error = getString(R.string.description_expenses)
            return false
        } else if (eteAmountIncome.text.isBlank()) {
            eteAmountIncome.error = getString(R.string.amount_expenses)
            return false
        }
        return true
    }


    override fun amountUpdate(amount: Float) {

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

    // Success closes the screen as the back button would; the result object is not read.
    override fun successCreateIncome(`object`: Any?) {
        onBackPressed()
    }

    override fun errorCreateIncome() {
    }
}
