/*
 * Shows the sale catalogue: one FoodsFragment page per category in a ViewPager, a searchable grid
 * of every product read from Realm, a floor-by-floor table picker, and two cart counters in the
 * header. The selected products, the chosen table and the detail-table flags are all kept in
 * PreferenceHelper (the user session and AddFoodEntity), and are re-read and re-saved at nearly
 * every step rather than held only in memory. Setup runs in a fixed order: onCreate reads
 * flow_sale, then onActivityCreated runs initUI, loadData and loadTabs, and onResume then syncs
 * the pages and counters with the stored session. FoodPresenter callbacks drive the rest: the
 * table list fills the floor pager, and a quotation update leads to the detail-table screen.
 * flowSale (0, 1 or 2) decides which header controls showTableCode shows.
 */
package com.syravex.tumifood.app.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.project.posandroid.data.entity.AddFoodEntity
import com.project.posandroid.data.entity.CategoryProductEntity
import com.project.posandroid.data.entity.ComboEntity
import com.project.posandroid.data.entity.CommentaryEntity
import com.project.posandroid.data.entity.EmployeesEntity
import com.project.posandroid.data.entity.FeatureEntity
import com.project.posandroid.data.entity.PriceEntity
import com.project.posandroid.data.entity.ProductEntity
import com.project.posandroid.data.entity.TableFoodEntity
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.rest.entity.raw.UpdateStateTableRaw
import com.project.posandroid.data.rest.entity.response.CategoryResponse
import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.IOnBackPressed
import com.syravex.tumifood.R
import com.syravex.tumifood.app.ui.activity.DetailFoodActivity
import com.syravex.tumifood.app.ui.activity.DetailFoodWithoutSessionActivity
import com.syravex.tumifood.app.ui.activity.DetailTableActivity
import com.syravex.tumifood.app.ui.activity.ShoppingCarActivity
import com.syravex.tumifood.app.ui.adapter.CategoryFoodAdapter
import com.syravex.tumifood.app.ui.adapter.FoodAdapter
import com.syravex.tumifood.app.ui.adapter.SectionFloorPagerAdapter
import com.syravex.tumifood.app.ui.adapter.SectionPagerAdapter
import com.syravex.tumifood.app.ui.core.BaseFragment
import com.syravex.tumifood.persistences.Product
import com.syravex.tumifood.presenter.FoodPresenter
import com.syravex.tumifood.utils.CustomDialog
import com.syravex.tumifood.utils.Util
import com.syravex.tumifood.view.CategoryFoodView
import com.syravex.tumifood.view.FloorView
import com.syravex.tumifood.view.FoodView
import com.syravex.tumifood.view.OnDashboardListener

import io.realm.Realm

/**
 * Acts as the view for FoodPresenter, as the listener for product, floor and dialog events, and as
 * the back-press handler. onAttach requires the host activity to implement OnDashboardListener.
 */
class FoodFragment : BaseFragment(), FoodView, CustomDialog.OnDialogListener, FoodAdapter.OnFoodListener, FloorView, IOnBackPressed {
    /**
     * Created only in loadData, so it is null until onActivityCreated has run.
     */
    var presenter: FoodPresenter? = null
    /**
     * Opened in initUI, used by loadAllFood's async query, and closed and nulled in onDestroy.
     */
    private var realm: Realm? = null
    /**
     * Category list read from preferences in initUI. It sets the pager's offscreen limit and the
     * number of category pages built by setupViewPager.
     */
    private var cat: CategoryResponse? = null
    private var foodAdapter: FoodAdapter? = null
    private var sectionAdapter: SectionPagerAdapter? = null
    private var mListener: OnDashboardListener? = null
    private var dialog: Dialog? = null
    /**
     * Read from the launching intent's "DETAIL_TABLE" extra and stays 0 when the intent has no
     * extras. It is handed to each FoodsFragment and to the shopping car bundle. When it is 1,
     * initCountFood empties the session cart once.
     */
    private var typeAdd: Int = 0
    private var customDialog: CustomDialog? = null
    /**
     * Floor tab restored by listTabletSuccess after the table list reloads. It is reset to 0
     * whenever the session cart is empty.
     */
    private var floorTabPosition: Int = 0
    /**
     * Last page index whose data onPageScrolled loaded. -1 means no page has been loaded yet, so
     * onResume skips reloading.
     */
    private var currentPosition = -1
    /**
     * Replaced with a new list by each setupViewPager call and filled on the background thread of
     * its AsyncTask.
     */
    private var listFragment = ArrayList<FoodsFragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needs arguments, so the fragment must be created through newInstance. Bundle.getInt
        // gives 0 if "flow_sale" is absent.
        flowSale = arguments!!.getInt("flow_sale")
        user = PreferenceHelper().getUserSession(activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_food, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (activity!!.intent.extras != null) {
            // getInt returns 0 when the extras lack "DETAIL_TABLE".
            typeAdd = activity!!.intent.extras!!.getInt("DETAIL_TABLE")
        }
        Util.logout(activity as Activity, FoodLogoutView())
        // initUI must run before loadTabs, because setupViewPager reads cat, which initUI loads.
        // loadData then creates the presenter that the table picker needs.
        initUI()
        loadData()
        loadTabs()
    }

    override fun onResume() {
        super.onResume()
        // Re-read so the counters and selections match whatever session is stored now.
        user = PreferenceHelper().getUserSession(activity)
        // Disabled only briefly: changeFlowType below calls enabledComponent, which always enables
        // carFood again.
        requireView().findViewById<LinearLayout>(R.id.carFood).isEnabled = false

        // Runs before changeFlowType so the page selections are wiped when the stored cart is
        // empty.
        clearList()

        changeFlowType(flowSale, false)

        // The argument is ignored. This call only recomputes both header counters from the
        // session.
        onFoodChanged(Any())

        // The current page is reloaded and shown again only if pages exist and one was loaded
        // before.
        if (sectionAdapter != null && currentPosition != -1 && listFragment.size > 0) {
            sectionAdapter?.loadData(currentPosition)
            sectionAdapter?.notifyDataSetChanged()
            requireView().findViewById<ViewPager>(R.id.pager).currentItem = currentPosition
        }
    }

