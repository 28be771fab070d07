/*
 * Shows one product taken from the launching intent and lets an admin user edit its code, name,
 * description and price in place. onCreate waits for the Util.logout callback, then builds the
 * presenter and wires the views. initUI asks the presenter for the product detail, and the result
 * comes back through foodSuccess, which fills the views in loadData. Edit mode swaps each TextView
 * for an EditText. Save copies the typed values back to the text views and sends an update, whose
 * result returns through updateSuccess or updateError.
 */
package com.syravex.tumifood.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.project.posandroid.data.entity.PriceEntity
import com.project.posandroid.data.entity.ProductEntity
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.R
import com.syravex.tumifood.app.ui.core.BaseToolbarActivity
import com.syravex.tumifood.presenter.FoodPresenter
import com.syravex.tumifood.utils.StringUtils
import com.syravex.tumifood.utils.Util
import com.syravex.tumifood.view.FoodView
import com.syravex.tumifood.view.LogoutView

class DetailFoodWithoutSessionActivity : BaseToolbarActivity(), FoodView {

    /**
     * Created only in initPresenter; the safe calls on it skip requests made before then.
     */
    private var presenter: FoodPresenter? = null

    /**
     * Session user read in initUI; its flagAdmin and tokenDevice drive edit rights and every
     * presenter request.
     */
    private var user: UserEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_food_without_session)

        // Both setup steps run only inside logoutSuccessful, and initPresenter comes first so that
        // initUI's request finds a presenter.
        Util.logout(this, object : LogoutView {
            override fun logoutSuccessful() {
                initPresenter()
                initUI()
            }
        })
    }

    private fun initUI() {
        val intent: Intent = getIntent()
        // The "product" extra must be present and be a ProductEntity, or this line throws.
        val product: ProductEntity = intent.getExtras()!!.getSerializable("product") as ProductEntity

        user = PreferenceHelper().getUserSession(this)
        // Requires a stored session with a non-null tokenDevice. The reply arrives later in
        // foodSuccess, which overwrites the views filled there.
        presenter?.getProductForDetail(product, user!!.tokenDevice!!)

        val tviEditProduct: TextView = findViewById(R.id.tviEditProduct)
        val tviSaveProduct: TextView = findViewById(com.syravex.tumifood.R.id.tviSaveProduct)

        val tviCodeProduct: TextView = findViewById(com.syravex.tumistylish.R.id.tviCodeProduct)
        val tviNameProduct: TextView = findViewById(com.syravex.tumistylish.R.id.tviNameProduct)
        val tviDetailProduct: TextView = findViewById(com.syravex.tumistylish.R.id.tviDetailProduct)
        val tviPriceProduct: TextView = findViewById(com.syravex.tumistylish.R.id.tviPriceProduct)

        val eteCodeProduct: EditText = findViewById(com.syravex.tumistylish.R.id.eteCodeProduct)
        val eteNameProduct: EditText = findViewById(com.syravex.tumistylish.R.id.eteNameProduct)
        val eteDetailProduct: EditText = findViewById(com.syravex.tumistylish.R.id.eteDetailProduct)
        val etePriceProduct: EditText = findViewById(com.syravex.tumistylish.R.id.etePriceProduct)

        // The edit button stays visible only when flagAdmin is exactly 1. Every other value, or a
        // null user, hides it.
        if (user?.flagAdmin == 1)
        else
            tviEditProduct.visibility = View.GONE

        tviSaveProduct.visibility = View.GONE

        tviEditProduct.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                tviSaveProduct.visibility = View.VISIBLE
                tviEditProduct.visibility = View.GONE

                eteCodeProduct.setText(tviCodeProduct.text)
                eteNameProduct.setText(tviNameProduct.text)
                eteDetailProduct.setText(tviDetailProduct.text)
                // Drops the "S/" prefix of the shown price text. The rest goes into the field, and
                // it must parse as a Float when saved.
                etePriceProduct.setText(tviPriceProduct.text.subSequence(2, tviPriceProduct.text.length).toString())

                tviCodeProduct.visibility = View.GONE
                tviNameProduct.visibility = View.GONE
                tviDetailProduct.visibility = View.GONE
                tviPriceProduct.visibility = View.GONE

                eteCodeProduct.visibility = View.VISIBLE
                eteNameProduct.visibility = View.VISIBLE
                eteDetailProduct.visibility = View.VISIBLE
                etePriceProduct.visibility = View.VISIBLE
            }
        })

        tviSaveProduct.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val price = etePriceProduct.text.toString().toFloatOrNull()
                if (price == null) {
                    showMessage(getString(R.string.message_error_update))
                    return
                }
                tviSaveProduct.visibility = View.GONE
                tviEditProduct.visibility = View.VISIBLE

                // Only id and the four edited values are set on this object before it is sent.
                var producto: ProductEntity? = ProductEntity()
                producto!!.id = product.id
                producto.code = eteCodeProduct.text.toString().toUpperCase()
                producto.name = eteNameProduct.text.toString().toUpperCase()
                producto.description = eteDetailProduct.text.toString().toUpperCase()
                // The price field was checked above to parse as a Float.
                producto.price = price

                // The text views are updated locally from the fields, in upper case, before the
                // server answers.
                tviCodeProduct.text = eteCodeProduct.text.toString().toUpperCase()
                tviNameProduct.text = eteNameProduct.text.toString().toUpperCase()
                tviDetailProduct.text = eteDetailProduct.text.toString().toUpperCase()
                tviPriceProduct.text =
                    StringUtils.formatDecimalWithSign(etePriceProduct.text.toString().toFloat())

                // The outcome is reported through updateSuccess or updateError.
                presenter?.updateProductDetail(producto, user!!.tokenDevice!!)

                tviCodeProduct.visibility = View.VISIBLE
                tviNameProduct.visibility = View.VISIBLE
                tviDetailProduct.visibility = View.VISIBLE
                tviPriceProduct.visibility = View.VISIBLE

                eteCodeProduct.visibility = View.GONE
                eteNameProduct.visibility = View.GONE
                eteDetailProduct.visibility = View.GONE
                etePriceProduct.visibility = View.GONE
            }
        })

        val llaBack: LinearLayout = findViewById(R.id.llaBack)
        llaBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressed()
            }
        })
    }

    private fun loadData(product: ProductEntity?) {
        val tviToolbarTitle: TextView = findViewById(R.id.tviToolbarTitle)
        tviToolbarTitle.text = product?.name

        val tviCodeProduct: TextView = findViewById(R.id.tviCodeProduct)
        // Html.fromHtml renders any markup contained in the code.
        tviCodeProduct.text = Html.fromHtml(product?.code)

        val tviCategoryProduct: TextView = findViewById(R.id.tviCategoryProduct)
        tviCategoryProduct.text = Html.fromHtml("<b>Categoría: </b>" + product?.categoryName)

        val tviNameProduct: TextView = findViewById(R.id.tviNameProduct)
        tviNameProduct.text = product?.name

        val tviDetailProduct: TextView = findViewById(R.id.tviDetailProduct)
        tviDetailProduct.text = product?.description

        val tviPriceProduct: TextView = findViewById(R.id.tviPriceProduct)
        // Gives a null product a null price text. A non-null product shows its base price.
        tviPriceProduct.text = product?.let { StringUtils.formatDecimalWithSign(it.price) }

        // Each entry in priceList overwrites the price text, so the entry the map iterates last is
        // the one shown.
        product?.priceList?.let { it ->
            (it.asIterable()).forEach { it ->
                val precio: PriceEntity = product?.priceList!![it.key]!!
                tviPriceProduct.text = StringUtils.formatDecimalWithSign(precio.price)
            }
        }


        // All edit fields start hidden, so the screen opens in read mode.
        val eteCodeProduct: EditText = findViewById(R.id.eteCodeProduct)
        eteCodeProduct.visibility = View.GONE

        val eteNameProduct: EditText = findViewById(R.id.eteNameProduct)
        eteNameProduct.visibility = View.GONE

        val eteDetailProduct: EditText = findViewById(R.id.eteDetailProduct)
        eteDetailProduct.visibility = View.GONE

        val etePriceProduct: EditText = findViewById(R.id.etePriceProduct)
        etePriceProduct.visibility = View.GONE

        // A product with no image URL shows the app logo at half opacity. Real product images are
        // shown fully opaque.
        if (product?.urlImage != null) {
            Glide.with(this)
                .load(product?.urlImage)
                .into(findViewById<ImageView>(R.id.iviProduct))
            val iviProduct: ImageView = findViewById(R.id.iviProduct)
            iviProduct.setAlpha(1f)
        } else {
            Glide.with(this)
                .load(R.mipmap.ic_logo)
                .into(findViewById<ImageView>(R.id.iviProduct))
            val iviProduct: ImageView = findViewById(R.id.iviProduct)
            iviProduct.setAlpha(0.5f)
        }
    }

    private fun initPresenter() {
        this.presenter = FoodPresenter()
        this.presenter!!.attachedView(this)
    }

    override fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Only ProductEntity results are shown. Any other object is ignored, and an exception thrown
     * while binding shows the detail error message.
     */
    override fun foodSuccess(obj: Any) {
        if (obj is ProductEntity) {

            try {
                loadData(obj)
            } catch (exx: Exception) {
                foodError()
            }
        }
    }

    /**
     * Shown when the detail request fails.
     */
    override fun foodError() {
        val message: String = getString(R.string.error_update_command)
        showMessage(message)
    }

    private fun updateProduct(obj: ProductEntity) {}

    /**
     * The result must be a ProductEntity, or this cast throws ClassCastException.
     */
    override fun updateSuccess(obj: Any) {
        updateProduct(obj as ProductEntity)
    }

    /**
     * Shown when the update request fails. By then the text views already hold the typed values.
     */
    override fun updateError() {
        val message: String = getString(R.string.message_error_update)
        showMessage(message)
    }

    /**
     * These FoodView callbacks have empty bodies in this screen.
     */
    override fun openCashSuccess() {
    }

    override fun employeeSuccessful(any: Any) {
    }

    override fun employeeUnsuccessful(any: Any) {
    }

    override fun listTabletSuccess(obj: Any) {
    }

    override fun listTabletError() {
    }

    override fun updateTabletSuccess(obj: Any) {
    }

    override fun updateTabletError() {
    }
}
