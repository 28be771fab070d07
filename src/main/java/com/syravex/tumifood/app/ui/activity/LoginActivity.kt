/*
 * Signs a user in, then loads the data the app needs before it moves to the dashboard. A stored
 * session skips the form and goes straight to the dashboard. Otherwise the form is checked, the
 * entered credentials are optionally remembered, and the presenter is asked to log in. On success
 * the user and printers are saved and a logo is downloaded and saved. After that, each success
 * callback starts the next presenter request in turn: series, categories, company, foods. If any
 * of those four fails, a message is shown and the stored session is cleared, while the logo steps
 * go on to the series request either way. A layout listener animates the logo and the form around
 * the soft keyboard.
 */
package com.syravex.tumifood.app.ui.activity

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.view.animation.DecelerateInterpolator
import android.widget.RelativeLayout
import android.widget.Toast

import com.project.posandroid.data.entity.Printer
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.storage.PreferenceHelper
import com.projects.domain.SavePassword
import com.syravex.tumifood.R
import com.syravex.tumifood.app.ui.core.BaseToolbarActivity
import com.syravex.tumifood.presenter.LoginPresenter
import com.syravex.tumifood.utils.CustomDialog
import com.syravex.tumifood.utils.DownloadImage
import com.syravex.tumifood.utils.InternetConnection
import com.syravex.tumifood.utils.SaveImage
import com.syravex.tumifood.view.LoginView
import kotlinx.android.synthetic.main.activity_login_new.*