    /**
     * Clears the selection in every category page, but only when the stored session cart has no
     * products. The cast requires the adapter that setupViewPager installed on the pager.
     */
    fun clearList() {
        val user = PreferenceHelper().getUserSession(context)
        if(user.productList.size == 0){
            val viewPager = requireView().findViewById<ViewPager>(R.id.pager)
            val adapter = viewPager?.adapter
            (adapter as SectionPagerAdapter).fragments.forEach { f ->
                val foodAdapter = f.adapter
                foodAdapter?.arraySelect = ArrayList()
                foodAdapter?.changeValues()
                foodAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Applies a sale flow. It first shows or hides the table controls for the given type, then
     * switches between detail-table mode (AddFoodEntity.detailTable == 1) and normal mode.
     * Example: called with 0 while detailTable is 1, the controls are hidden at first, flowSale is
     * forced to 1, and showTableCode's case 1 then makes the table controls visible again.
     */
    fun changeFlowType(flowType: Int, ignoreUserSession: Boolean) {
        flowSale = flowType

        if(flowSale == 0){
            requireView().findViewById<LinearLayout>(R.id.llaContentTable).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tviTableText).visibility = View.GONE
        }else{
            requireView().findViewById<LinearLayout>(R.id.llaContentTable).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tviTableText).visibility = View.VISIBLE
        }

        val addFood = PreferenceHelper().getAddFood(context)
        if (addFood != null && addFood.detailTable == 1) {
            enabledComponent(false)
            requireView().findViewById<LinearLayout>(R.id.footerFoods).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.btnBack).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.btnMenu).visibility = View.GONE
            flowSale = 1
            // In detail-table mode the activity's navigation drawer is locked closed; normal mode
            // unlocks it. The activity layout must contain drawerLayout.
            activity!!.findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        } else {
            enabledComponent(true)
            requireView().findViewById<ImageView>(R.id.btnBack).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.footerFoods).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.btnMenu).visibility = View.VISIBLE
            activity!!.findViewById<DrawerLayout>(R.id.drawerLayout).setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        }

        // An empty cart resets both remembered tab positions, so the selectPage call below is
        // skipped.
        if(user?.productList?.size == 0){
            tabPosition = 0
            floorTabPosition = 0
        }

        // Only positive indexes are reselected, because page 0 is already what setupViewPager
        // selects.
        if(tabPosition > 0){
            selectPage(tabPosition)
        }

        if(user?.productList?.size == 0){

            // openDetailTable sets this flag to true; when it is true, nothing below writes to
            // preferences, so the flag stays true.
            val clearFoodList = addFood?.isClearFoodList ?: false

            if(!clearFoodList) {
                (addFood ?: AddFoodEntity()).apply {
                    isClearFoodList = false
                    PreferenceHelper().saveAddFood(context, this)
                }

                user = PreferenceHelper().getUserSession(context)
                PreferenceHelper().saveUserSession(context, user)
            }
        }
        // Runs last because it reads the final flowSale, which may have been forced to 1 above.
        showTableCode()
    }

    private fun initUI() {
        // Closes any instance from an earlier call before taking a new default Realm, so at most
        // one stays open here.
        realm?.close()
        realm = Realm.getDefaultInstance()
        // loadAllFood, called a few lines below, replaces this adapter with one whose listener is
        // set.
        foodAdapter = FoodAdapter(activity as Context)
        // The all-products grid has 3 columns when R.bool.isTablet is true and 2 otherwise.
        if (activity!!.resources.getBoolean(R.bool.isTablet)) {
            requireView().findViewById<RecyclerView>(R.id.rviAllfood).layoutManager =
                GridLayoutManager((activity as Context), 3)
        } else {
            requireView().findViewById<RecyclerView>(R.id.rviAllfood).layoutManager =
                GridLayoutManager((activity as Context), 2)
        }

        cat = PreferenceHelper().getCategory(activity)
        requireView().findViewById<TabLayout>(R.id.tabs).tabMode = TabLayout.MODE_SCROLLABLE
        requireView().findViewById<TabLayout>(R.id.floorTabs).tabMode = TabLayout.MODE_SCROLLABLE

        try {
            if (cat != null)
                // Keeps every category page alive, for example 5 categories give a limit of 4.
                // ViewPager raises values below 1 to its default of 1, and a null size throws
                // here, which the catch block swallows.
                requireView().findViewById<ViewPager>(R.id.pager).offscreenPageLimit = cat?.size?.minus(1)!!
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }

        try {
            loadAllFood()
            requireView().findViewById<RecyclerView>(R.id.rviCategoryFood).layoutManager =
                LinearLayoutManager(
                    context
                )
            // If anything in this block throws, categoryFoodAdapter keeps the instance from its
            // field initializer, and the lines after the catch still attach it.
            categoryFoodAdapter = CategoryFoodAdapter()
            categoryFoodAdapter.context = context!!
            categoryFoodAdapter.categoryProductList = PreferenceHelper().getCategory(context) as ArrayList<CategoryProductEntity>
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }

        categoryFoodAdapter.categoryFoodView = CategoryFoodImpl()
        requireView().findViewById<RecyclerView>(R.id.rviCategoryFood).adapter = categoryFoodAdapter


        // The dialog listener is this fragment; onAcceptDialog and onCancelDialog dismiss only the
        // dialog stored in the dialog field.
        customDialog = CustomDialog(this)
        // Needs user, loaded in onCreate, and the inflated view for the counter TextViews.
        initCountFood()

        mListener?.closeDrawer()

        requireView().findViewById<ImageView>(R.id.btnMenu).setOnClickListener {
            mListener?.openDrawer()
        }

        requireView().findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            activity!!.onBackPressed()
        }

        requireView().findViewById<LinearLayout>(R.id.carFood).setOnClickListener {
            // Closing the search first pushes the session cart back into every page's selection
            // before checkout.
            if (requireView().findViewById<LinearLayout>(R.id.llaContentAllFood).visibility == View.VISIBLE) {
                closeSearchFood()
            }
            // Checkout continues only when the open-cash state is stored; otherwise a dialog
            // explains that cash must be opened first.
            if (PreferenceHelper().getOpenCashState(context)) {
                openCashSuccess()
            } else {
                customDialog?.createCustomDialog(
                    "",
                    "Debe realizar la apertura de caja para poder realizar ventas",
                    context,
                    -1,
                    true,
                    false
                )?.show()
            }
        }

        requireView().findViewById<ImageView>(R.id.addQuotation).setOnClickListener(FoodCarClickListener(this))

        // Tapping the table area opens the table overlay and requests the table list from the
        // presenter.
        requireView().findViewById<LinearLayout>(R.id.llaContentTable).setOnClickListener {
            openTableSelector()
        }

        requireView().findViewById<ImageView>(R.id.iviCloseTable).setOnClickListener {
            requireView().findViewById<RelativeLayout>(R.id.rlaContentTable).visibility = View.GONE
        }

        requireView().findViewById<ImageView>(R.id.iviSearch).setOnClickListener {
            // Rebuilds the product list and adapter, then seeds the adapter's selection with the
            // session cart so items already chosen show as selected. The !! requires a non-null
            // productList.
            loadAllFood()
            requireView().findViewById<EditText>(R.id.eteSearch).requestFocus()
            Util.showSoftKeyboard((activity as Context))
            user = PreferenceHelper().getUserSession(context)
            PreferenceHelper().saveUserSession(context, user)
            foodAdapter?.arraySelect = (user?.productList as ArrayList<ProductEntity>?)!!
            foodAdapter?.notifyDataSetChanged()
            requireView().findViewById<ImageView>(R.id.iviSearch).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llaContentAllFood).visibility = View.VISIBLE
        }
        requireView().findViewById<ImageView>(R.id.iviClose).setOnClickListener {
            closeSearchFood()
        }

        requireView().findViewById<EditText>(R.id.eteSearch).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Filters the all-products grid on every keystroke, including the empty text set by
            // closeSearchFood.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                Log.i("SEARCH - ", requireView().findViewById<EditText>(R.id.eteSearch).text.toString())
                searchList(requireView().findViewById<EditText>(R.id.eteSearch).text.toString())
            }
        })
    }

    /**
     * Leaves search mode. Setting the text to "" fires onTextChanged, which restores the full list
     * through searchList. Each page then gets the session cart as its selection, and the session
     * is saved again.
     */
    fun closeSearchFood() {
        requireView().findViewById<EditText>(R.id.eteSearch).setText("")
        Util.hideSoftKeyboard(activity as Activity)
        user = PreferenceHelper().getUserSession(context)

        val viewPager = requireView().findViewById<ViewPager>(R.id.pager)
        val adapter = viewPager?.adapter
        (adapter as SectionPagerAdapter).fragments.forEach { f ->
            val foodAdapter = f.adapter
            foodAdapter?.arraySelect = user?.productList as ArrayList<ProductEntity>
            foodAdapter?.notifyDataSetChanged()
        }

        PreferenceHelper().saveUserSession(context, user)

        requireView().findViewById<LinearLayout>(R.id.llaContentAllFood).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.iviSearch).visibility = View.VISIBLE
    }

    /**
     * Shows the table overlay and asks the presenter for the warehouse's tables. The result
     * arrives in listTabletSuccess or listTabletError. Requires a non-null user.
     */
    fun openTableSelector() {
        requireView().findViewById<RelativeLayout>(R.id.rlaContentTable).visibility = View.VISIBLE
        val userSession = PreferenceHelper().getUserSession(activity)
        val token = userSession?.tokenDevice.toString()
        presenter?.getListTablet(token, user!!.warWarehousesId)
    }

    /**
     * One list object reused by every search call and cleared at the start of each.
     */
    private var foodsFilter = ArrayList<ProductEntity>()
    /**
     * Case-insensitive substring match on product names, done by upper-casing both sides. Example:
     * "ce" matches "Ceviche" because "CEVICHE" contains "CE". Empty text returns the whole list.
     * Every product name must be non-null.
     */
    fun searchList(name: String) {
        foodsFilter.clear()
        Log.i("SEARCH - ", name)
        if (name.length > 0) {
            for (i in 0..foods.size - 1) {
                if(foods[i].name!!.toUpperCase().contains(name.toUpperCase()))
                    foodsFilter.add(foods[i])
            }
        }

        if(name == ""){
            foodsFilter.addAll(foods)
        }

        foodAdapter!!.setListFood(foodsFilter)
    }

    /**
     * Plain copies of all Realm products, filled only in loadAllFood's success callback.
     */
    private var foods = ArrayList<ProductEntity>()
    /**
     * Creates a new FoodAdapter each time, with this fragment as its item listener, and loads
     * every Product from Realm into foods.
     */
    private fun loadAllFood() {
        foods.clear()
        foodAdapter = FoodAdapter(activity as Context)
        foodAdapter?.listener = this
        // The query runs on Realm's background thread. foods is filled and the adapter is attached
        // only in the success callback, so an early search sees an empty list.
        val loadedFoods = ArrayList<ProductEntity>()
        realm?.executeTransactionAsync({
            // Managed Realm objects belong to the thread of their Realm instance, so each one is
            // mapped to a plain ProductEntity inside the background transaction.
            val products = it?.where(Product::class.java)?.findAll()

            products?.forEach { product ->
                loadedFoods.add(realmMapperToProduct(product))
            }
        }, {
            // The success callback runs on the calling looper thread, so it is the point where
            // foods and the adapter can be updated.
            foods.clear()
            foods.addAll(loadedFoods)
            foodAdapter?.allFoods = foods
            foodAdapter?.foods = foods
            foodAdapter?.priceId = user?.priceList?.id
            // view may already be null when the callback arrives, so the adapter is attached only
            // if the view still exists.
            view?.findViewById<RecyclerView>(R.id.rviAllfood)?.adapter = foodAdapter
        })
    }

    /**
     * Copies a Realm Product into a ProductEntity, including its prices, category features,
     * commentaries and combo entries. id and brandId must be non-null, and each combo entry must
     * have productIdPerCombo.
     */
    private fun realmMapperToProduct(product: Product?): ProductEntity {
        val productEntity = ProductEntity()
        productEntity.id = product?.id!!
        productEntity.name = product.name
        productEntity.additional = product.additional
        productEntity.autoBarcode = product.autoBarcode
        productEntity.brandId = product.brandId!!
        productEntity.code = product.code
        productEntity.brandName = product.brandName
        productEntity.categoryId = product.categoryId
        productEntity.deletedAt = product.deletedAt
        productEntity.urlImage = product.urlImage
        productEntity.description = product.description
        productEntity.quantity = product.quantity
        productEntity.discount = product.discount
        productEntity.price = product.price
        productEntity.model = product.model
        productEntity.type = product.type
        productEntity.unitId = product.unitId
        productEntity.areaId = product.areaId
        productEntity.stock = product.stock
        productEntity.type_affection = product.typeAffection
        productEntity.quantity = product.quantity
        productEntity.flagUniversalPromo = product.flagUniversalPromo

        val prices = HashMap<String, PriceEntity>()
        product.priceList?.forEach {
            val priceEntity = PriceEntity()
            // Only the part before the first "-" is kept as the price id
            priceEntity.id = it.id?.split("-")?.first()
            priceEntity.price = it.price
            priceEntity.quantity = it.quantity
            priceEntity.wholeSalePrice = it.wholeSalePrice
            // Prices whose ids share the same prefix share a key, so the last one wins. For
            // example "3-a" and "3-b" both end up as key "3".
            prices[priceEntity.id] = priceEntity
        }
        productEntity.priceList = prices

        val featureEntities = ArrayList<FeatureEntity>()
        product.categoryFeatures?.forEach {
            val featureEntity = FeatureEntity()
            featureEntity.id = it.id
            featureEntity.name = it.name
            featureEntity.showInMobile = it.isShowInMobile
            featureEntities.add(featureEntity)
        }

        val commentary = ArrayList<CommentaryEntity>()
        product.productCommentary?.forEach {
            val commentaryEntity = CommentaryEntity()
            commentaryEntity.name = it?.name
            commentary.add(commentaryEntity)
        }

        val combo = ArrayList<ComboEntity>()
        product.productCombo?.let {
            product.productCombo?.forEach { productCombo ->
                val comboEntity = ComboEntity()
                comboEntity.productIdPerCombo = productCombo.productIdPerCombo!!
                combo.add(comboEntity)
            }
        }

        productEntity.productCombo = combo
        productEntity.productCommentary = commentary
        productEntity.categoryFeatures = featureEntities

        return productEntity
    }

    /**
     * The menu button and the table area follow the flag, while carFood is enabled in every case.
     */
    private fun enabledComponent(enabled: Boolean) {
        requireView().findViewById<ImageView>(R.id.btnMenu).isEnabled = enabled
        requireView().findViewById<LinearLayout>(R.id.carFood).isEnabled = true
        requireView().findViewById<LinearLayout>(R.id.llaContentTable).isEnabled = enabled
    }

    /**
     * Records the selected floor tab, then applies the chosen table. A table with no code whose id
     * is not -1 only clears the label. Otherwise the code is stored as the session's nameTable and
     * shown in the label.
     */
    private fun saveNroTable(tabletFoodSelect: TableFoodEntity?) {
        floorTabPosition = requireView().findViewById<TabLayout>(R.id.floorTabs).selectedTabPosition
        if (tabletFoodSelect?.table_code == null && tabletFoodSelect?.id != -1) {
            requireView().findViewById<TextView>(R.id.tviTable).text = ""
        } else {
            user = PreferenceHelper().getUserSession(context)
            user?.nameTable = tabletFoodSelect?.table_code
            PreferenceHelper().saveUserSession(context, user)
            requireView().findViewById<TextView>(R.id.tviTable).text = tabletFoodSelect?.table_code
        }
    }

    /**
     * Installs a new SectionPagerAdapter, then builds one FoodsFragment per category on an
     * AsyncTask. onPostExecute, on the main thread, hands the pages and titles to the adapter,
     * selects page 0 and hides loading. With no categories loaded, no pages, page listener or tab
     * link are set up.
     */
    private fun setupViewPager() {
        sectionAdapter = SectionPagerAdapter(childFragmentManager)
        requireView().findViewById<ViewPager>(R.id.pager).adapter = sectionAdapter

        sectionAdapter?.pager = requireView().findViewById(R.id.pager)

        val listTitle = ArrayList<String>()
        listFragment = ArrayList()

        cat?.let { category ->
            object : AsyncTask<Void, Void, FoodsFragment?>() {
                override fun doInBackground(vararg voids: Void): FoodsFragment? {
                    category.forEach {
                        val foodFragment = FoodsFragment.newInstance(it.id)
                        foodFragment.typeAdd = typeAdd
                        this@FoodFragment.listFragment.add(foodFragment)
                        listTitle.add(it.name)
                    }
                    return null
                }

                // Runs on the main thread after doInBackground, so it is where the adapter
                // receives the pages.
                override fun onPostExecute(result: FoodsFragment?) {
                    super.onPostExecute(result)
                    sectionAdapter!!.fragments = this@FoodFragment.listFragment
                    sectionAdapter!!.titles = listTitle
                    sectionAdapter?.notifyDataSetChanged()
                    // The fragment's view may be gone by the time the task finishes, so the page
                    // is set only if the pager still exists.
                    if (view?.findViewById<ViewPager>(R.id.pager) != null) {
                        requireView().findViewById<ViewPager>(R.id.pager).currentItem = 0
                    }
                    hideLoading()
                }
            }.execute()

            requireView().findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                // Loads data for a page as soon as scrolling reports a new position index.
                // currentPosition stops the same page from being reloaded for every scroll frame.
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    Log.i("SELECT - ", ""+position)
                    if(currentPosition != position){
                        currentPosition = position
                        sectionAdapter!!.loadData(position)
                    }
                }

                override fun onPageSelected(position: Int) {
                }
            })

            // The category tabs take their titles from the adapter's titles list.
            requireView().findViewById<TabLayout>(R.id.tabs).setupWithViewPager(requireView().findViewById(R.id.pager))
        }
    }
    /**
     * Last table list received. goToShoppingCar looks up the labelled table's flag_free here.
     */
    private var tableFoodList = ArrayList<TableFoodEntity>()
    /**
     * Adds one FloorsFragment per distinct floor value, in first-seen order, and gives each the
     * full list plus its own floor. Example: floors "1", "2", "1" give two pages, titled "PISO 1"
     * and "PISO 2".
     */
    private fun setupViewFloorPager(tableFoodList: ArrayList<TableFoodEntity>) {
        val sectionAdapter = SectionFloorPagerAdapter(childFragmentManager)
        val floors = java.util.ArrayList<String>()
        tableFoodList.forEach {
            if (!floors.contains(it.floor)) {
                floors.add(it.floor)
                val floorsFragment = FloorsFragment()
                floorsFragment.floorView = this
                floorsFragment.floor = it.floor
                floorsFragment.tableFoodList = tableFoodList
                floorsFragment.flowSale = flowSale
                sectionAdapter.addFragment(floorsFragment, "PISO " + it.floor)
            }
        }
        requireView().findViewById<ViewPager>(R.id.floorPager).adapter = sectionAdapter
    }


    private var categoryFoodAdapter = CategoryFoodAdapter()
    private fun loadTabs() {
        setupViewPager()
    }

    companion object {
        fun newInstance(flowSaleFast: Int): FoodFragment {
            val fragment = FoodFragment()
            val bundle = Bundle()
            bundle.putInt("flow_sale", flowSaleFast)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Writes flow_sale into the caller's bundle and uses that bundle as the arguments.
         */
        fun newInstance(flowSaleFast: Int, bundle : Bundle): FoodFragment {
            val fragment = FoodFragment()
            bundle.putInt("flow_sale", flowSaleFast)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Moves the category tab strip and the pager to the same index.
     */
    fun selectPage(pageIndex: Int) {
        requireView().findViewById<TabLayout>(R.id.tabs).setScrollPosition(pageIndex, 0f, true)
        requireView().findViewById<ViewPager>(R.id.pager).currentItem = pageIndex
    }

    fun selectFloorPage(pageIndex: Int) {
        requireView().findViewById<TabLayout>(R.id.floorTabs).setScrollPosition(pageIndex, 0f, true)
        requireView().findViewById<ViewPager>(R.id.floorPager).currentItem = pageIndex
    }

    /**
     * Session snapshot that is reloaded from PreferenceHelper at many points. Changes last only
     * after saveUserSession.
     */
    var user: UserEntity? = null
    /**
     * -1 until onCreate sets it. Then 0, 1 or 2 chooses the header layout in showTableCode.
     */
    private var flowSale = -1
    /**
     * Starts at 1 and is changed only when goToShoppingCar finds a table whose code matches the
     * label. Otherwise it keeps its previous value.
     */
    private var isTableFree: Int = 1

    /**
     * Fills the table label from the session and sets the header for the current flow. Flow 0
     * shows "AD" and hides the table and payment controls. Flow 1 shows "AM" with the table
     * controls. Flow 2 shows "VR" with a payment spinner built from R.array.typePaymentSaleFast.
     * Any other value leaves these views unchanged.
     */
    private fun showTableCode() {
        if(flowSale == 1){
            requireView().findViewById<TextView>(R.id.tviTable).text = user?.nameTable
        }else{
            // Outside flow 1, the session's nameTable must be non-null for this length check.
            if(user?.nameTable?.length!! == 0){
                requireView().findViewById<TextView>(R.id.tviTable).text = ""
            }else{
                requireView().findViewById<TextView>(R.id.tviTable).text = user?.nameTable
            }
        }

        when(flowSale){
            0 -> {
                requireView().findViewById<TextView>(R.id.llaTextTable).text = "AD"
                requireView().findViewById<TextView>(R.id.tviTableText).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llaContentTable).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llaTypePayment).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tviTableText).visibility = View.GONE
            }
            1 -> {
                requireView().findViewById<TextView>(R.id.llaTextTable).text = "AM"
                requireView().findViewById<TextView>(R.id.tviTableText).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llaContentTable).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.llaTypePayment).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tviTable).text = user?.nameTable
            }
            2 -> {
                requireView().findViewById<TextView>(R.id.llaTextTable).text = "VR"
                requireView().findViewById<TextView>(R.id.tviTableText).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.llaContentTable).visibility = View.GONE
                val paymentMethod = resources.getStringArray(R.array.typePaymentSaleFast)
                val adapter = ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, paymentMethod)
                requireView().findViewById<Spinner>(R.id.spnTypePayment).adapter = adapter
                requireView().findViewById<LinearLayout>(R.id.llaTypePayment).visibility = View.VISIBLE
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun loadData() {
        presenter = FoodPresenter()
        presenter?.attachedView(this)
    }

    /**
     * Fills both counters from the session cart. When typeAdd is 1 and flagClearProducts is set,
     * it first empties the stored cart once. Combo components are skipped. Quantities of 1 or more
     * add their value, and smaller ones count as 1. Example: quantities 2, 0.5 and 1 give 4. The
     * requires user and its productList to be non-null.
     */
    private fun initCountFood() {
        var foodEntities: ArrayList<ProductEntity>? = user?.productList as ArrayList<ProductEntity>
        if (typeAdd == 1) {
            if (flagClearProducts) {
                foodEntities = ArrayList()
                user?.productList?.clear()
                flagClearProducts = false
                PreferenceHelper().saveUserSession(context, user)
            }
        }
        var countFoodSelected = 0.0f
        foodEntities?.filter { !it.isInCombo }!!.forEach {
            if(it.quantity >= 1){
                countFoodSelected += it.quantity
            }else{
                countFoodSelected++
            }
        }
        requireView().findViewById<TextView>(R.id.tviFoodSize).text = countFoodSelected.toInt().toString()

        // Counts distinct product ids. Example: items with ids 7, 7 and 9 give 2.
        requireView().findViewById<TextView>(R.id.tviFoodCar).text =  foodEntities!!.filter { !it.isInCombo }.groupBy { it.id }.size.toString()
    }

    /**
     * Set again by updateSuccess, so the next initCountFood with typeAdd 1 clears the cart once
     * more.
     */
    private var flagClearProducts = true
    override fun updateError() {
        showMessage(getString(R.string.message_error_update))
    }

    override fun updateTabletError() {

    }

    override fun onAcceptDialog(index: Int) {
        dialog?.dismiss()
    }

    override fun onCancelDialog(index: Int) {
        dialog?.dismiss()
    }

    override fun foodSuccess(obj: Any) {

    }

    /**
     * A user floor of 0 keeps every table. Any other value keeps only tables whose floor string
     * parses to that number, and each floor must be numeric for parseInt. The floor pager is then
     * rebuilt, linked to its tabs, and moved back to the remembered floor.
     */
    override fun listTabletSuccess(obj: Any) {
        val tableFood = obj as ArrayList<TableFoodEntity>
        tableFoodList = if (user?.floor == 0) {
            tableFood
        } else {
            val floorLIst = ArrayList<TableFoodEntity>()
            tableFood.filter { Integer.parseInt(it.floor) == user?.floor }.forEach { floorLIst.add(it) }
            floorLIst
        }
        setupViewFloorPager(tableFoodList)
        requireView().findViewById<TabLayout>(R.id.floorTabs).setupWithViewPager(requireView().findViewById(R.id.floorPager))
        selectFloorPage(floorTabPosition)
    }

    override fun employeeSuccessful(any: Any) {
        val employee = any as EmployeesEntity
        // The employee's id goes to updateQuotation, where it is stamped as createdBy on each
        // item.
        updateQuotation(employee.id)
    }

    override fun employeeUnsuccessful(any: Any) {
    }

    override fun foodError() {

    }

    override fun listTabletError() {
        activity!!.getString(R.string.message_error_list_tablet).let { showMessage(it) }

    }

    /**
     * Requests the table list again after a table's state changes, so the floor pages show the new
     * flags.
     */
    override fun updateTabletSuccess(obj: Any) {
        val userSession = PreferenceHelper().getUserSession(activity)
        val token = userSession?.tokenDevice.toString()
        presenter!!.getListTablet(token, user!!.warWarehousesId)
    }

    /**
     * Arms the one-time cart clear, wipes every page's selection, and then opens the detail-table
     * screen if detail-table mode is active.
     */
    override fun updateSuccess(obj: Any) {
        flagClearProducts = true

        val viewPager = requireView().findViewById<ViewPager>(R.id.pager)
        val adapter = viewPager?.adapter
        (adapter as SectionPagerAdapter).fragments.forEach { f ->
            val foodAdapter = f.adapter
            foodAdapter?.arraySelect = ArrayList<ProductEntity>()
            foodAdapter?.notifyDataSetChanged()
        }
        openDetailTable()
    }

    override fun onFoodItem(obj: Any) {
        val foodEntity = obj as ProductEntity
        // Products with a quantity of 0 or less do not open the detail screen.
        if (foodEntity.quantity > 0) {
            val bundle = Bundle()
            bundle.putSerializable("product", foodEntity)
            nextData(DetailFoodActivity::class.java, bundle, true)
        }
    }

    private var saleFoods = ArrayList<ProductEntity>()
    /**
     * Reloads the session and recomputes both counters with the same rules as initCountFood,
     * without clearing anything.
     */
    override fun onFoodChanged(obj: Any) {
        var countFoodSelected = 0.0f
        Log.i("COUNT - ", "1")
        user = PreferenceHelper().getUserSession(activity)
        saleFoods = user?.productList as ArrayList<ProductEntity>
        Log.i("COUNT - ", "-"+saleFoods.size)
        saleFoods.filter { !it.isInCombo }.forEach {
            if(it.quantity >= 1){
                countFoodSelected += it.quantity
            }else{
                countFoodSelected++
            }
        }

        requireView().findViewById<TextView>(R.id.tviFoodSize).text = countFoodSelected.toInt().toString()

        requireView().findViewById<TextView>(R.id.tviFoodCar).text =  saleFoods.filter { !it.isInCombo }.groupBy { it.id }.size.toString()
    }

    override fun onFoodDetail(obj: Any) {
        val foodEntity = obj as ProductEntity
        val bundle = Bundle()
        bundle.putSerializable("product", foodEntity)
        nextData(DetailFoodWithoutSessionActivity::class.java, bundle, true)
    }

    /**
     * In flow 1 a table must already be shown in the label. If none is, the user is prompted and
     * the table picker opens.
     */
    override fun openCashSuccess() {
        if (flowSale == 1) {
            if (requireView().findViewById<TextView>(R.id.tviTable).text.isEmpty()) {
                showMessage(activity!!.getString(R.string.select_table))
                openTableSelector()
            } else {
                goToShoppingCar()
            }
        } else {
            goToShoppingCar()
        }
    }

    /**
     * Finds the labelled table's flag_free in the last table list. A table that is not free blocks
     * checkout unless detail-table mode is active. An empty cart shows a dialog instead of
     * navigating.
     */
    fun goToShoppingCar() {
        for (it in tableFoodList) {
            if (it.table_code == requireView().findViewById<TextView>(R.id.tviTable).text) {
                isTableFree = it.flag_free
                break
            }
        }

        val addFood = PreferenceHelper().getAddFood(context)
        if (isTableFree == 0 && (addFood == null || addFood.detailTable != 1)) {
            showMessage(activity!!.getString(R.string.message_select_error))
        } else {
            user = PreferenceHelper().getUserSession(activity)
            user?.nameTable = requireView().findViewById<TextView>(R.id.tviTable).text.toString()

            Log.i("SIZE - ", user?.productList?.size.toString())
            if (user?.productList?.isNotEmpty()!!) {
                // Disabled before leaving; when the fragment resumes, changeFlowType enables it
                // again through enabledComponent.
                requireView().findViewById<LinearLayout>(R.id.carFood).isEnabled = false

                val bundle = Bundle()
                bundle.putInt("flow_sale", flowSale)
                bundle.putInt("type_add", typeAdd)
                bundle.putSerializable("USER_ENTITY", user)
                // Spinner.getSelectedItem is null without an adapter, so the payment extra is
                // added only once flow 2 has filled the spinner. The match ignores case and maps
                // EFECTIVO to 1, VISA to 2, MASTERCARD to 3 and anything else to 0.
                if (requireView().findViewById<Spinner>(R.id.spnTypePayment).getSelectedItem() != null) {
                    bundle.putInt(
                        "SALE_FAST_PAYMENT",
                        when (requireView().findViewById<Spinner>(R.id.spnTypePayment).getSelectedItem().toString().toUpperCase()) {
                            "EFECTIVO" -> 1
                            "VISA" -> 2
                            "MASTERCARD" -> 3
                            else -> 0
                        }
                    )
                }

                // Saved so changeFlowType reselects this category tab when the fragment resumes
                // with a non-empty cart.
                tabPosition = requireView().findViewById<TabLayout>(R.id.tabs).selectedTabPosition

                PreferenceHelper().saveUserSession(context, this.user)

                nextData(ShoppingCarActivity::class.java, bundle, true)
            } else {
                dialog =
                    customDialog?.createCustomDialog("", getString(R.string.message_no_food_car), activity as Context, -1, true, false)
                dialog?.show()
            }
        }
    }

    private var tabPosition = 0
    /**
     * A table with id 0 skips the free check; any other table must have flag_free equal to 1. A
     * positive id in flow 1 then asks for the number of people, which is stored truncated to an
     * int, so 3.9 becomes 3.
     */
    override fun tableOnClick(obj: Any?) {
        val tableFoodEntity = obj as TableFoodEntity
        if(tableFoodEntity.id != 0){
            if (tableFoodEntity.flag_free != 1) {
                showMessage(activity!!.getString(R.string.message_select_error))
                return
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.rlaContentTable).visibility = View.GONE
        saveNroTable(tableFoodEntity)

        showMessage(activity!!.getString(R.string.message_select_ok))

        if(tableFoodEntity.id > 0){
            if(flowSale == 1){
                val mensaje = "Ingrese la cantidad de personas (${tableFoodEntity.max_capacity})"
                val customDialog = CustomDialog(object : CustomDialog.OnDialogOpenCashListener {
                    override fun onSendDialog(amount: Float) {
                        user?.tablePeopleQuantity = amount.toInt()
                        PreferenceHelper().saveUserSession(context, user)
                        Util.hideSoftKeyboard(activity as Activity)
                    }

                    override fun onLogoutDialog() {
                        Util.hideSoftKeyboard(activity as Activity)
                    }
                })
                val dialog = customDialog.createOpenCashDialog("", mensaje, context, -1, true, false, "ACEPTAR", "CANCELAR")
                dialog.setCancelable(false)
                dialog.show()
                Util.showSoftKeyboard(context)
            }
        }
    }

    override fun tableOnLongClick(obj: Any?) {
        // Long press works only in flow 0 and sends a state update for tables whose flag_free is
        // 0. Success leads to updateTabletSuccess, which reloads the table list.
        if(flowSale == 0){
            val tableFoodEntity = obj as TableFoodEntity
            if (tableFoodEntity.flag_free == 0) {
                val userSession = PreferenceHelper().getUserSession(activity)
                val token = userSession?.tokenDevice.toString()
                presenter!!.updateStateTablet(token, tableFoodEntity.id, UpdateStateTableRaw(true))
            } else {
                showMessage(activity!!.getString(R.string.message_liberate_table_error))
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnDashboardListener) {
            mListener = context
        } else {
            // The host activity must implement OnDashboardListener; otherwise attaching fails at
            // once.
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    override fun onDestroy() {
        // Pairs with the Realm opened in initUI.
        realm?.close()
        realm = null
        super.onDestroy()
    }

    override fun showLoading() {
        mListener?.showLoading()
    }

    override fun hideLoading() {
        mListener?.hideLoading()
    }

    override fun showMessage(message: String) {
        if (null != activity)
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Each press closes the top open layer in order: the table overlay, then the category drawer,
     * then the search. In each case it returns false. Otherwise it returns false when
     * openDetailTable navigates, and true only when there was nothing to handle.
     */
    override fun onBackPressed(): Boolean {
        if (requireView().findViewById<RelativeLayout>(R.id.rlaContentTable).visibility == View.VISIBLE) {
            requireView().findViewById<RelativeLayout>(R.id.rlaContentTable).visibility = View.GONE
            return false
        } else if(requireView().findViewById<DrawerLayout>(R.id.dlaCategoryFood).isDrawerOpen(GravityCompat.END)){
            requireView().findViewById<DrawerLayout>(R.id.dlaCategoryFood).closeDrawer(GravityCompat.END)
            return false
        } else if (requireView().findViewById<LinearLayout>(R.id.llaContentAllFood).visibility == View.VISIBLE) {
            closeSearchFood()
            return false
        } else return !openDetailTable()
    }

    /**
     * Builds the sale document from the session's document, stamps items with the employee id when
     * that id is positive, and stores the converted items as productNewList before sending the
     * update. In the document branch, each item's price has its discount subtracted first.
     * Example: price 20 with discount 5 becomes 15.
     */
    internal fun updateQuotation(matchResponseEmployee: Int) {
        if (requireView().findViewById<LinearLayout>(R.id.llaContentAllFood).visibility == View.VISIBLE) {
            closeSearchFood()
        }
        user = PreferenceHelper().getUserSession(activity)
        val company = PreferenceHelper().getCompany(activity)
        val authToken = user?.tokenDevice.toString()

        val document = user?.document

        user?.productList?.size

        if (document != null) {
            val documentId = document.id
            val saleDocument = Util.convertToSaleDocumentRaw(document, user, company)

            val products = ArrayList<ProductEntity>()
            saleDocument.items?.forEach { product ->
                if (matchResponseEmployee > 0) {
                    product.createdBy = matchResponseEmployee
                }
                product.price = product.price - product.discount
                products.add(Util.convertToProductEntity(product, user?.priceList?.id))
            }
            user?.productNewList = products


            PreferenceHelper().saveUserSession(context, user)

            presenter?.updateQuotation(authToken, documentId, saleDocument)
        } else {
            if (requireView().findViewById<LinearLayout>(R.id.llaContentAllFood).visibility == View.VISIBLE) {
                closeSearchFood()
            }
            val company = PreferenceHelper().getCompany(activity)
            val authToken = user?.tokenDevice.toString()

            user?.productList?.size

            val documentId = user?.document?.id!!
            val saleDocument = Util.convertToSaleDocumentRaw(user?.document!!, user, company)

            val products = ArrayList<ProductEntity>()
            saleDocument.items.forEach { product ->
                if (matchResponseEmployee > 0) {
                    product.createdBy = matchResponseEmployee
                }
                products.add(Util.convertToProductEntity(product, user?.priceList?.id))
            }
            user?.productNewList = products

            PreferenceHelper().saveUserSession(context, user)

            presenter?.updateQuotation(authToken, documentId, saleDocument)
        }
    }

    /**
     * Acts only in detail-table mode. It clears all page selections, recounts, marks detailTable
     * as 2 with isClearFoodList set, and opens DetailTableActivity with the session's table code.
     * Returns whether it navigated.
     */
    fun openDetailTable(): Boolean {
        val addFood = PreferenceHelper().getAddFood(context)
        if (addFood != null && addFood.detailTable == 1) {
            val viewPager = requireView().findViewById<ViewPager>(R.id.pager)
            val adapter = viewPager?.adapter
            (adapter as SectionPagerAdapter).fragments.forEach { f ->
                val foodAdapter = f.adapter
                foodAdapter?.arraySelect = ArrayList<ProductEntity>()
                foodAdapter?.notifyDataSetChanged()
            }

            initCountFood()

            addFood.detailTable = 2
            addFood.isAddFood = false
            // Keeps changeFlowType from resetting this flag while the cart is empty.
            addFood.isClearFoodList = true
            PreferenceHelper().saveAddFood(context, addFood)

            val mesa = TableFoodEntity()
            mesa.table_code = user?.nameTable
            val bundle = Bundle()
            bundle.putSerializable("food_selection", mesa)

            nextData(DetailTableActivity::class.java, bundle, true)
            return true
        } else {
            return false
        }
    }

    /**
     * Collects the selected items of each page that belong to that page's category: non-combo
     * items by categoryId and combo components by categoryComboId, since && binds tighter than ||.
     * Each item takes its commentary and additionals from the first session entry with the same
     * id. The selected objects themselves are changed.
     */
    fun createFoodList(): ArrayList<ProductEntity> {
        var index = 0
        val array = ArrayList<ProductEntity>()

        val viewPager = requireView().findViewById<ViewPager>(R.id.pager)
        val adapter = viewPager?.adapter
        (adapter as SectionPagerAdapter).fragments.forEach { f ->
            val idCategory = f.idCategory
            val arraySelect = f.adapter?.arraySelect
            arraySelect?.filter { it.categoryId == idCategory && !it.isInCombo || it.categoryComboId == idCategory && it.isInCombo }?.forEach {
                index = getProductPositionForId(it.id, user!!.productList)
                if (index != -1) {
                    it.commentary = user!!.productList[index].commentary
                    it.additionals = user!!.productList[index].additionals
                }
                array.add(it)
            }
        }

        return array
    }

    /**
     * Same selection as createFoodList, but copies only the quantity from the first matching
     * session entry.
     */
    fun createFoodListQuantity(): ArrayList<ProductEntity> {
        var index = 0
        val array = ArrayList<ProductEntity>()

        val viewPager = requireView().findViewById<ViewPager>(R.id.pager)
        val adapter = viewPager?.adapter
        (adapter as SectionPagerAdapter).fragments.forEach { f ->
            val idCategory = f.idCategory
            val arraySelect = f.adapter?.arraySelect
            arraySelect?.filter { it.categoryId == idCategory && !it.isInCombo || it.categoryComboId == idCategory && it.isInCombo }?.forEach {
                index = getProductPositionForId(it.id, user!!.productList)
                if (index != -1) {
                    it.quantity = user!!.productList[index].quantity
                }
                array.add(it)
            }
        }

        return array
    }

    inner class CategoryFoodImpl : CategoryFoodView {
        /**
         * Closes the category drawer, highlights the chosen name and moves the pager to the same
         * index. The list index matches the page index because both lists come from
         * PreferenceHelper's category list.
         */
        override fun onClick(position: Int) {
            requireView().findViewById<DrawerLayout>(R.id.dlaCategoryFood).closeDrawer(GravityCompat.END)
            categoryFoodAdapter.categoryName = categoryFoodAdapter.categoryProductList?.get(position)!!.name
            categoryFoodAdapter.notifyDataSetChanged()
            selectPage(position)
        }

        override fun showMessage(message: String) {

        }
    }

    /**
     * Linear search that returns the index of the first product with the given id, or -1 when no
     * product matches or the list is empty.
     */
    fun getProductPositionForId(i: Int, arraySelect: List<ProductEntity>): Int {
        val productDetailSize = arraySelect.size
        for (index in 0 until productDetailSize) {
            if (arraySelect[index].id == i) {
                return index
            }
        }
        return -1
    }

}
