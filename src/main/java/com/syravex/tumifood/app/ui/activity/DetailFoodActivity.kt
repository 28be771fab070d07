/*
 * Shows and edits the cart lines stored in the user session for the single product passed in the
 * intent under "product". Setup runs only after Util.logout calls back: initUI reads the session,
 * wires the views and sets product and idPrice, then loadFood fills the list. The fields user,
 * foods, product and idPrice are shared by every method. Changes from the adapter or the extras
 * dialogs go through updateFood, which writes the list back to the session.
 */
package com.syravex.tumifood.app.ui.activity

import android.app.Dialog
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.project.posandroid.data.entity.ProductEntity
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.R
import com.syravex.tumifood.app.ui.adapter.FoodDetailAdapter
import com.syravex.tumifood.app.ui.core.BaseToolbarActivity
import com.syravex.tumifood.utils.CustomDialog
import com.syravex.tumifood.utils.Util
import com.syravex.tumifood.view.LogoutView
import kotlinx.android.synthetic.main.activity_detail_food.*

class DetailFoodActivity : BaseToolbarActivity(),
    FoodDetailAdapter.OnFoodDetailListener,
    CustomDialog.OnDialogListener,
    CustomDialog.OnDialogExtras {

    private var adapter: FoodDetailAdapter? = null
    private var customDialog: CustomDialog? = null
    private var dialog: Dialog? = null
    private var dialogExtras: Dialog? = null
    private var product: ProductEntity? = null
    private var user: UserEntity? = null
    // Price-list id taken from the session; if there is no price list, toString() on the null id
    // yields the text "null", which is still passed on.
    private var idPrice: String = ""
    // Working copy of the session's product list, replaced in loadFood and saved back to the
    // session in updateFood.
    private var foods = arrayListOf<ProductEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_food)
        // initUI and loadFood run only inside this callback, so the views are wired once
        // logoutSuccessful is invoked.
        Util.logout(this, object : LogoutView {
            override fun logoutSuccessful() {
                initUI()
                loadFood()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The session is reread on every resume so the counters and list pick up changes saved by
        // other screens.
        user = PreferenceHelper().getUserSession(this)
        initCount()
        loadFood()
    }

    private fun initUI() {
        user = PreferenceHelper().getUserSession(this)
        idPrice = user?.priceList?.id.toString()
        foods = user?.productList as ArrayList<ProductEntity>
        initCount()
        // Table selection is hidden when the company does not allow pre-orders
        if (user?.companySettings?.first()?.isPreOrder == false) {
            llaContentTable.visibility = View.GONE
            llaTextTable.visibility = View.GONE
        }
        product = intent.extras!!.getSerializable("product") as ProductEntity?
        rviFoodSelections.layoutManager = LinearLayoutManager(this)
        customDialog = CustomDialog(this)
        backActivity.setOnClickListener { onBackPressed() }
        carContainer.setOnClickListener {
            val entity =
                user?.productList?.isNotEmpty() as Boolean
            if (entity) {
                nextData(ShoppingCarActivity::class.java, null, false)
            } else {
                dialog = customDialog?.createCustomDialog(
                    "",
                    getString(R.string.message_no_food_car),
                    this,
                    -1,
                    true,
                    false
                )
                dialog?.show()
            }
        }
        // The cart button stays disabled while the session's isAddFood flag is true.
        carContainer.isEnabled = !(user?.isAddFood as Boolean)

    }

    private fun initCount() {
        nroTable.text = user?.nameTable
        val foodSelections = user?.productList
        tviFoodSize.text = foodSelections?.size.toString()
        // tviFoodSize counts every cart line, while tviFoodCar counts distinct product ids; lines
        // with ids 5, 5, 7 show 3 and 2.
        tviFoodCar.text = foodSelections?.groupBy { it.id }?.size.toString()
    }

    private fun loadFood() {
        adapter = FoodDetailAdapter()
        foods = PreferenceHelper().getUserSession(this).productList as ArrayList<ProductEntity>
        // Only lines matching the intent product's id are listed; several lines can share that id
        // and are told apart by key.
        adapter?.foods = (foods.filter { it.id == product?.id }) as ArrayList<ProductEntity>
        adapter?.listener = this
        adapter?.priceId = idPrice
        adapter?.additionals = PreferenceHelper().productAdditional(this)
        rviFoodSelections.adapter = adapter
        adapter?.notifyDataSetChanged()
    }

    override fun onAdditional(obj: Any) {
        val data = obj as ProductEntity
        val response = PreferenceHelper().productAdditional(this)
        // When no product additionals are stored, no dialog is built or shown.
        val dialog = response?.let {
            CustomDialog.createFoodDetailExtras(
                this,
                this,
                it,
                idPrice,
                data
            )
        }
        dialog?.show()
    }

    override fun additional(o: Any?) {
        val product = o as ProductEntity
        updateFood(product)
    }

    private fun updateFood(prod: ProductEntity) {
        // A line is matched by both id and key; first() throws if no line matches.
        val food = foods.filter { it?.id == prod.id && it?.key == prod.key }.first()
        foods[foods.indexOf(food)] = food
        // The whole list replaces the session's product list and is persisted before the adapter
        // refreshes.
        user?.productList = foods
        PreferenceHelper().saveUserSession(this, user)
        adapter?.notifyDataSetChanged()
    }

    override fun changeDiscount() {
        TODO("not implemented")
    }

    override fun calculateTotal(productList: List<ProductEntity>) {

    }

    override fun onFoodChanged(obj: Any) {
    }

    override fun onDetailExtras(obj: Any) {
        val data = obj as ProductEntity
        val dataExtrar = ArrayList<String>()
        // A fixed set of extra names is offered in the extras dialog, which is kept in
        // dialogExtras.
        dataExtrar.add("BARQUILLO")
        dataExtrar.add("MARSHMALLOW")
        dataExtrar.add("LENTEJAS")
        dataExtrar.add("CHISPAS DE CHOCOLATE")
        dataExtrar.add("GRAJEAS")
        dataExtrar.add("GOMITAS")
        dialogExtras = CustomDialog.createFoodExtras(
            this, this,
            dataExtrar,
            idPrice,
            data
        )
        dialogExtras?.show()
    }

    override fun onItemChanged(obj: Any) {
        val data = obj as ProductEntity
        updateFood(data)
    }

    override fun onPromotions(obj: Any) {}

    override fun onAcceptDialog(index: Int) {
        // Both dialog buttons only dismiss the empty-cart dialog stored in dialog; dialogExtras is
        // not closed here.
        dialog?.dismiss()
    }

    override fun onCancelDialog(index: Int) {
        dialog?.dismiss()
    }
}
