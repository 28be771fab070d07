/*
 * Records an "on account" expense against the available balance, or shows an existing expense
 * read-only. Setup waits for the logoutSuccessful callback: initUI reads the session user and
 * intent extras and wires the buttons, then initPresenter asks for the expense types and the
 * balance summary. The presenter answers through the ExpenseView callbacks, which fill the shared
 * fields typeExpenses, idTypeExpenses, total and mUrl. The create button reads those fields when
 * it builds the ExpensesRaw, so they need to be loaded before it is pressed.
 */
package com.syravex.tumifood.app.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.project.posandroid.data.entity.ExpensesEntity
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.rest.entity.raw.ExpensesRaw
import com.project.posandroid.data.rest.entity.raw.ImageRaw
import com.project.posandroid.data.rest.entity.response.EmployeesResponse
import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.R
import com.syravex.tumifood.app.ui.core.BaseToolbarActivity
import com.syravex.tumifood.presenter.ExpensePresenter
import com.syravex.tumifood.utils.ImagePicker
import com.syravex.tumifood.utils.InternetConnection
import com.syravex.tumifood.utils.StringUtils
import com.syravex.tumifood.utils.Util
import com.syravex.tumifood.view.ExpenseView
import com.syravex.tumifood.view.LogoutView

import kotlinx.android.synthetic.main.activity_create_account.*

class CreateAccountActivity : BaseToolbarActivity(), ExpenseView {

    // onActivityResult accepts both PHOTO_CODE and RESULT_PICKER, but the picker is launched here
    // only with RESULT_PICKER.
    private val PHOTO_CODE = 200
    private val CAMERA_PERMISSION_REQUEST = 231
    private val REQUEST_WRITE_STORAGE = 2
    private val RESULT_PICKER = 345
    // A value of 1 from the "expense_key" extra switches the screen to view mode. It stays 0 when
    // the intent has no extras.
    private var information = 0
    private var user: UserEntity? = null
    // Holds the uploaded photo's URL, set by successImage. It stays empty if no photo was uploaded
    // or the upload has not answered before save.
    private var mUrl = ""
    private var typeExpenses: ArrayList<ExpensesEntity> = ArrayList()
    // Stays -1 until the spinner reports a selection.
    private var idTypeExpenses = -1
    private var flagEnum = 1
    // Holds the available balance from successListEmployees, and validateFields rejects amounts
    // above it.
    private var total = 0f
    private var presenter: ExpensePresenter? = null

    // If logoutSuccessful is never called, the screen gets no listeners and no presenter.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_account)
        Util.logout(this, object : LogoutView {
            override fun logoutSuccessful() {
                initUI()
                initPresenter()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The safe call covers the case where initPresenter never ran, so presenter is still null.
        presenter?.detachView()
    }

    private fun initUI() {
        user = PreferenceHelper().getUserSession(this)
        val intent = intent
        val bundle = intent.extras
        // When extras exist, "expense" is cast to ExpensesEntity without a check, so a missing or
        // different value throws here.
        if (bundle != null) {
            information = bundle.getInt("expense_key")
            val expensesEntity = bundle.getSerializable("expense") as ExpensesEntity
            // View mode hides the create button and the payment section, disables both fields and
            // fills them from the entity.
            if (information == 1) {
                createExpense.visibility = View.GONE
                eteAmount.isEnabled = false
                eteName.isEnabled = false
                viewTypePayment.visibility = View.GONE
                eteName.setText(expensesEntity.name)
                eteAmount.setText(StringUtils.formatDecimal(expensesEntity.amount))
                // The image is loaded only when the entity has a non-empty URL.
                if (expensesEntity.urlImage.isNotEmpty()) {
                    Glide.with(this)
                        .load(expensesEntity.urlImage)
                        .into(photo)
                }
            }
        }

        llaBack.setOnClickListener {
            onBackPressed()
        }

        createExpense.setOnClickListener {
            // The name is uppercased in the field before validation, so the saved name matches
            // what the user sees.
            eteName.setText(eteName.text.toString().toUpperCase())
            if (validateFields()) {
                // The validated amount is sent as amount, and total keeps the available balance.
                val typedAmount = eteAmount.text.toString().toFloat()
                val expensesRaw = ExpensesRaw().apply {
                    name = eteName.text.toString()
                    // The description and salTypePaymentsId are fixed values, and expenseDate is
                    // taken from the current time.
                    description = "A CUENTA"
                    amount = typedAmount
                    expenseDate = Util.dateTodayWithHour()
                    urlImage = mUrl
                    expensesId = idTypeExpenses
                    // The qualifier is needed because inside apply a bare flagEnum would refer to
                    // the ExpensesRaw property.
                    this.flagEnum = this@CreateAccountActivity.flagEnum
                    salTypePaymentsId = 1
                }
                // The cast to String throws if the user or its tokenDevice is null.
                presenter?.saveExpenses(user?.tokenDevice as String, expensesRaw, this@CreateAccountActivity)
            }
        }
    }

    private fun selectionAction() {
        startActivityForResult(ImagePicker.getPickImageIntent(this), RESULT_PICKER)
    }

    // The picker opens only when both CAMERA and WRITE_EXTERNAL_STORAGE are granted. Otherwise
    // only CAMERA is requested.
    private fun initCamera() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        )
            selectionAction()
        else
            activeCamera()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is ignored unless the user confirmed and it answers one of the two image
        // request codes.
        if (resultCode == Activity.RESULT_OK && (requestCode == PHOTO_CODE || requestCode == RESULT_PICKER)) {
            val bitmapImage = ImagePicker.getImageFromResult(this, resultCode, data)
            photo.setImageBitmap(bitmapImage)
            val image = ImageRaw().apply {
                // The bitmap is sent as a base64 JPEG data URI together with its MIME type.
                image = "data:image/jpeg;base64," + Util.getStringImage(bitmapImage)
                type = "image/jpeg"
            }

            // The upload runs only when a connection is available. Otherwise mUrl keeps its
            // previous value.
            if (InternetConnection.checkInternetConnection(this)) {
                presenter?.upImageExpenses(image)
            } else {
                showMessage(resources.getString(R.string.message_no_conexion))
            }

        }
    }

