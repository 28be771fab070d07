/*
 * Runs the main dashboard of a point-of-sale app: a navigation drawer whose entries switch between
 * two stacked containers, one that always holds a single FoodFragment and one that takes every
 * other screen. Which container is visible is also saved as an AddFoodEntity flag (detailTable 0
 * for the food side, 2 for the content side, 3 to reopen the box list). showFoodFragment and
 * showContentFragment write that flag, and onResume reads it back. The user session from
 * PreferenceHelper is read again before most steps, and its nameTable is cleared whenever a new
 * screen replaces the current one. onCreate must build the layout in initUI before loadData runs,
 * because loadData works on the terms and promotion overlays from that layout.
 */
package com.syravex.tumifood.app.ui.activity

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.icu.util.Calendar
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import com.google.firebase.crash.FirebaseCrash
import com.project.posandroid.data.entity.AddFoodEntity
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.storage.PreferenceHelper
import com.projects.domain.SavePassword
import com.projects.domain.SavePromotion
import com.syravex.tumifood.R
import com.syravex.tumifood.IOnBackPressed
import com.syravex.tumifood.app.ui.core.BaseToolbarActivity
import com.syravex.tumifood.app.ui.fragment.AboutFragment
import com.syravex.tumifood.app.ui.fragment.AccountFragment
import com.syravex.tumifood.app.ui.fragment.AssistanceFragment
import com.syravex.tumifood.app.ui.fragment.BoxFragment
import com.syravex.tumifood.app.ui.fragment.CashCloseFragment
import com.syravex.tumifood.app.ui.fragment.ContactFragment
import com.syravex.tumifood.app.ui.fragment.CookFragment
import com.syravex.tumifood.app.ui.fragment.CustomerFragment
import com.syravex.tumifood.app.ui.fragment.ExpenseFragment
import com.syravex.tumifood.app.ui.fragment.FoodFragment
import com.syravex.tumifood.app.ui.fragment.IncomeFragment
import com.syravex.tumifood.app.ui.fragment.PrequadreFragment
import com.syravex.tumifood.app.ui.fragment.RetreatsFragment
import com.syravex.tumifood.app.ui.fragment.SalePOSFragment
import com.syravex.tumifood.app.ui.fragment.SettingsFragment
import com.syravex.tumifood.app.ui.fragment.TableFragment
import com.syravex.tumifood.presenter.DashboardPresenter
import com.syravex.tumifood.utils.Constant
import com.syravex.tumifood.utils.CustomDialog
import com.syravex.tumifood.utils.Util
import com.syravex.tumifood.view.DashboardView
import com.syravex.tumifood.view.OnDashboardListener

import io.realm.Realm

import kotlinx.android.synthetic.main.activity_dashboard.*

class DashboardActivity : BaseToolbarActivity(), OnDashboardListener {
    internal var realm: Realm? = null
    // The single FoodFragment placed in the food container by initAfterOpenCash; drawer entries
    // for the ordering flows reuse it through changeFlowType instead of replacing it.
    private var productFoodFragment: FoodFragment? = null

    // Saved settings that hold the terms-acceptance flag; loadData makes sure it is non-null
    // before loadTermsAndConditions dereferences it with !!.
    private var savePassword: SavePassword? = null

    // Cached session user, read again from PreferenceHelper in onResume and before each write, so
    // the copy that is saved reflects the latest stored session.
    internal var user: UserEntity? = null
    // Launch extras, or an empty Bundle when the intent carried none.
    private var bundle: Bundle? = null
    internal var dashboardPresenter: DashboardPresenter? = null
    // Request code passed to requestPermissions and matched in onRequestPermissionsResult; both
    // storage permissions share it.
    private val MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1001


    // Lazy because the drawer and toolbar exist only after setContentView; it is first used in
    // initUI after the layout is set, and using it earlier would pass null views.
    private val toggle by lazy {
        ActionBarDrawerToggle(this, findViewById(R.id.drawerLayout), toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
    }

    // Promotion view counter and window start, loaded and rewritten by loadMessagePromotion.
    private var savePromotion: SavePromotion? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clearing the stored AddFoodEntity first means the first onResume after creation finds
        // none and shows the food container.
        PreferenceHelper().saveAddFood(this, null)
        initUI()
        // Must follow initUI, because loadData reads views from the layout chosen there.
        loadData()
        try {
            // Updates the security provider through Google Play services when needed; both failure
            // exceptions are caught, so creation goes on without the update.
            ProviderInstaller.installIfNeeded(this)
        } catch (e: GooglePlayServicesRepairableException) {
        } catch (e: GooglePlayServicesNotAvailableException) {
        }
    }

