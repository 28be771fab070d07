/*
 * Shows one product passed in through the launching intent, and lets the user add it to a shopping
 * cart stored in the saved user session. onCreate reads the extras, then initUI builds the dialog
 * helper, attaches the presenter and wires the click handlers, and only then does loadData run,
 * because loadData relies on the presenter and the session user. loadData asks the presenter for
 * warehouse details and the price list, and the answers come back through the DetailProductView
 * callbacks. Those callbacks fill the warehouse rows and the price RecyclerView. The productList
 * field and user.productList refer to the same cart list, which is saved back to the session
 * whenever a product is added.
 */
package com.syravex.tumifood.app.ui.activity

import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.syravex.tumifood.persistences.MoneyEntity
import com.project.posandroid.data.entity.PriceEntity
import com.project.posandroid.data.entity.ProductEntity
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.entity.WarehouseEntity
import com.project.posandroid.data.rest.entity.response.DetailProductResponse
import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.R
import com.syravex.tumifood.app.ui.adapter.PriceListAdapter
import com.syravex.tumifood.app.ui.core.BaseToolbarActivity
import com.syravex.tumifood.presenter.DetailProductPresenter
import com.syravex.tumifood.utils.CustomDialog
import com.syravex.tumifood.view.DetailProductView

import java.util.ArrayList
import java.util.HashMap

class DetailProductActivity : BaseToolbarActivity(), CustomDialog.OnDialogListener, DetailProductView {

    private var detailProductPresenter: DetailProductPresenter? = null
    private var product: ProductEntity? = null
    private var priceListAdapter: PriceListAdapter? = null
    private var warehouses: List<WarehouseEntity>? = null
    private var dialog: Dialog? = null
    private var customDialog: CustomDialog? = null
    private var moneyList: ArrayList<MoneyEntity>? = null
    /**
     * Replaced in loadData by the session user's list, so a product added here goes straight into
     * the user's cart.
     */
    private var productList: MutableList<ProductEntity> = mutableListOf()
    private var user: UserEntity? = null
    /**
     * When true, the add-to-cart section is hidden. This suits launches where the cart is not
     * meant to be changed.
     */
    private var hideAddProduct = false
    private var mPath: String? = null

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        setContentView(R.layout.activity_detail_product)

        // Extras must be present, and DETAIL_PRODUCT must hold a ProductEntity; otherwise the
        // non-null cast throws. PRICE_LIST may be absent, and it is overwritten when the price
        // callback arrives.
        intent.extras!!.let { extras ->
            product = extras.getSerializable(DETAIL_PRODUCT) as ProductEntity
            moneyList = (extras.getSerializable("PRICE_LIST") as ArrayList<MoneyEntity>?)
            hideAddProduct = state?.getBoolean("HIDE_ADD_PRODUCT") ?: extras.getBoolean("HIDE_ADD_PRODUCT")
            // After removal, any later read of this intent gets the default false; a recreated
            // screen takes the flag from its saved state instead.
            intent.removeExtra("HIDE_ADD_PRODUCT")
        }

