/*
 * Runs a point-of-sale screen: at start it asks SalesPOSPresenter for the categories and a
 * warehouse product refresh. It shows the products of a chosen category in a four-column grid,
 * searches products by typed text, and builds a cart in which picking a product again raises its
 * quantity and moves it to the top. The cart lives in the select adapter's arrayList, and
 * addProductToCar, deleteProduct, calculateTotal and the confirm button all read it. That adapter
 * must therefore exist before any of them runs, and loadData creates it right after initUI.
 * Confirming saves the cart on the session user and opens CreateSaleFastActivity with the chosen
 * document type and the payment data.
 */
package com.syravex.tumifood.app.ui.fragment

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.project.posandroid.data.entity.CategoryProductEntity
import com.project.posandroid.data.entity.DataSendCreateSaleEntity
import com.project.posandroid.data.entity.ProductEntity
import com.project.posandroid.data.entity.TypePaymentEntity
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.rest.entity.response.ProductResponse
import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.R
import com.syravex.tumifood.app.ui.activity.CreateSaleFastActivity
import com.syravex.tumifood.app.ui.adapter.CategorySalesPOSAdapter
import com.syravex.tumifood.app.ui.adapter.ProductSalesPOSAdapter
import com.syravex.tumifood.app.ui.adapter.ProductSearchSalesPOSAdapter
import com.syravex.tumifood.app.ui.adapter.ProductSearchSalesSelectPOSAdapter
import com.syravex.tumifood.app.ui.core.BaseFragment
import com.syravex.tumifood.presenter.SalesPOSPresenter
import com.syravex.tumifood.utils.InternetConnection
import com.syravex.tumifood.utils.Util
import com.syravex.tumifood.view.OnDashboardListener
import com.syravex.tumifood.view.SalesPOSView

import io.realm.Realm

import kotlinx.android.synthetic.main.fragment_sale_pos.*

import java.io.Serializable

/**
 * Serves as both the screen and the SalesPOSView attached to the presenter, and every adapter is
 * built with this fragment as its third argument.
 */
class SalePOSFragment  : BaseFragment(), SalesPOSView {

    /**
     * Opened in initUI and closed and cleared in onDestroyView.
     */
    private var realm: Realm? = null

    /**
     * Set from the host in onAttach and cleared in onDetach; the loading and drawer calls check it
     * for null first.
     */
    private var mListener: OnDashboardListener? = null
    private var salesPOSPresenter: SalesPOSPresenter? = null
    /**
     * Holds this fragment; initUI sets it and passes it to the presenter's attachedView.
     */
    private var salesPOSView: SalesPOSView? = null
    private var user: UserEntity? = null
    private var productSalesPOSAdapter: ProductSalesPOSAdapter? = null
    private var categorySalesPOSAdapter: CategorySalesPOSAdapter? = null
    private var productSearchSalesPOSAdapter: ProductSearchSalesPOSAdapter? = null
    private var productSearchSalesSelectPOSAdapter: ProductSearchSalesSelectPOSAdapter? = null

    private var categoryProductList: List<CategoryProductEntity> = ArrayList()
    /**
     * Products of the current category, rebuilt by getProducts on every category choice or
     * warehouse callback.
     */
    private var productList: ArrayList<ProductEntity> = ArrayList()
    private var productSearchList: ArrayList<ProductEntity> = ArrayList()
    /**
     * Cart contents; each addProductToCar call replaces it with the list it returns, which is the
     * select adapter's arrayList.
     */
    private var productSearchSelectList: ArrayList<ProductEntity> = ArrayList()
    /**
     * Radio choices map it to 0, 1, 2 or 3; confirm proceeds only when it is not -1. Both cancel
     * and the default use 1.
     */
    private var typeDocument = 1
    private val typePayment = ArrayList<Int>()
    /**
     * Payment data sent as "mode_payment"; initUI gives it a single payment entity with id 1.
     */
    private val dsce = DataSendCreateSaleEntity()

    companion object {
        fun newInstance(): SalePOSFragment {
            return SalePOSFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sale_pos, container, false)
    }