    // termsAndConditions 0 means not yet accepted, so the overlay stays visible until the accept
    // handler stores 1; any other value hides it. The promotion check runs on every creation
    // either way.
    private fun loadData() {
        savePassword = PreferenceHelper().getPassword(this)
        if (savePassword == null) savePassword = SavePassword()
        if (savePassword!!.termsAndConditions == 0) {
            loadTermsAndConditions()
            incTermsAndConditions.visibility = View.VISIBLE
        } else {
            incTermsAndConditions.visibility = View.GONE
        }
        loadMessagePromotion()
    }

    override fun onResume() {
        super.onResume()
        user = PreferenceHelper().getUserSession(this@DashboardActivity)
        var addFood = PreferenceHelper().getAddFood(this@DashboardActivity)
        tviName.setText(StringBuilder().append(user?.name).append(" ")
                .append(user?.lastname).toString())

        // Routes on the stored container flag. 3 opens a fresh BoxFragment, 0 or 1 keeps the food
        // container, and 2 or any other value shows the content container with whatever fragment
        // it already holds. No stored entity counts as 0. For example, after Customers was opened,
        // showContentFragment stored 2, so coming back shows Customers again.
        if (addFood != null) {
            if (addFood.detailTable == 3) {
                var boxFragment = BoxFragment.newInstance()
                showContentFragment()
                if (boxFragment != null) {
                    // The table name is cleared before the box list is shown, as
                    // navigationItemSelected does for every content screen.
                    user = PreferenceHelper().getUserSession(this@DashboardActivity)
                    user?.nameTable = ""
                    PreferenceHelper().saveUserSession(this@DashboardActivity, user)
                    supportFragmentManager.beginTransaction()
                            .setCustomAnimations(android.R.anim.fade_in, 0)
                            .replace(R.id.contentFragment, boxFragment, "BoxFragment")
                            .commit()
                }
            } else if (addFood.detailTable < 2) {
                showFoodFragment()
            } else {
                showContentFragment()

            }
        } else {
            showFoodFragment()
        }

    }

    // Everything after setContentView depends on the chosen layout's views, including the lazy
    // toggle and the synthetic view references.
    private fun initUI() {
        verificatePermissions()
        FirebaseCrash.report(Throwable());
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        user = PreferenceHelper().getUserSession(this@DashboardActivity)
        // roleId 8 gets the alternate dashboard layout with navItem2 preselected; every other
        // user, or no session, gets the standard layout with the dining-room entry preselected.
        if (user?.roleId == Constant.ROLE_MOZO) {
            setContentView(R.layout.activity_dashboard_mozo)
            vavigationSelect(findViewById(R.id.navItem2), findViewById(R.id.tvinavItem2), findViewById(R.id.ivinavItem2), R.mipmap.ic_menu_amesa_select)
        } else {
            setContentView(R.layout.activity_dashboard)
            vavigationSelect(findViewById(R.id.navDiningRoom), findViewById(R.id.tviDiningRoomh), findViewById(R.id.iviDiningRoom), R.mipmap.ic_menu_adirecta_select)
        }
        // Attaches the toggle to the drawer; syncState then makes the toolbar icon match the
        // drawer's current open state.
        drawerLayout.setDrawerListener(toggle)
        toggle.syncState()

        // modulesPerUsers uses the user read above; initAfterOpenCash then fills the food
        // container before any drawer entry can switch its flow.
        modulesPerUsers()
        initAfterOpenCash()
        iviMenuClose.setOnClickListener({
            drawerLayout.closeDrawer(Gravity.START)
        })
        navView.findViewById<LinearLayout>(R.id.navSession).setOnClickListener({
            alertLogout()
        })

        navView.findViewById<LinearLayout>(R.id.navSetting).setOnClickListener({
            var settingFragment = SettingsFragment.newInstance()
            showContentFragment()
            supportFragmentManager.beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, 0)
                    .replace(R.id.contentFragment, settingFragment, "SettingsFragment")
                    .commit()
        })