        // Order matters: initUI creates and attaches the presenter, and loadData calls it right
        // away.
        initUI()
        loadData()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("HIDE_ADD_PRODUCT", hideAddProduct)
    }

    private fun initUI() {
        initStatusBarTranslucent()
        customDialog = CustomDialog(this)
        detailProductPresenter = DetailProductPresenter()
        detailProductPresenter!!.attachedView(this)

        findViewById<LinearLayout>(R.id.llaBackRequest)!!.setOnClickListener {
            onBackPressed()
            finish()
        }
        findViewById<LinearLayout>(R.id.rlaCar)!!.setOnClickListener {
            nextData(ShoppingCarActivity::class.java, null, false)
        }
        findViewById<LinearLayout>(R.id.llaAddProduct)!!.setOnClickListener {
            // Only a stock of exactly 0f blocks adding; any other value, negative ones included,
            // goes on to the cart check.
            if (product!!.stock != 0f) {
                // False means a product with the same id is already in the cart. A different
                // message is shown in that case.
                if (addProductCar(product)) {
                    dialog = customDialog!!.createCustomDialog(
                        "",
                        getString(R.string.message_add_product_ok),
                        this,
                        -1,
                        true,
                        false
                    )
                    dialog!!.show()
                } else {
                    dialog = customDialog!!.createCustomDialog(
                        "",
                        getString(R.string.message_add_product_fail),
                        this,
                        -1,
                        true,
                        false
                    )
                    dialog!!.show()
                }
            } else {
                dialog = customDialog!!.createCustomDialog(
                    "",
                    getString(R.string.product_no_stock),
                    this,
                    -1,
                    true,
                    false
                )
                dialog!!.show()
            }
        }
    }

    /**
     * Scans the cart by id, so each product can appear only once. A new entry gets quantity 1 and
     * is saved to the session, then the cart badge is refreshed. The object added is the
     * activity's own product instance, so its quantity field changes too.
     */
    private fun addProductCar(tmpProduct: ProductEntity?): Boolean {
        productList.forEach { prod ->
            if (tmpProduct!!.id == prod.id) {
                return false
            }
        }
        tmpProduct!!.quantity = 1f
        productList.add(tmpProduct)
        // Reassigns the cart list to the user so that the session write at the next line includes
        // the new item.
        user!!.productList = productList
        PreferenceHelper().saveUserSession(this, user)
        loadSizeProductCar()
        return true
    }

    private fun loadData() {
        // The session user must exist: the token and cart reads below dereference it with !!.
        user = PreferenceHelper().getUserSession(this)

        // Both requests are started before the views are filled, and their results arrive later
        // through the view callbacks.
        detailProductPresenter!!.getDetailProduct(user!!.tokenDevice, product!!.id)
        detailProductPresenter!!.getPriceListNew(user!!.tokenDevice)
        // The cast requires the stored list to be mutable, since addProductCar appends to it.
        productList = user!!.productList as MutableList<ProductEntity>
        product?.let {
            findViewById<TextView>(R.id.eteCodeProduct).text = it.code
            findViewById<TextView>(R.id.eteAutoBarCodeProduct).text = it.autoBarcode
            findViewById<TextView>(R.id.eteNameProduct).text = it.name
            findViewById<TextView>(R.id.eteDetailProduct).text = it.description
            findViewById<TextView>(R.id.eteModelProduct).text = it.model
            findViewById<TextView>(R.id.eteBrandProduct).text = it.brandName
            findViewById<TextView>(R.id.eteTotalStock).text = it.stock.toString()

            enableEditFields(false)
            // Any flagAdmin value other than 1 hides both edit buttons.
            if (user!!.flagAdmin != 1) {
                findViewById<Button>(R.id.btnEditProduct).visibility = android.view.View.GONE
                findViewById<Button>(R.id.btnEditPriceList).visibility = android.view.View.GONE
            }
            if (hideAddProduct) {
                findViewById<LinearLayout>(R.id.llaAddProduct).visibility = android.view.View.GONE
            }
            // The save buttons are always hidden at load, whatever the user's role.
            findViewById<Button>(R.id.btnSaveProduct).visibility = android.view.View.GONE
            findViewById<Button>(R.id.btnSavePriceList).visibility = android.view.View.GONE

            // A null URL leaves the image view as the layout set it. An empty URL shows the app
            // logo at half opacity, and a non-empty one loads the remote image at full opacity.
            if (it.urlImage != null) {
                if (it.urlImage!!.isNotEmpty()) {
                    Glide.with(this).load(it.urlImage).into(findViewById<ImageView>(R.id.iviProduct))
                    findViewById<ImageView>(R.id.iviProduct).alpha = 1.0f
                } else {
                    Glide.with(this).load(R.mipmap.ic_logo_2).into(findViewById<ImageView>(R.id.iviProduct))
                    findViewById<ImageView>(R.id.iviProduct).alpha = 0.5f
                }
            }
        }
        loadSizeProductCar()
    }

    private fun enableEditFields(isEnable: Boolean) {
        findViewById<TextView>(R.id.eteCodeProduct).isEnabled = isEnable
        findViewById<TextView>(R.id.eteNameProduct).isEnabled = isEnable
        findViewById<TextView>(R.id.eteDetailProduct).isEnabled = isEnable
        findViewById<TextView>(R.id.eteModelProduct).isEnabled = isEnable
        findViewById<TextView>(R.id.eteUnityPriceProduct).isEnabled = isEnable
    }

    private fun loadSizeProductCar() {
        // The badge shows the count from the session user's list, which is the same list
        // addProductCar appends to.
        findViewById<TextView>(R.id.tviProductCar).text = user!!.productList.size.toString()
    }

    override fun onAcceptDialog(optionsMenuId: Int) {
        // Both dialog callbacks close whichever dialog the add handler created last, so dialog
        // must have been set before any dialog button is pressed.
        dialog!!.dismiss()
    }

    override fun onCancelDialog(optionsMenuId: Int) {
        dialog!!.dismiss()
    }

    override fun showLoading() {
        findViewById<RelativeLayout>(R.id.rlayLoading).visibility = android.view.View.VISIBLE
    }

    override fun hideLoading() {
        findViewById<RelativeLayout>(R.id.rlayLoading).visibility = android.view.View.GONE
    }

    override fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * The result must be a DetailProductResponse; any other type makes the cast throw.
     */
    override fun getDetailProductSuccessful(registerObject: Any) {
        val context: Context = this
        warehouses = (registerObject as DetailProductResponse).warehouses

        val mLayoutManager = LinearLayoutManager(context)
        if (findViewById<RecyclerView>(R.id.rviPriceList).layoutManager == null) {
            findViewById<RecyclerView>(R.id.rviPriceList).layoutManager = mLayoutManager
        }

        // Null warehouses throws on the !!, and an empty list adds nothing. Each successful call
        // adds rows to llaContentWarehouse without clearing it first.
        if (warehouses!!.size > 0) {
            warehouses?.forEach { entityWarehouse ->
                val listItem = android.view.LayoutInflater.from(context).inflate(R.layout.row_product_warehouse, null)
                val tviStore = listItem.findViewById<TextView>(R.id.tviStore)
                val tviStock = listItem.findViewById<TextView>(R.id.tviStock)
                val tviLocation = listItem.findViewById<TextView>(R.id.tviLocation)
                val tviCode = listItem.findViewById<TextView>(R.id.tviCode)

                tviStore.text = entityWarehouse.name
                tviStock.text = entityWarehouse.stock
                tviLocation.text = entityWarehouse.location
                tviCode.text = entityWarehouse.code
                findViewById<LinearLayout>(R.id.llaContentWarehouse).addView(listItem)
            }
        }
    }

    override fun getDetailProductUnsuccessful(registerObject: Any) {
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out)
    }

    override fun getPriceListNewSuccessful(registerObject: Any) {
        // This replaces any list that came in through the PRICE_LIST extra. A null result passes
        // the cast and falls through to the else branch.
        moneyList = registerObject as ArrayList<MoneyEntity>
        val context: Context = this
        val mLayoutManager = LinearLayoutManager(context)
        // With reverseLayout set, the last adapter item is drawn first.
        mLayoutManager.reverseLayout = true
        mLayoutManager.stackFromEnd = true

        if (moneyList != null) {
            findViewById<RecyclerView>(R.id.rviPriceList).layoutManager = mLayoutManager
            // Prices are keyed from the product that came in the intent, not from the detail
            // response. The money list is then handed to the adapter.
            val priceSet: HashMap<String, PriceEntity> = product!!.priceList
            priceListAdapter = PriceListAdapter(context, priceSet)
            priceListAdapter!!.setMoneyList(moneyList!!)
            priceListAdapter?.let {
                findViewById<RecyclerView>(R.id.rviPriceList).adapter = it
            }
        } else {
            System.out.print("No hay lista de precios para mostrar, verifique su conexi\u00f3n a Internet\n")
        }
    }

    override fun productWarehouseError(registerObject: Any) {}

    /**
     * Lets the presenter get an Android Context through the view interface.
     */
    override fun getContext(): Context = this

    override fun productWarehouseSuccess(registerObject: Any) {
    }

    companion object {
        /**
         * The extra key that launchers must use to pass the ProductEntity.
         */
        val DETAIL_PRODUCT = "PRODUCT_DETAIL"
        private const val PHOTO_CODE = 200
        private const val CAMERA_PERMISSION_REQUEST = 231
        private const val REQUEST_WRITE_STORAGE = 2
        private const val RESULT_PICKER = 345

        /**
         * Returns false at the first permission that is not granted. It returns true below API 23
         * or when context is null, and also when no permissions are passed. For example, if the
         * first of two permissions is denied, it returns false without checking the second.
         */
        private fun hasPermissions(context: Context?, vararg permissions: String): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null) {
                for (permission in permissions) {
                    if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false
                    }
                }
            }
            return true
        }
    }
}