    /**
     * initUI must run first, because loadData uses the presenter and the user that initUI sets.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUI()
        loadData()
    }

    private fun initUI() {

        // Seeds one payment entry with id 1, so every confirmed sale carries a payment type even
        // though this screen offers no payment choice.
        typePayment.add(1)
        var tpe = TypePaymentEntity()
        var listTpe = ArrayList<TypePaymentEntity>()
        tpe.name = "EFECTIVO"
        tpe.id = 1
        listTpe.add(tpe)
        dsce.typePaymentEntityArrayList = listTpe

        initStatusBarTranslucent()
        salesPOSView = this
        // May be null; loadData later dereferences it with !!, while the search and total code use
        // safe calls.
        user = PreferenceHelper().getUserSession(context)
        salesPOSPresenter = SalesPOSPresenter()
        salesPOSPresenter!!.attachedView(salesPOSView!!)

        val linearLayoutManagerCategory = LinearLayoutManager(activity)
        linearLayoutManagerCategory.orientation = LinearLayoutManager.HORIZONTAL
        rviCategory.layoutManager = linearLayoutManagerCategory

        rviProductSearchSelect.layoutManager = LinearLayoutManager(activity)
        rviProductSearch.layoutManager = LinearLayoutManager(activity)
        rviProductSearchSelect.setItemViewCacheSize(1000)
        rviProduct.layoutManager = GridLayoutManager(activity, 4)
        rviProductSearchSelect.setHasFixedSize(true)
        realm = Realm.getDefaultInstance()

        llaOpenDrawer.setOnClickListener {
            mListener?.openDrawer()
        }

        // Resets the screen: both search adapters get fresh empty lists, the stored lists are
        // cleared, and the radio is set back to the button that maps to type 1, which matches
        // typeDocument.
        tviCancel.setOnClickListener {

            typeDocument = 1

            if (productSearchSalesPOSAdapter != null)
                productSearchSalesPOSAdapter!!.setArrayList(ArrayList())

            if (productSearchSalesSelectPOSAdapter != null) {
                productSearchSalesSelectPOSAdapter!!.arrayList = ArrayList()
            }

            productList.clear()
            productSearchList.clear()
            productSearchSelectList.clear()

            rbuPrecuadre.isChecked = true

            tviTotal.text = "TOTAL: S/ 0.0"

        }

        // Searches on a hardware Enter key-down or the keyboard's Done action. Returning false
        // leaves the event to the default handling.
        eteSearch.setOnEditorActionListener { v, actionId, event ->
            if ((event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) || actionId == EditorInfo.IME_ACTION_DONE) {
                // With a null user, toString on the null token passes the text "null".
                salesPOSPresenter!!.getListProductSalePOS(user?.tokenDevice.toString(), eteSearch.text.toString())
                rviProductSearch.visibility = View.VISIBLE
            }
            false
        }

        tviTypeDocument.setOnClickListener { rlaContentTypeDocument.visibility = View.VISIBLE }

        rlaContentTypeDocument.setOnClickListener { rlaContentTypeDocument.visibility = View.GONE }

        // Without a connection it only shows a toast. Otherwise it stores the cart on the session
        // user and saves the session before opening the sale activity; flow_sale is always -1 from
        // here.
        tviConfirm.setOnClickListener {

            if (!InternetConnection.checkInternetConnection(activity)) {
                Toast.makeText(context, getString(R.string.message_conection), Toast.LENGTH_SHORT).show()
            } else {
                if (typeDocument != -1) {
                    user?.productList = productSearchSalesSelectPOSAdapter!!.arrayList
                    PreferenceHelper().saveUserSession(activity, user)
                    val bundle = Bundle()
                    bundle.putInt("flow_sale", -1)
                    bundle.putInt("type_document", typeDocument)
                    bundle.putSerializable("mode_payment", dsce as Serializable)
                    nextData(CreateSaleFastActivity::class.java, bundle, true)
                } else {
                    Toast.makeText(activity, "Seleccione el tipo de documento", Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Any check also hides the picker. Precuadre gives 1, Boleta 2, Credit 0 and Factura 3.
        rgrTypeDocument.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rbuPrecuadre -> typeDocument = 1
                R.id.rbuBoleta -> typeDocument = 2
                R.id.rbuCredit -> typeDocument = 0
                R.id.rbuFactura -> typeDocument = 3
            }

            rlaContentTypeDocument.visibility = View.GONE
        }

    }

    /**
     * Creates the cart adapter first, because later calls reach it through !!. It then requests
     * categories and a warehouse refresh stamped with the current date and hour.
     */
    private fun loadData() {
        productSearchSalesSelectPOSAdapter = ProductSearchSalesSelectPOSAdapter(activity!!, productSearchSelectList, this)
        rviProductSearchSelect.adapter = productSearchSalesSelectPOSAdapter
        salesPOSPresenter!!.getListCategorySalePOS(user!!.tokenDevice)
        salesPOSPresenter!!.getLisProductWarehouseUpdated(user?.tokenDevice.toString(),
                Util.dateTodayWithHour(), activity!!)

    }


