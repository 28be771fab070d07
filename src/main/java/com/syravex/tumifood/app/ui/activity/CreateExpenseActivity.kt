/*
 * Builds and submits a new expense, or shows an existing one read-only when the activity is
 * launched with expense extras. After the logout utility reports success, the screen reads the
 * stored user session. The presenter then loads the expense types into one spinner and the balance
 * figures used as the spending ceiling. A photo goes from the camera to the file at mPath, is
 * decoded to a bitmap and uploaded as base64, and the URL returned by the upload is kept in mUrl
 * for the save request. Presenter results come back through the ExpenseView callbacks, and total
 * is shared between the balance display and validation.
 */
package com.syravex.tumifood.app.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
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

import kotlinx.android.synthetic.main.activity_create_expense.*

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class CreateExpenseActivity : BaseToolbarActivity(), ExpenseView {

    private val PHOTO_CODE = 200
    private val CAMERA_PERMISSION_REQUEST = 231
    private val REQUEST_WRITE_STORAGE = 2
    private val RESULT_PICKER = 345
    /**
     * Image URL stored by successImage. It stays empty until an upload succeeds, and whatever it
     * holds when the create button is pressed is what the saved expense carries.
     */
    private var mUrl: String = ""
    private var typeExpenses = ArrayList<ExpensesEntity>()
    /**
     * Id of the selected expense type. It is -1 until the type spinner reports a selection after
     * successTypeExpenses fills it.
     */
    private var idTypeExpenses: Int = -1
    private val MEDIA_DIRECTORY = "tumifood/photo_expenses"
    /**
     * Set by createImageFile to "file:" plus the new photo's absolute path, so onActivityResult
     * can parse it back into a file Uri and read its path.
     */
    private var mPath: String = ""
    private var presenter: ExpensePresenter? = null
    private var user: UserEntity? = null
    /**
     * Starts as the available balance set in successListEmployees, which validateFields uses as
     * the upper limit for the amount. The create handler keeps the amount being sent, with IGV
     * added when the box is checked, in a separate local value.
     */
    private var total: Float = 0f
    /**
     * Read from the "expense_key" extra. The value 1 switches the screen into a read-only view of
     * the passed expense.
     */
    private var information: Int = 0
    private var flagEnum: Int = 0

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_expense)
        // The UI and presenter are set up only inside this callback, so nothing on the screen is
        // wired until Util.logout calls logoutSuccessful.
        Util.logout(this@CreateExpenseActivity, object : LogoutView {
            override fun logoutSuccessful() {
                // initUI must run first because it loads user, and initPresenter casts user's
                // tokenDevice to a non-null String.
                initUI()
                initPresenter()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching keeps the presenter from calling back into the views of a destroyed activity.
        presenter?.detachView()
    }

    private fun initUI() {
        user = PreferenceHelper().getUserSession(this@CreateExpenseActivity)
        val extras = intent.extras
        // Any caller that supplies extras must include an ExpensesEntity under "expense", because
        // the cast does not accept null even when expense_key is not 1.
        if (extras != null) {
            information = extras.getInt("expense_key")
            val expense = extras.getSerializable("expense") as ExpensesEntity
            // Read-only mode hides the create, photo and payment controls and disables the inputs.
            // It fills the inputs from the passed entity and loads its image with Glide only when
            // urlImage is non-empty.
            if (information == 1) {
                createExpense
                    .visibility = View.GONE
                fabTakePhoto
                    .visibility = View.GONE
                eteAmount
                    .isEnabled = false
                eteName
                    .isEnabled = false
                viewTypePayment
                    .visibility = View.GONE
                viewFormPayment
                    .visibility = View.GONE
                eteName
                    .text = Editable.Factory.getInstance().newEditable(expense.name)
                eteAmount
                    .text = Editable.Factory.getInstance().newEditable(StringUtils.formatDecimal(expense.amount))
                val urlImage = expense.urlImage
                if (urlImage.length > 0) {
                    val builder: RequestBuilder<Drawable> = Glide.with(this@CreateExpenseActivity)
                        .load(expense.urlImage)
                    builder.into(photo)
                }
                checkIgv
                    .visibility = View.GONE
            }
        }
        llaBack
            .setOnClickListener {
                this@CreateExpenseActivity
                    .onBackPressed()
            }
        spnFormExpenses
            .onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Position 0 of the payment-form spinner needs no operation number, so the
                        // field is hidden. Any other position shows the field, and validateFields
                        // then requires it.
                        if (position == 0) {
                            llaOperationNumber.visibility = View.GONE
                        } else {
                            llaOperationNumber.visibility = View.VISIBLE
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                    }

                }

        createExpense
            .setOnClickListener {
                // The name is upper-cased before validation, so the name that is checked and sent
                // is always upper case.
                eteName.text =
                    Editable.Factory.getInstance().newEditable(eteName.text.toString().toUpperCase())
                if (validateFields()) {
                    // validateFields has already rejected a blank amount before this parse.
                    var amount = eteAmount
                        .text
                        .toString()
                        .toFloat()
                    // Example: with 100 entered and the box checked, amount becomes 100 plus
                    // whatever Util.getIGV(100) returns. With the box unchecked, 100 is sent
                    // unchanged.
                    if (checkIgv.isChecked) {
                        if (eteAmount.text.toString().isNotEmpty()) {
                            val igv = Util.getIGV(amount)
                            amount += igv
                        }
                    }
                    val expenseRaw = ExpensesRaw()
                    expenseRaw.name = eteName
                        .text
                        .toString()
                    expenseRaw.description = "GASTO"
                    expenseRaw.amount = amount
                    expenseRaw.expenseDate = Util.dateTodayWithHour()
                    // mUrl is empty if no photo was uploaded or if the upload response has not
                    // arrived yet.
                    expenseRaw.urlImage = mUrl
                    expenseRaw.expensesId = idTypeExpenses
                    expenseRaw.flagEnum = this@CreateExpenseActivity.flagEnum
                    expenseRaw.operarionNumber = eteOperationNumber.text.toString()
                    // The payment type id is chosen by the spinner's text: the "EFECTIVO" entry
                    // maps to 1 and every other entry maps to 6.
                    if (spnFormExpenses.selectedItem.toString() == "EFECTIVO") {
                        expenseRaw.salTypePaymentsId = 1
                    } else {
                        expenseRaw.salTypePaymentsId = 6
                    }
                    // successExpense closes the screen on success, and errorExpense does nothing.
                    presenter?.saveExpenses(
                        user?.tokenDevice as String,
                        expenseRaw,
                        this@CreateExpenseActivity
                    )
                }
            }

        fabTakePhoto
            .setOnClickListener {
                // Below Android M, permissions are granted at install time, so the camera path
                // starts directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val permissions = arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    // Storage permission is requested first. Its result comes back through
                    // onRequestPermissionsResult with REQUEST_WRITE_STORAGE, which calls
                    // initCamera again.
                    if (!hasPermissions(
                            this@CreateExpenseActivity,
                            *permissions
                        )
                    ) {
                        ActivityCompat.requestPermissions(
                            this@CreateExpenseActivity,
                            permissions,
                            REQUEST_WRITE_STORAGE
                        )
                    } else {
                        initCamera()
                    }
                } else {
                    initCamera()
                }
            }
    }

    private fun selectionAction() {
        val chooseImageIntent = ImagePicker.getPickImageIntent(this)
        startActivityForResult(chooseImageIntent, (RESULT_PICKER))
    }

    private fun initCamera() {

        // Both camera and storage must be granted (0 is PERMISSION_GRANTED). If either is missing,
        // only the camera permission is requested, and its result re-enters this method.
        if (ContextCompat.checkSelfPermission(
                this@CreateExpenseActivity, Manifest.permission.CAMERA
            ) == 0 && ContextCompat.checkSelfPermission(
                this@CreateExpenseActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == 0
        ) {
            openCamera()
        } else {
            activeCamera()
        }
    }

    private fun openCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        var file: File? = null
        var photoUri: Uri? = null
        try {
            file = createImageFile() ?: return
            photoUri = FileProvider.getUriForFile(
                this@CreateExpenseActivity,
                "com.syravex.tumistylish.provider",
                file!!
            )
        } catch (ex: IOException) {
            ex.printStackTrace()
            return
        }
        // "output" is the MediaStore.EXTRA_OUTPUT key, which tells the camera app to write the
        // full image to photoUri instead of returning a thumbnail.
        intent.putExtra("output", photoUri)
        startActivityForResult(intent, PHOTO_CODE)
    }

    @Throws(IOException::class)
    private fun createImageFile(): File? {
        var photo: File? = null
        var imageFileName = "JPG_"
        // The name is "JPG_", then the yyyyMMdd_HHss stamp, then "_". createTempFile then appends
        // unique digits and the ".jpg" suffix.
        imageFileName += SimpleDateFormat("yyyyMMdd_HHss").format(Date()) + "_"
        val storageDir = File(Environment.getExternalStorageDirectory(), MEDIA_DIRECTORY)

        // The folder under external storage is created on first use. If it neither exists as a
        // directory nor can be made, null is returned and mPath keeps its previous value.
        if (storageDir.isDirectory || storageDir.mkdirs()) {
            photo = File.createTempFile(imageFileName, ".jpg", storageDir)
            mPath = "file:" + photo!!.absolutePath
        }
        return photo
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is RESULT_OK, so cancelled camera or picker results are ignored.
        if (resultCode == -1) {
            when (requestCode) {
                PHOTO_CODE -> {
                    // The image is read back from mPath, the file the camera was told to write,
                    // and not from the returned intent.
                    val imgUri: Uri? = Uri.parse(mPath)
                    val path = imgUri!!.path
                    // decodeFile returns null if the file is missing or cannot be decoded. In that
                    // case nothing is shown or uploaded.
                    val bitmap = BitmapFactory.decodeFile(path)
                    if (bitmap != null) {
                        photo!!.setImageBitmap(bitmap)
                        val imageRaw = ImageRaw()
                        // The bitmap is sent as a JPEG data URI, and successImage receives the
                        // resulting URL.
                        imageRaw.image = "data:image/jpeg;base64," + Util.getStringImage(bitmap)
                        imageRaw.type = "image/jpeg"
                        // Without a connection the photo is still shown, but no upload happens and
                        // mUrl keeps its previous value.
                        if (InternetConnection.checkInternetConnection(this@CreateExpenseActivity)) {
                            presenter?.upImageExpenses(imageRaw)
                        } else {
                            val message = resources.getString(R.string.message_no_conexion)
                            showMessage(message)
                        }
                    }
                    return
                }
                RESULT_PICKER -> {
                    val imgUri: Uri? = Uri.parse(mPath)
                    val path = imgUri!!.path
                    val bitmap = BitmapFactory.decodeFile(path)
                    if (bitmap != null) {
                        photo!!.setImageBitmap(bitmap)
                        val imageRaw = ImageRaw()
                        imageRaw.image = "data:image/jpeg;base64," + Util.getStringImage(bitmap)
                        imageRaw.type = "image/jpeg"
                        if (InternetConnection.checkInternetConnection(this@CreateExpenseActivity)) {
                            presenter?.upImageExpenses(imageRaw)
                        } else {
                            val message = resources.getString(R.string.message_no_conexion)
                            showMessage(message)
                        }
                    }
                    return
                }
            }
        }
    }

    private fun hasPermissions(
        context: Context?,
        vararg permissions: String
    ): Boolean {

        // Returns true below Android M or when context is null. Otherwise it returns false at the
        // first permission that is not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null) {
            for (permission in permissions) {
                val granted = ActivityCompat.checkSelfPermission(context, permission)
                if (granted != 0) {
                    return false
                }

            }
        }
        return true

    }

    public override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Both request codes check only the first result and then re-enter initCamera. That
            // method checks both permissions again and either opens the camera or asks for the one
            // still missing.
            CAMERA_PERMISSION_REQUEST -> if (grantResults.size > 0 && grantResults[0] == 0) {
                initCamera()
            } else {

                val message = resources.getString(R.string.permission_denegate)
                showMessage(message)
            }
            REQUEST_WRITE_STORAGE -> if (grantResults.size > 0 && grantResults[0] == 0) {
                initCamera()
            } else {

                val message = resources.getString(R.string.permission_denegate)
                showMessage(message)
            }
        }
    }

    private fun activeCamera() {
        ActivityCompat.requestPermissions(
            this@CreateExpenseActivity, arrayOf(Manifest.permission.CAMERA), CAMERA_PERMISSION_REQUEST
        )
    }

    private fun initPresenter() {
        presenter = ExpensePresenter()
        presenter?.attachedView(this)
        // Both requests need the session token. The type list arrives in successTypeExpenses or
        // errorTypeExpenses, and the balance arrives in successListEmployees.
        presenter?.typeExpenses(user?.tokenDevice as String)
        presenter?.getListEmployees(user?.tokenDevice as String)
    }

    override fun showLoading() {
        rlayLoading.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        rlayLoading.visibility = View.GONE
    }

    override fun showMessage(message: String) {
        Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT)
            .show()
    }

    override fun errorTypeExpenses() {
        val message = this@CreateExpenseActivity.getString(R.string.error_load_expense)
        this@CreateExpenseActivity.showMessage(message)
        // Without the types there is nothing to choose, so the screen closes after the message.
        this@CreateExpenseActivity.onBackPressed()
    }

    override fun errorExpense() {
    }

    override fun errorDelete() {
    }

    override fun successTypeExpenses(obj: Any?) {
        if (obj != null) {
            // The adapter gets the names in list order, so a spinner position indexes straight
            // into typeExpenses.
            typeExpenses = obj as ArrayList<ExpensesEntity>
            val adapterBank = ArrayAdapter<String>(
                this@CreateExpenseActivity, android.R.layout.simple_spinner_dropdown_item,
                ArrayList()
            )
            for (e in typeExpenses) {
                adapterBank.add(e.name)
            }
            spnTypeExpenses.adapter = adapterBank
            spnTypeExpenses
                .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {

                    val typeExpense = typeExpenses[position]
                    idTypeExpenses = typeExpense.getId()
                        .toInt()
                }

                override fun onNothingSelected(parent: AdapterView<*>) {

                }
            }

        } else {
            // A null list is treated as there being no expense types, and the screen closes.
            val message = this@CreateExpenseActivity.getString(R.string.no_exist_type_expense)
            showMessage(message)
            onBackPressed()
        }
    }


    override fun successExpense(obj: Any?) {
        // Saving leaves the screen, and no list refresh happens here.
        onBackPressed()
    }

    override fun successImage(obj: Any?) {
        if (obj != null) {
            // Only the first element is read, as the image URL string. A null first element leaves
            // mUrl unchanged.
            val response = obj as ArrayList<*>
            if (response[0] != null) {
                mUrl = response[0] as String
            }
        }
    }


    override fun successListEmployees(obj: Any?, sale: Double) {
        val response = obj as EmployeesResponse
        // Example: sales of 500, expenses of 120 and incounts of 30 give total = 500 − 150 = 350.
        // That value is shown with its sign and used by validateFields as the ceiling.
        val incomesTotal = response.expenses + response.incounts
        total = (response.sales - incomesTotal).toFloat()
        tviTitleExpense.text = StringUtils.formatDecimalWithSign(total)
    }


    override fun deleteSuccess(obj: Any?) {
    }

    override fun errorImage() {

    }

    /**
     * Checks run in order and stop at the first failure, setting the error on that field. The
     * order is name, then operation number when the form spinner is not at position 0, then blank
     * amount, zero amount and amount above total.
     */
    private fun validateFields(): Boolean {
        if (eteName.text.isBlank()) {
            eteName.error = getString(R.string.enter_name_expense)
            return false
        }
        if (spnFormExpenses.selectedItemPosition != 0) {
            if (eteOperationNumber.text.isBlank()) {
                eteOperationNumber.error = getString(R.string.operation_number_expenses)
                return false
            }
        }
        if (eteAmount.text.isBlank()) {
            eteAmount.error = getString(R.string.amount_expenses)
            return false
        }
        if ((eteAmount.text.toString().toFloatOrNull() ?: 0f) == 0f) {
            eteAmount.error = getString(R.string.amount_greater_zero)
            return false
        }

        // Compares the entered amount, before any IGV, with total. With total at 350, entering 400
        // is rejected and 350 is accepted.
        if (eteAmount.text.toString().toFloat() > total) {
            eteAmount.error = getString(R.string.amount_greater_total)
            return false
        }
        return true
    }

}