        navView.findViewById<LinearLayout>(R.id.navAssistance).setOnClickListener({
            var assistanceFragment = AssistanceFragment.newInstance()
            showContentFragment()
            supportFragmentManager.beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, 0)
                    .replace(R.id.contentFragment, assistanceFragment, "AssistanceFragment")
                    .commit()
        })

        // Top-level entries share one pattern: collapse the cash-flow submenu and restore its plus
        // icon, switch the screen, highlight the entry, then clear submenu emphasis so only one
        // item looks selected.
        navSalePOS.setOnClickListener({
            llaContentCashFlow.visibility = View.GONE
            iviCashFlow.setImageResource(R.mipmap.ic_menu_mas)
            navigationItemSelected(R.id.navSalePOS)
            vavigationSelect(navSalePOS, tviModSalePos, iviModSalePos, R.mipmap.ic_menu_vpos_select)
            restartSelectSubMenu()
        })

        navDiningRoom.setOnClickListener({
            llaContentCashFlow.visibility = View.GONE
            iviCashFlow.setImageResource(R.mipmap.ic_menu_mas)
            navigationItemSelected(R.id.navDiningRoom)
            vavigationSelect(navDiningRoom, tviDiningRoomh, iviDiningRoom, R.mipmap.ic_menu_adirecta_select)
            restartSelectSubMenu()
        })
        // Opening the cash desk changes no highlight; it only closes the drawer and starts
        // openCashDialog.
        navOpenCash.setOnClickListener({
            llaContentCashFlow.visibility = View.GONE
            iviCashFlow.setImageResource(R.mipmap.ic_menu_mas)
            navigationItemSelected(R.id.navOpenCash)
        })
        navItem2.setOnClickListener({
            llaContentCashFlow.visibility = View.GONE
            iviCashFlow.setImageResource(R.mipmap.ic_menu_mas)
            navigationItemSelected(R.id.navItem2)
            vavigationSelect(navItem2, tvinavItem2, ivinavItem2, R.mipmap.ic_menu_amesa_select)
            restartSelectSubMenu()
        })

        // Unlike the entries around it, this one leaves the cash-flow submenu and the highlight
        // state untouched.
        navSaleFast.setOnClickListener({
            navigationItemSelected(R.id.navSaleFast)
        })
        navCookRoom.setOnClickListener({
            llaContentCashFlow.visibility = View.GONE
            iviCashFlow.setImageResource(R.mipmap.ic_menu_mas)
            navigationItemSelected(R.id.navCookRoom)
            vavigationSelect(navCookRoom, tvinavCookRoom, ivinavCookRoom, R.mipmap.ic_menu_vpos_select)
            restartSelectSubMenu()
        })
        navQuotation.setOnClickListener({
            llaContentCashFlow.visibility = View.GONE
            iviCashFlow.setImageResource(R.mipmap.ic_menu_mas)
            navigationItemSelected(R.id.navQuotation)
            vavigationSelect(navQuotation, tvinavQuotation, ivinavQuotation, R.mipmap.ic_menu_mesas_select)
            restartSelectSubMenu()
        })

        navBox.setOnClickListener({
            llaContentCashFlow.visibility = View.GONE
            iviCashFlow.setImageResource(R.mipmap.ic_menu_mas)
            navigationItemSelected(R.id.navBox)
            vavigationSelect(navBox, tvinavBox, ivinavBox, R.mipmap.ic_menu_listadoventas_select)
            restartSelectSubMenu()
        })
        navCustomer.setOnClickListener({
            llaContentCashFlow.visibility = View.GONE
            iviCashFlow.setImageResource(R.mipmap.ic_menu_mas)
            navigationItemSelected(R.id.navCustomer)
            vavigationSelect(navCustomer, tviModCustomers, iviModCustomers, R.mipmap.ic_menu_clientes_select)
            restartSelectSubMenu()
        })
        // Toggles the cash-flow submenu. Expanding it highlights its header and shows the minus
        // icon; collapsing it restores the plus icon and clears every highlight, including the
        // current top-level one.
        llaCashFlow.setOnClickListener({
            if (llaContentCashFlow.visibility == View.GONE) {
                llaContentCashFlow.visibility = View.VISIBLE
                vavigationSelect(llaOptionCashFlow, tviModCashFlow, iviModCashFlow, R.mipmap.ic_menu_fcaja_select)
                iviCashFlow.setImageResource(R.mipmap.ic_menu_menos)
            } else {
                llaContentCashFlow.visibility = View.GONE
                iviCashFlow.setImageResource(R.mipmap.ic_menu_mas)
                restartSelectMenu()
            }
        })
        // Submenu entries mark themselves by underlining and bolding their label instead of
        // changing their background.
        llaIncome.setOnClickListener({
            navigationItemSelected(R.id.llaIncome)
            selectSubMenu(tviIncome)
        })
        llaRetreats.setOnClickListener({
            navigationItemSelected(R.id.llaRetreats)
            selectSubMenu(tviRetreats)
        })
        llaPrequadre.setOnClickListener({
            navigationItemSelected(R.id.llaPrequadre)
            selectSubMenu(tviPrequadre)
        })

        llaAccount.setOnClickListener({
            navigationItemSelected(R.id.llaAccount)
            selectSubMenu(tviAccount)
        })

        navExpense.setOnClickListener({
            navigationItemSelected(R.id.navExpense)
            selectSubMenu(tviExpense)
        })

        navCashClose.setOnClickListener({
            navigationItemSelected(R.id.navCashClose)
            selectSubMenu(tviCashClose)
        })

        llaTumiUser.setOnClickListener({
            navigationItemSelected(R.id.llaTumiUser)
            vavigationSelect(llaTumiUser, tviTumiUser, iviTumiUser, R.mipmap.ic_menu_tusuario_select)
            restartSelectSubMenu()
        })

        llaSupport.setOnClickListener({
            navigationItemSelected(R.id.llaSupport)
            vavigationSelect(llaSupport, tviSupport, iviSupport, R.mipmap.ic_menu_soporte_select)
            restartSelectSubMenu()
        })

        // Chat is launched through nextData rather than placed in a container, so the stored
        // container flag does not change.
        iviChat.setOnClickListener({
            nextData(ChatActivity::class.java, null, true)
        })

    }

    // Keeps a single highlighted entry: every item is reset first, then this one gets the selected
    // shape, the selected text color and the given selected icon.
    private fun vavigationSelect(navItem: View, textViewItem: TextView, imageViewItem: ImageView, resBackground: Int) {
        restartSelectMenu()
        navItem.setBackgroundResource(R.drawable.shape_select_menu)
        textViewItem.setTextColor(resources.getColor(R.color.colorTextMenuSelect))
        imageViewItem.setImageResource(resBackground)
    }


    // Sets up the terms WebView with JavaScript, DOM storage, caching and zoom, then loads the
    // address taken from a string resource.
    private fun loadTermsAndConditions() {
        val seting = wviTermsAndConditions!!.getSettings()
        seting.setJavaScriptEnabled(true)
        seting.setAllowContentAccess(true)
        seting.setAppCacheEnabled(true)

        seting.setDomStorageEnabled(true)
        seting.setBuiltInZoomControls(true)
        seting.setSupportZoom(true)
        seting.setUseWideViewPort(true)
        seting.setLoadWithOverviewMode(true)
        wviTermsAndConditions.loadUrl(getString(R.string.url_terms_and_conditions));
        if (savePassword!!.termsAndConditions == 1) {
            cboAcceptTermsAndConditions.isChecked = true
        }
        // Accepting requires the checkbox. Only then is the overlay hidden and termsAndConditions
        // set to 1 and saved, which makes loadData skip the overlay on later launches; otherwise a
        // dialog asks the user to accept.
        tviAccept.setOnClickListener({
            if (cboAcceptTermsAndConditions.isChecked) {
                incTermsAndConditions.visibility = View.GONE
                savePassword!!.termsAndConditions = 1
                PreferenceHelper().savePassword(applicationContext, savePassword)
            } else {
                var builder = AlertDialog.Builder(this)
                builder.setMessage("Debe aceptar los terminos y condiciones")
                builder.setPositiveButton(R.string.ok) { _, _ -> }
                var dialog = builder.create()
                dialog.show()
            }
        })
    }

    // The promotion is shown until July, at most four times per week
    private fun loadMessagePromotion() {
        // A missing record starts from a fresh SavePromotion.
        savePromotion = PreferenceHelper().getPromotion(this)
        if (savePromotion == null) savePromotion = SavePromotion()
        val calendar = Calendar.getInstance()
        val currentDate = calendar.getTimeInMillis();
        // Calendar.MONTH is zero-based, so month + 1 <= 7 holds from January (0 + 1) through July
        // (6 + 1).
        val month = calendar.get(Calendar.MONTH)
        Log.i("mop", "" + (month + 1).toString())
        if (month + 1 <= 7) {
            // The window is 1000 * 60 * 60 * 24 * 7 = 604800000 ms, one week, which still fits in
            // an Int. When the saved start is older than that, the record is replaced by a fresh
            // one and saved.
            if (currentDate - savePromotion!!.time > (1000 * 60 * 60 * 24 * 7)) {
                savePromotion = SavePromotion()
                PreferenceHelper().savePromotion(this, savePromotion)
            }
            if (savePromotion!!.isView) {
                // Example: while countView is 0, 1, 2 or 3 the overlay shows and the count goes
                // up. On the fifth launch in the window countView is 4, so isView turns false and
                // the count goes back to 0. The overlay then stays hidden until a week has passed
                // since the first view.
                if (savePromotion!!.countView < 4) {
                    // The window starts at the first view of a cycle, not at the reset.
                    if (savePromotion!!.countView == 0) {
                        savePromotion!!.time = currentDate
                        PreferenceHelper().savePromotion(this, savePromotion)
                    }
                    incPromotion.visibility = View.VISIBLE
                    savePromotion!!.countView++
                } else {
                    savePromotion!!.isView = false
                    savePromotion!!.countView = 0
                    incPromotion.visibility = View.GONE
                }
                // Saves the raised count or the disabled state, so each launch counts once.
                PreferenceHelper().savePromotion(this, savePromotion)
            } else incPromotion.visibility = View.GONE
            // The dismiss handlers are set only inside the date range; outside it the overlay is
            // already hidden.
            tviClosePromotion.setOnClickListener {
                incPromotion.visibility = View.GONE
            }
            claContentPromotion.setOnClickListener {
                incPromotion.visibility = View.GONE
            }
            // Both renewal labels open the same address in an external browser through an
            // ACTION_VIEW intent.
            tviRenovation1.setOnClickListener{
                val browse = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/renovacion-clientes\n"))
                startActivity(browse)
            }
            tviRenovation2.setOnClickListener{
                val browse = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/renovacion-clientes\n"))
                startActivity(browse)
            }
        } else incPromotion.visibility = View.GONE
    }

    // Returns every top-level entry to the unselected look: transparent background, unselected
    // icon and white label. Any entry that vavigationSelect highlights needs a reset here, or its
    // highlight stays after another entry is chosen.
    private fun restartSelectMenu() {
        navSalePOS.setBackgroundColor(Color.TRANSPARENT)
        navDiningRoom.setBackgroundColor(Color.TRANSPARENT)
        navOpenCash.setBackgroundColor(Color.TRANSPARENT)
        navItem2.setBackgroundColor(Color.TRANSPARENT)
        navSaleFast.setBackgroundColor(Color.TRANSPARENT)
        navCookRoom.setBackgroundColor(Color.TRANSPARENT)
        navQuotation.setBackgroundColor(Color.TRANSPARENT)
        navCustomer.setBackgroundColor(Color.TRANSPARENT)
        navBox.setBackgroundColor(Color.TRANSPARENT)
        navExpense.setBackgroundColor(Color.TRANSPARENT)
        navCashClose.setBackgroundColor(Color.TRANSPARENT)
        llaIncome.setBackgroundColor(Color.TRANSPARENT)
        llaRetreats.setBackgroundColor(Color.TRANSPARENT)
        llaPrequadre.setBackgroundColor(Color.TRANSPARENT)
        llaAccount.setBackgroundColor(Color.TRANSPARENT)
        llaCashFlow.setBackgroundColor(Color.TRANSPARENT)
        llaOptionCashFlow.setBackgroundColor(Color.TRANSPARENT)
        llaTumiUser.setBackgroundColor(Color.TRANSPARENT)
        llaSupport.setBackgroundColor(Color.TRANSPARENT)
        iviModSalePos.setImageResource(R.mipmap.ic_menu_vpos_unselect)
        ivinavCookRoom.setImageResource(R.drawable.ic_cocina_icono_white)
        iviModOpenCash.setImageResource(R.mipmap.ic_menu_acaja_unselect)
        iviDiningRoom.setImageResource(R.mipmap.ic_menu_adirecta_unselect)
        ivinavItem2.setImageResource(R.mipmap.ic_menu_amesa_unselect)
        ivinavQuotation.setImageResource(R.mipmap.ic_menu_mesas_unselect)
        iviModCustomers.setImageResource(R.mipmap.ic_menu_clientes_unselect)
        ivinavBox.setImageResource(R.mipmap.ic_menu_listadoventas_unselect)
        iviModCashFlow.setImageResource(R.mipmap.ic_menu_fcaja_unselect)
        iviTumiUser.setImageResource(R.mipmap.ic_menu_tusuario_unselect)
        iviSupport.setImageResource(R.mipmap.ic_menu_soporte_unselect)
        tviModSalePos.setTextColor(resources.getColor(R.color.colorWhite))
        tvinavCookRoom.setTextColor(resources.getColor(R.color.colorWhite))
        tviModOpenCash.setTextColor(resources.getColor(R.color.colorWhite))
        tviModCashFlow.setTextColor(resources.getColor(R.color.colorWhite))
        tviDiningRoomh.setTextColor(resources.getColor(R.color.colorWhite))
        tvinavItem2.setTextColor(resources.getColor(R.color.colorWhite))
        tvinavQuotation.setTextColor(resources.getColor(R.color.colorWhite))
        tviModCustomers.setTextColor(resources.getColor(R.color.colorWhite))
        tvinavBox.setTextColor(resources.getColor(R.color.colorWhite))
        tviModCashFlow.setTextColor(resources.getColor(R.color.colorWhite))
        tviTumiUser.setTextColor(resources.getColor(R.color.colorWhite))
        tviSupport.setTextColor(resources.getColor(R.color.colorWhite))

    }

    // Rebuilds the label as a SpannableString with underline and bold spanning the whole text;
    // earlier selections are cleared first by restoring plain strings.
    private fun selectSubMenu(tviMenu: TextView) {
        restartSelectSubMenu()
        val content = SpannableString(tviMenu.text)
        content.setSpan(UnderlineSpan(), 0, content.length, 0)
        content.setSpan(StyleSpan(Typeface.BOLD), 0, content.length, 0)
        tviMenu.text = content
    }

    // Restores the six submenu labels from resources, which drops any spans. It is skipped when
    // the session user has roleId 8; with no session it still runs.
    private fun restartSelectSubMenu() {
        if (user == null || user!!.roleId != Constant.ROLE_MOZO) {
            tviIncome.text = getString(R.string.ingresos)
            tviRetreats.text = getString(R.string.retiros)
            tviAccount.text = getString(R.string.a_cuenta)
            tviExpense.text = getString(R.string.expense)
            tviPrequadre.text = getString(R.string.precuadres)
            tviCashClose.text = getString(R.string.cash_close_title)
        }
    }

    // Sets the FoodFragment's starting mode. DETAIL_TABLE 1 in the launch extras keeps the current
    // table name and passes the extras with mode 1. Otherwise the table name is cleared, and
    // roleId 8 starts in mode 1 while other users start in mode 0. These numbers match the
    // changeFlowType values the drawer uses: 0 for the dining room, 1 for navItem2, 2 for quick
    // sale.
    private fun initAfterOpenCash() {
        bundle = intent.extras
        if (bundle != null) {
            bundle!!.getInt("init_fragment", 0)
        } else {
            bundle = Bundle()
        }
        user = PreferenceHelper().getUserSession(this@DashboardActivity)
        if (bundle == null || bundle!!.getInt("DETAIL_TABLE", 0) != 1) {
            user?.nameTable = ""
        }
        PreferenceHelper().saveUserSession(this@DashboardActivity, user)
        if (bundle != null && bundle!!.getInt("DETAIL_TABLE", 0) == 1) {
            productFoodFragment = FoodFragment.newInstance(1, bundle!!)
        } else {
            if (user?.roleId == Constant.ROLE_MOZO) {
                productFoodFragment = FoodFragment.newInstance(1)
            } else {
                productFoodFragment = FoodFragment.newInstance(0)
            }
        }

        // Fills the food container with replace, so a recreated activity puts in a new instance
        // rather than adding a second one.
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, 0)
                .replace(R.id.foodFragment, productFoodFragment!!, "FoodFragment")
                .commit()
    }

    // Users with flagChef 1 lose the cash-flow menu entirely; any other value leaves it visible.
    private fun modulesPerUsers() {
        if (user?.flagChef == 1) {
            llaCashFlow.visibility = View.GONE
        }
    }

    // Asks for confirmation before logout; AlertLogoutClickListener handles the positive action, and
    // cancel only dismisses the dialog.
    private fun alertLogout() {
        var alertDialog = AlertDialog.Builder(this)
        alertDialog.setMessage(R.string.text_logout_sesion)
        alertDialog.setPositiveButton(R.string.ok, AlertLogoutClickListener(this))
        alertDialog.setNegativeButton(R.string.cancel) { _, _ -> }
        alertDialog.create().show()
    }

    // Asks for confirmation before leaving; OK finishes this activity and cancel dismisses the
    // dialog.
    private fun alertCloseApp() {
        var alertDialog = AlertDialog.Builder(this)
        alertDialog.setMessage("¿Desea salir de la aplicación?")
        alertDialog.setPositiveButton(R.string.ok) { dialog, id ->
            finish()
        }
        alertDialog.setNegativeButton(R.string.cancel) { _, _ -> }
        alertDialog.create().show()
    }

    // Maps a clicked view id to a screen. The ordering entries (dining room, navItem2, quick sale)
    // keep the existing FoodFragment, show its container, clear the table and switch its flow
    // type. Opening the cash desk shows a dialog. Every other entry creates a new fragment and tag
    // and shows the content container. An unknown id leaves fragment null and changes nothing.
    private fun navigationItemSelected(item: Int) {
        var fragment: Fragment? = null
        var fragmentTag = "FoodFragment"
        when (item) {
            R.id.navSalePOS -> {
                drawerLayout.closeDrawer(Gravity.START)
                fragment = SalePOSFragment.newInstance()
                fragmentTag = "SalePOSFragment"
                showContentFragment()
            }
            R.id.navDiningRoom -> {
                // Order matters: showFoodFragment stores an AddFoodEntity, then clearNameTable
                // sets it back to null, so the next onResume also lands on the food container.
                showFoodFragment()
                clearNameTable()
                productFoodFragment?.changeFlowType(0, true)
                drawerLayout.closeDrawer(Gravity.START)
            }
            R.id.navOpenCash -> {
                drawerLayout.closeDrawer(Gravity.START)
                openCashDialog()
            }
            R.id.navItem2 -> {
                showFoodFragment()
                clearNameTable()
                productFoodFragment?.changeFlowType(1, true)
                drawerLayout.closeDrawer(Gravity.START)
            }
            R.id.navSaleFast -> {
                showFoodFragment()
                clearNameTable()
                productFoodFragment?.changeFlowType(2, true)
                drawerLayout.closeDrawer(Gravity.START)
            }
            R.id.navCookRoom -> {
                fragment = CookFragment.newInstance()
                fragmentTag = "CookFragment"
                showContentFragment()
            }
            R.id.navQuotation -> {
                fragment = TableFragment.newInstance()
                fragmentTag = "QuotationFragment"
                showContentFragment()
            }
            R.id.navBox -> {
                fragment = BoxFragment.newInstance()
                fragmentTag = "BoxFragment"
                showContentFragment()
            }
            R.id.navCustomer -> {
                fragment = CustomerFragment.newInstance()
                fragmentTag = "CustomerFragment"
                showContentFragment()
            }
            R.id.llaIncome -> {
                fragment = IncomeFragment.newInstance()
                fragmentTag = "IncomeFragment"
                showContentFragment()
            }
            R.id.llaRetreats -> {
                fragment = RetreatsFragment.newInstance()
                fragmentTag = "RetreatsFragment"
                showContentFragment()
            }
            R.id.llaPrequadre -> {
                fragment = PrequadreFragment.newInstance()
                fragmentTag = "PrequadreFragment"
                showContentFragment()
            }
            R.id.llaAccount -> {
                fragment = AccountFragment.newInstance()
                fragmentTag = "AccountFragment"
                showContentFragment()
            }
            R.id.navExpense -> {
                fragment = ExpenseFragment.newInstance()
                fragmentTag = "ExpenseFragment"
                showContentFragment()
            }

            R.id.navCashClose -> {
                fragment = CashCloseFragment.newInstance()
                fragmentTag = "CashCloseFragment"
                showContentFragment()
            }
            R.id.llaTumiUser -> {
                fragment = AboutFragment.newInstance()
                fragmentTag = "AboutFragment"
                showContentFragment()
                drawerLayout.closeDrawer(Gravity.START)
            }
            R.id.llaSupport -> {
                fragment = ContactFragment.newInstance()
                fragmentTag = "ContactFragment"
                showContentFragment()
                drawerLayout.closeDrawer(Gravity.START)
            }

        }
        // Shared last step for content screens: the table name is cleared and saved, then the new
        // fragment replaces the content container under its tag. The default tag is never used,
        // because every branch that sets a fragment also sets a tag.
        if (fragment != null) {
            user = PreferenceHelper().getUserSession(this@DashboardActivity)
            user?.nameTable = ""
            PreferenceHelper().saveUserSession(this@DashboardActivity, user)
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, 0)
                .replace(R.id.contentFragment, fragment, fragmentTag)
                .commit()
        }
    }

    // A back press goes first to the fragment in the visible container; if that fragment
    // implements IOnBackPressed and returns false, it has handled the press and nothing else
    // happens.
    override fun onBackPressed() {
        var fragmentCurrent = supportFragmentManager.findFragmentById(R.id.contentFragment)
        // The food container wins whenever it is visible.
        if (foodFragment.visibility == View.VISIBLE) {
            fragmentCurrent = supportFragmentManager.findFragmentById(R.id.foodFragment)
        }

        if (fragmentCurrent is IOnBackPressed) {
            if (!(fragmentCurrent as IOnBackPressed).onBackPressed()) {
                return
            }
        }
        // Next, an open drawer is closed. Otherwise a session flagged isAddFood has the flag
        // cleared and saved and then finishes without asking, while any other session gets the
        // exit dialog. With no session the press is ignored.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START)
        } else {
            user = PreferenceHelper().getUserSession(this@DashboardActivity)
            if (user != null) {
                if (user?.isAddFood!!) {
                    user?.isAddFood = false
                    PreferenceHelper().saveUserSession(this@DashboardActivity, user)
                    finish()
                } else {
                    alertCloseApp()
                }
            }
        }

    }

    // These OnDashboardListener callbacks only change drawer state and overlay visibility; they
    // save nothing.
    override fun openDrawer() {
        drawerLayout.openDrawer(Gravity.LEFT)
    }

    override fun showLoading() {
        rlayLoading.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        rlayLoading.visibility = View.GONE
    }

    // Reopens the terms overlay without reloading its page or touching the stored acceptance flag.
    override fun openTermsAndConditions() {
        loadTermsAndConditions()
        incTermsAndConditions.visibility = View.VISIBLE
    }

    override fun closeDrawer() {
        drawerLayout.closeDrawer(Gravity.START)
    }

    // Reads the session, attaches a DashboardViewImpl, the view whose callbacks report the
    // cash-desk result, to a new DashboardPresenter, then passes control to Util.logout with an
    // OpenCashLogoutListener.
    private fun openCashDialog() {
        user = PreferenceHelper().getUserSession(this@DashboardActivity)
        dashboardPresenter = DashboardPresenter()
        dashboardPresenter?.attachedView(DashboardViewImpl())
        Util.logout(this@DashboardActivity, OpenCashLogoutListener(this@DashboardActivity))
    }

    // Drops the stored AddFoodEntity and blanks the session's table name, saving both.
    fun clearNameTable() {
        PreferenceHelper().saveAddFood(this@DashboardActivity, null)
        user = PreferenceHelper().getUserSession(this@DashboardActivity)
        user?.nameTable = ""
        PreferenceHelper().saveUserSession(this@DashboardActivity, user)
    }


    // Shows the result of opening the cash desk in a CustomDialog; only success records the open
    // state through saveOpenCashState.
    inner class DashboardViewImpl : DashboardView {
        var customDialog: CustomDialog = CustomDialog(DashboardDialogListener())

        override fun sendCashDeskOpenSuccessful(any: Any?) {
            PreferenceHelper().saveOpenCashState(this@DashboardActivity, true)
            customDialog.createCustomDialog("",
                    "Se aperturó la caja exitosamente.",
                    this@DashboardActivity, -1, true, false).show()
        }

        override fun sendCashDeskOpenFailure(any: Any?) {
            customDialog.createCustomDialog("",
                    "Ocurrió un error al aperturar la caja. Por favor inténtelo nuevamente.",
                    this@DashboardActivity, -1, true, false).show()
        }
    }


    // Shows the food container and makes sure an AddFoodEntity is stored. An existing one is kept
    // as it is; a missing one is created with detailTable 0, which onResume reads as the food
    // side.
    fun showFoodFragment() {
        System.out.print("showFoodFragment")
        foodFragment.visibility = View.VISIBLE
        contentFragment.visibility = View.GONE

        var addFood = PreferenceHelper().getAddFood(this@DashboardActivity)
        if (addFood == null) {
            addFood = AddFoodEntity()
            addFood!!.detailTable = 0
        }
        PreferenceHelper().saveAddFood(this@DashboardActivity, addFood)
    }

    // Shows the content container and overwrites the stored AddFoodEntity with a new one whose
    // detailTable is 2, dropping any fields the old one carried. onResume reads 2 as keeping the
    // current content screen.
    fun showContentFragment() {
        System.out.print("showContentFragment")
        foodFragment.visibility = View.GONE
        contentFragment.visibility = View.VISIBLE
        val addFoodEntity = AddFoodEntity()
        addFoodEntity.detailTable = 2
        PreferenceHelper().saveAddFood(this@DashboardActivity, addFoodEntity)

    }


    // Handles only the request code sent by verificatePermissions.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE -> {
                if (grantResults.isNotEmpty()) {
                    val grantResultWrite = grantResults[0]
                }
                return
            }
        }
    }


    // shouldShowRequestPermissionRationale is generally true only after the user denied a
    // permission without choosing not to be asked again. Both must be true to skip the request, so
    // a fresh install or a single denied permission brings up the request for both.
    fun verificatePermissions() {
        val shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this@DashboardActivity, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                ActivityCompat.shouldShowRequestPermissionRationale(this@DashboardActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // Request storage permissions unless a rationale should be shown for both
        if (!shouldProvideRationale) {
            ActivityCompat.requestPermissions(this@DashboardActivity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE)
        }
    }
}