    /**
     * Reads the full stored food list from preferences on every call and keeps only the items
     * whose categoryId matches. An unknown id yields an empty list.
     */
    private fun getProducts(idCategory: Int): ArrayList<ProductEntity> {

        val products: ProductResponse = PreferenceHelper().getFoods(context)

        val list  = ArrayList<ProductEntity>()

        for (product in products) {
            if (product.categoryId == idCategory) {
                list.add(product)
            }
        }

        return list
    }

    /**
     * Fails fast with a RuntimeException when the host activity does not implement
     * OnDashboardListener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnDashboardListener)
            mListener = context
        else
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    /**
     * Closes the Realm before super so it is not left open after the views go away.
     */
    override fun onDestroyView() {
        realm?.close()
        realm = null
        super.onDestroyView()
    }

    override fun showLoading() {
        if (mListener != null)
            mListener!!.showLoading()
    }

    override fun hideLoading() {
        if (mListener != null)
            mListener!!.hideLoading()
    }

    override fun showMessage(message: String) {
    }

    /**
     * Casts obj unchecked and clears the search box. No match hides the result list with a toast,
     * one match is added straight to the cart, and several matches are left listed for the user to
     * pick.
     */
    override fun listProductSalesPOSSuccess(obj: Any) {

        productSearchList = obj as ArrayList<ProductEntity>
        eteSearch.setText("")
        eteSearch.isFocusable = true

        when {
            productSearchList.size == 0 -> {
                rviProductSearch.visibility = View.GONE
                Toast.makeText(activity, "No existen coincidencias", Toast.LENGTH_SHORT).show()
            }
            // selectProductSearch, called right after, hides this list again and empties it. The
            // single match therefore goes straight to the cart.
            productSearchList.size == 1 -> {
                rviProductSearch.visibility = View.VISIBLE
                productSearchSalesPOSAdapter = ProductSearchSalesPOSAdapter(activity!!, productSearchList, this)
                rviProductSearch.adapter = productSearchSalesPOSAdapter
                val product = productSearchList[0]
                selectProductSearch(product)
            }
            else -> {
                rviProductSearch.visibility = View.VISIBLE
                productSearchSalesPOSAdapter = ProductSearchSalesPOSAdapter(activity!!, productSearchList, this)
                rviProductSearch.adapter = productSearchSalesPOSAdapter
            }
        }
    }

    override fun listProductSalesPOSError(obj: Any) {

    }

    override fun listCategorySalesPOSSuccess(obj: Any) {
        categoryProductList = obj as List<CategoryProductEntity>
        categorySalesPOSAdapter = CategorySalesPOSAdapter(activity!!, categoryProductList, this)
        rviCategory.adapter = categorySalesPOSAdapter
    }

    override fun listCategorySalesPOSError(obj: Any) {

    }

    /**
     * Relies on productSearchSalesPOSAdapter, which the search callback creates before any result
     * can be picked. It empties the result list, adds the product, rebuilds the cart adapter and
     * recomputes the total.
     */
    override fun selectProductSearch(product: ProductEntity) {
        rviProductSearch.visibility = View.GONE
        productSearchSalesPOSAdapter!!.setArrayList(ArrayList())
        productSearchSelectList = addProductToCar(product)
        eteSearch.setText("")
        productSearchSalesSelectPOSAdapter = ProductSearchSalesSelectPOSAdapter(activity!!, productSearchSelectList, this)
        rviProductSearchSelect.adapter = productSearchSalesSelectPOSAdapter
        calculateTotal()

    }