class LoginActivity: BaseToolbarActivity(), LoginView, DownloadImage.OnDownloadImageListener,
        SaveImage.OnSaveImageListener {

    // Created and attached in loadData and detached in onDestroy; every presenter call uses a safe
    // call, so any call made before loadData does nothing.
    private var loginPresenter: LoginPresenter? = null

    // Filled by validateForm with the trimmed user field and then passed to login; an empty value
    // never reaches the presenter because validateForm returns false first.
    private var userSession: String? = null

    private var password: String? = null

    // Remembered credentials read from preferences in loadData and rewritten on each login
    // attempt; loginSuccess later sets its terms flag.
    private var savePassword: SavePassword? = null

    // True while the password is shown as plain text; each tap on viewVisible flips it.
    private var viewPassword: Boolean = false

    // Set by loginSuccess; the series, category, company and food handlers read the token and ids
    // from here.
    private var user: UserEntity? = null

    private val onGlobalLayoutListener = OnGlobalLayoutListener()

    private val downloadImage = DownloadImage()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initUI and loadData, because both use the synthetic view
        // properties.
        setContentView(R.layout.activity_login_new)
        initUI()
        loadData()
        // Runs after the form is set up, so even with a stored session the screen is built before
        // it moves to the dashboard.
        validateSession()
    }

    // Any stored session sends the user to the dashboard without showing the form.
    private fun validateSession() {
        val preferenceHelper = PreferenceHelper()
        val user = preferenceHelper.getUserSession(this)
        if (user != null) {
            nextData(DashboardActivity::class.java, null, false)
        }
    }

    private fun initUI() {
        rlaContentLogin.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)

        viewVisible.setOnClickListener {
            if (viewPassword) {
                etePassword.inputType = InputType.TYPE_CLASS_TEXT or
                        InputType.TYPE_TEXT_VARIATION_PASSWORD
                viewPassword = false
            } else {
                etePassword.inputType = InputType.TYPE_CLASS_TEXT
                viewPassword = true
            }
            // Puts the cursor back at the end of the text after the inputType change.
            etePassword.setSelection(etePassword.length())
        }

        butEnter.setOnClickListener {
            // Hides the soft keyboard from whichever view has focus; with no focused view there is
            // nothing to hide.
            val view: View? = this@LoginActivity.currentFocus
            if (view != null) {
                val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE)
                        as InputMethodManager
                inputManager.hideSoftInputFromWindow(view.windowToken, 0)
            }
            if(validateForm()){
                if (InternetConnection.checkInternetConnection(this)){
                    // savePassword is set right after this request, within the same click.
                    loginPresenter?.login(userSession, password, 1, "1.0.0.11", "6")
                    if (savePassword == null){
                        savePassword = SavePassword()
                    }
                    // When the box is unchecked, the stored email and password become empty
                    // strings, and loadData then treats an empty email as unchecked.
                    if (cboRecoveryPassword.isChecked){
                        savePassword!!.email = eteUser.text.toString()
                        savePassword!!.password = etePassword.text.toString()
                    } else {
                        savePassword!!.email = ""
                        savePassword!!.password = ""
                    }
                    PreferenceHelper().savePassword(this, savePassword)
                } else{
                    Toast.makeText(this,"No hay conección a Internet", Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Shares a plain-text link to the app's store page, built from its package name.
        iviShare.setOnClickListener {
            val receipt = "https://play.google.com/store/apps/details?id=" + packageName
            shareTextUrl(receipt)
        }
        tviVersion.text = "v1.0.0.11"
    }

    private fun loadData() {
        loginPresenter = LoginPresenter()
        loginPresenter?.attachedView(this)
        // Refills the form from the remembered credentials; the box is ticked only when the
        // remembered email is not empty.
        savePassword = PreferenceHelper().getPassword(this)
        if (savePassword != null){
            eteUser.setText(savePassword!!.email)
            etePassword.setText(savePassword!!.password)
            if (savePassword!!.email != "") cboRecoveryPassword.isChecked = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the view attached in loadData.
        loginPresenter?.detachView()

    }

    // Fades and enlarges the logo and moves the form up while the soft keyboard is shown
    private inner class OnGlobalLayoutListener  : ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Fraction of the root view height below which the visible frame's bottom counts as
         * keyboard open; with a 2000 px root, a bottom below 1700 px means open.
         */
        private val KEYBOARD_KEY_COEF = 0.85f
        private val DURATION_ANIMATION = 200
        private val SCALE_ANIMATION_LOGO = 1.3f
        /**
         * In dp; multiplied by density to give pixels for the form's y position.
         */
        private val ICON_CONTAINER_HEIGHT = 130


        override fun onGlobalLayout() {
            val r = Rect()
            val rect = Rect()

            // r is the container's visible area on screen; rect is the part of the window not
            // covered by system windows such as the keyboard.
            this@LoginActivity.rlaContentLogin.getGlobalVisibleRect(r)
            this@LoginActivity.rlaContentLogin.getWindowVisibleDisplayFrame(rect)

            val top = rect.top
            val height = this@LoginActivity.rlaContentLogin.rootView.height

            val displayMetrics = this@LoginActivity.resources.displayMetrics

            // The visible frame shrinks below this fraction of the root height when the keyboard is open
            val keyboardOpen = rect.bottom < height * KEYBOARD_KEY_COEF
            val interpolator = DecelerateInterpolator()
            if (keyboardOpen) {
                // The alpha check keeps the animation from restarting on every layout pass while
                // the keyboard stays open, and the block runs only when the keyboard overlaps the
                // container.
                if (r.bottom > rect.bottom && llaContentLogo.alpha != 0f) {
                    llaContentLogo.animate().alpha(0f)
                            .setDuration(DURATION_ANIMATION.toLong())
                            .setInterpolator(interpolator).start()

                    // Integer halves: with rect.bottom 1100 and r.bottom 1800 this is 550 - 900 =
                    // -350, which moves the form up.
                    val movement = (rect.bottom / 2 - r.bottom / 2).toFloat()

                    // With density 3 and top 60, y = 390 + 60 - 350 = 100 px.
                    rlaContent.animate().y((ICON_CONTAINER_HEIGHT * displayMetrics.density) + top + movement)
                            .setInterpolator(interpolator)
                            .setDuration(DURATION_ANIMATION.toLong()).start()

                    llaContentLogo.animate().scaleX(SCALE_ANIMATION_LOGO).scaleY(SCALE_ANIMATION_LOGO)
                            .setDuration(DURATION_ANIMATION.toLong())
                            .setInterpolator(interpolator).start()
                }
            } else if (llaContentLogo.alpha == 0f) {
                // Reverses the open state once, while the logo is still hidden, using the default
                // duration and interpolator.
                llaContentLogo.animate().alpha(1f).start()

                rlaContent.animate().y((ICON_CONTAINER_HEIGHT * displayMetrics.density) + top).start()

                llaContentLogo.animate().scaleX(1f).scaleY(1f).start()
            }
        }
    }

    private fun shareTextUrl(receipt: String) {
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET)
        share.putExtra(Intent.EXTRA_SUBJECT, "TumiFood")
        share.putExtra(Intent.EXTRA_TEXT, receipt)
        // The chooser lets the user pick the target app each time.
        startActivity(Intent.createChooser(share, "TumiFood"))
    }

    private fun validateForm(): Boolean {
        // Trimming characters up to space removes spaces and control characters at both ends, so
        // input made only of whitespace counts as empty.
        userSession = eteUser.text.toString().trim { it <= ' ' }
        password = etePassword.text.toString().trim { it <= ' ' }
        // The user field is checked first, so only one error shows at a time.
        if (userSession!!.isEmpty()) {
            eteUser.error = getString(R.string.username)
            return false
        }
        if (password!!.isEmpty()) {
            etePassword.error = getString(R.string.password)
            return false
        }
        return true
    }

    override fun showLoading() {
        (rlayLoading as RelativeLayout).visibility = View.VISIBLE
    }

    override fun hideLoading() {
        (rlayLoading as RelativeLayout).visibility = View.GONE
    }

    override fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun showMessageUpdateAppp(message: String) {
        // Declared before it is assigned so that the cancel callback can dismiss the dialog it
        // belongs to.
        var cusDialog: Dialog? = null
        cusDialog = CustomDialog(object : CustomDialog.OnDialogListener{
            override fun onAcceptDialog(index: Int) {
                val packageName = packageName
                try {
                    // Opens the store app; if no activity handles the market scheme, it falls back
                    // to the store web page.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)))
                } catch (anfe: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)))
                }
            }

            override fun onCancelDialog(index: Int) {
                cusDialog?.dismiss()
            }
        }).createCustomDialog("", message, this, 0, true, "Actualizar", true).apply { setCancelable(false) }
        // The dialog cannot be cancelled by back or by a touch outside it, so only the cancel
        // callback closes it.
        cusDialog.show()
    }

    override fun loginSuccess(user: UserEntity) {
        this.user = user
        val printers = mutableListOf<Printer>()
        // Printers that have an area are appended to areaPrinters, which keeps any entries it
        // already had.
        user.printers.forEach {
            if(it.areaId != null){
                user.areaPrinters.add(it)
            }
        }
        // If several configs match, the last one wins, because each match overwrites roleId.
        user.rolesConfigs.forEach {
            if (it.appsId == 4){
                user.roleId = it.rolesId
            }
        }
        PreferenceHelper().saveOpenCashState(this, user.isCashDeskOpen)
        // Saved before the logo download, so the image callbacks can read this session back from
        // preferences.
        PreferenceHelper().saveUserSession(this, user)

        if(!user.printers.isEmpty()) PreferenceHelper().savePrinters(this, user.printers)

        // 0 when the terms were never accepted, else 1; the !! relies on savePassword having been
        // set by the login click.
        savePassword!!.termsAndConditions = if (user.dateAcceptedTermsConditions == null) 0 else 1
        PreferenceHelper().savePassword(this, savePassword)
        // Both its success and error callbacks lead on to the series request.
        downloadImage.downloadImage(user.urlImageGray, rlayLoading, this,-1)
        Log.i("URL - IMAGE", user.urlImageGray ?: "")
    }

    override fun onDownloadImageError(index: Int) {
        // Reads the session that loginSuccess saved, not the user field.
        val user = PreferenceHelper().getUserSession(this)
        loginPresenter?.getSeriesSalesDocument((user.tokenDevice), user.comSubsidiariesId, user.salTerminalsId, this)
    }

    override fun onDownloadImageSuccess(index: Int, bitmap: Bitmap?) {
        Log.i("DW - ", "onDownloadImageSuccess")
        // Passes this activity as listener, so the result arrives in successSaveImage or
        // errorSaveImage.
        SaveImage().saveImage(this, bitmap, "tumi_stylish_logo", rlayLoading, this)
    }

    override fun successSaveImage(path: String?) {
        val user = PreferenceHelper().getUserSession(this)
        // Stores the saved file's path on the session before going on to the series request.
        user.pathLogo = path
        PreferenceHelper().saveUserSession(this, user)
        loginPresenter?.getSeriesSalesDocument((user.tokenDevice), user.comSubsidiariesId, user.salTerminalsId, this)
    }

    override fun errorSaveImage() {
        val user = PreferenceHelper().getUserSession(this)
        loginPresenter?.getSeriesSalesDocument(user.tokenDevice, user.comSubsidiariesId, user.salTerminalsId, this)
    }

    override fun seriesSuccess() {
        // Each success handler requests the next step: series, then categories, then company, then
        // foods.
        loginPresenter?.listCategory(user?.tokenDevice,this)
    }

    override fun companySuccess() {
        loginPresenter?.listFoods(user?.tokenDevice.toString(),this)
    }

    override fun categorySuccess() {
        val comoCompaniesId = user?.cmsCompaniesId
        // Without a company id the chain stops here and no company request is made.
        comoCompaniesId?.let { loginPresenter?.company(user?.tokenDevice ?: null, it, this) }
    }

    override fun foodSuccess() {
        // Navigation needs updatedAt on the logged-in user; without it the activity stays on the
        // login screen.
        if (user?.updatedAt != null) {
            nextData(DashboardActivity::class.java, null, false)
        }
    }

    override fun errorFood() {
        val message = getString(R.string.error_foods)
        showMessage(message)
        // Each error handler shows its own message and removes the stored session.
        clearSession()
    }

    override fun errorSeries() {
        val message = getString(R.string.error_series)
        showMessage(message)
        clearSession()
    }

    override fun errorCategory() {
        val message = getString(R.string.error_category)
        showMessage(message)
        clearSession()
    }

    override fun errorCompany() {
        val message = getString(R.string.error_company)
        showMessage(message)
        clearSession()
    }

    private fun clearSession(){
        PreferenceHelper().clearSession(this)
    }
}