    private fun hasPermissions(context: Context?, vararg permissions: String): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context == null || permissions.all {
        ActivityCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    // Both request codes are handled the same way, and only the first grant result is checked.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CAMERA_PERMISSION_REQUEST) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initCamera()
            } else {
                showMessage(resources.getString(R.string.permission_denegate))
            }
        } else if (requestCode == REQUEST_WRITE_STORAGE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initCamera()
            } else {
                showMessage(resources.getString(R.string.permission_denegate))
            }
        }
    }

    private fun activeCamera() {
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), CAMERA_PERMISSION_REQUEST)
    }

    private fun initPresenter() {
        presenter = ExpensePresenter()
        // The view is attached before the two requests so that their callbacks have a target.
        presenter?.attachedView(this)
        presenter?.typeExpenses(user?.tokenDevice as String)
        presenter?.getListEmployees(user?.tokenDevice as String)
    }

    private fun validateFields(): Boolean {
        // The checks run in order and the first failure sets an error and returns false. For
        // example, with total 150 and an amount of "200", the name and zero checks pass and the
        // amount_greater_total error is shown. Text that is not a number counts as zero.
        return when {
            eteName.text.isBlank() -> {
                eteName.error = getString(R.string.enter_name_expense)
                false
            }
            eteAmount.text.isBlank() -> {
                eteAmount.error = getString(R.string.amount_expenses)
                false
            }
            (eteAmount.text.toString().toFloatOrNull() ?: 0f) == 0f -> {
                eteAmount.error = getString(R.string.amount_greater_zero)
                false
            }
            eteAmount.text.toString().toFloat() > total -> {
                eteAmount.error = getString(R.string.amount_greater_total)
                false
            }
            else -> true
        }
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

    // A saved expense closes the screen.
    override fun successExpense(obj: Any?) {
        onBackPressed()
    }

    override fun errorExpense() {

    }

    // The first list element is expected to be the URL string. A null obj or a null first element
    // leaves mUrl unchanged, and an empty list makes list[0] throw.
    override fun successImage(obj: Any?) {
        obj?.let {
            val list = obj as ArrayList<*>
            list[0]?.let {
                mUrl = list[0] as String
            }
        }
    }

    override fun errorImage() {

    }

    override fun deleteSuccess(obj: Any?) {

    }

    override fun errorDelete() {

    }

    override fun successTypeExpenses(obj: Any?) {
        if (obj != null) {
            typeExpenses = obj as ArrayList<ExpensesEntity>
            // The spinner entries follow typeExpenses order, so a spinner position indexes
            // straight back into the list.
            val spinnerArray = ArrayList<String?>()
            typeExpenses.forEach {
                spinnerArray.add(it.name)
            }
            val spinnerArrayAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, spinnerArray)
            spnTypeExpenses.adapter = spinnerArrayAdapter
            spnTypeExpenses.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    // The selected type's id is narrowed with toInt before it is stored.
                    idTypeExpenses = typeExpenses[position].id.toInt()
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            }
        } else {
            // With no types there is nothing to choose, so the screen shows a message and closes.
            showMessage(getString(R.string.no_exist_type_expense))
            onBackPressed()
        }
    }

    // A failed type load also closes the screen, because a save needs a type id.
    override fun errorTypeExpenses() {
        showMessage(getString(R.string.error_load_expense))
        onBackPressed()
    }

    override fun successListEmployees(obj: Any?, totalExpenses: Double) {
        val employeesResponse = obj as EmployeesResponse
        // Balance is sales minus expenses plus incounts. For example, sales 500, expenses 120 and
        // incounts 80 give 300, which is shown with a sign in the title.
        total = (employeesResponse.sales - (employeesResponse.expenses + employeesResponse.incounts)).toFloat()
        tviTitleExpense.text = StringUtils.formatDecimalWithSign(total)
    }
}