    // Moves an already added product to the top with one more unit, or adds it with quantity 1
    private fun addProductToCar(product: ProductEntity): ArrayList<ProductEntity> {

        // Becomes true when the product is already in the cart. That skips the quantity-1 insert
        // below.
        var add = false

        val arrayList = productSearchSalesSelectPOSAdapter!!.arrayList
        for (i in 0 until arrayList.size) {
            val prodTemp = arrayList[i]
            // Matches by id, so the quantity of the cart entry is raised and the passed object is
            // left untouched. Example: cart [A×2, B×1] and B picked gives [B×2, A×2].
            if (prodTemp.id == product.id) {
                prodTemp.quantity = prodTemp.quantity + 1
                arrayList.removeAt(i)
                arrayList.add(0, prodTemp)
                add = true
                Log.i("PRODUCT - ", product.name + " - EXISTE \n\n")
                // The break is required, since removeAt and add shift indices in the list being
                // walked.
                break
            }
        }

        if (!add) {
            // Resets the quantity on the passed object itself before inserting it at index 0.
            product.quantity = 1f
            arrayList.add(0, product)
        }

        return arrayList

    }

    /**
     * Grid path: same cart update as a search pick, without touching the search list.
     */
    override fun selectProduct(product: ProductEntity) {
        productSearchSelectList = addProductToCar(product)
        productSearchSalesSelectPOSAdapter = ProductSearchSalesSelectPOSAdapter(activity!!, productSearchSelectList, this)
        rviProductSearchSelect.adapter = productSearchSalesSelectPOSAdapter
        calculateTotal()
    }

    override fun discountProduct() {
    }

    /**
     * Reloads the category's products from preferences on every selection.
     */
    override fun selectCategory(categoryProduct: CategoryProductEntity) {
        productList = getProducts(categoryProduct.id)
        // The product grid adapter is usually created by one of the warehouse-update callbacks;
        // it is created here if that has not happened yet.
        if (productSalesPOSAdapter == null) {
            productSalesPOSAdapter = ProductSalesPOSAdapter(activity!!, productList, this)
            rviProduct.adapter = productSalesPOSAdapter
        }
        productSalesPOSAdapter!!.setArrayList(productList)
    }

    override fun changeQuantity() {
        calculateTotal()
    }

    /**
     * position indexes the cart list, and index 0 is the most recently added or re-picked product.
     * The adapter is rebuilt on the shortened list.
     */
    override fun deleteProduct(position: Int) {
        val productEntities = productSearchSalesSelectPOSAdapter!!.arrayList
        productEntities.removeAt(position)
        productSearchSalesSelectPOSAdapter = ProductSearchSalesSelectPOSAdapter(activity!!, productEntities, this)
        rviProductSearchSelect.adapter = productSearchSalesSelectPOSAdapter
        calculateTotal()
    }

    /**
     * obj is not read. The grid is filled with the first category's products only if the
     * categories have already arrived; otherwise it stays empty until a category is chosen.
     */
    override fun listProductWarehouseUpdatedSuccess(obj: Any) {
        if (categoryProductList.isNotEmpty()) {
            productList = getProducts(categoryProductList[0].id)
            productSalesPOSAdapter = ProductSalesPOSAdapter(activity!!, productList, this)
            rviProduct.adapter = productSalesPOSAdapter
        }

    }

    /**
     * Does the same as the success path, so the grid shows the stored products whether or not the
     * refresh succeeded.
     */
    override fun listWarehouseUpdatedPOSError(obj: Any) {
        if (categoryProductList.size > 0) {
            productList = getProducts(categoryProductList[0].id)
            productSalesPOSAdapter = ProductSalesPOSAdapter(activity!!, productList, this)
            rviProduct.adapter = productSalesPOSAdapter

        }
    }

    /**
     * Recomputes the total from the whole cart on every call, so each cart change must call it; an
     * empty cart shows 0.0. Prices come from Util.priceDefault using the user's price list id,
     * which is null when there is no user or list.
     */
    private fun calculateTotal() {
        val list = productSearchSalesSelectPOSAdapter!!.arrayList
        var total = 0f
        for (productEntity in list) {
            val price = Util.priceDefault(productEntity, user?.priceList?.id)
            // The discount is subtracted once per unit: price 5.0, quantity 3 and discount 2.0 add
            // 9.0 to the total.
            total += (price - productEntity.discount) * productEntity.quantity
        }
        // The Float is printed as the string template renders it, so 9 shows as "9.0".
        tviTotal.text = "TOTAL: S/ $total"
    }

}
