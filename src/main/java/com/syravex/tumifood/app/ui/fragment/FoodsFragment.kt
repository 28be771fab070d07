/*
 * Shows one category's products in a grid, read from PreferenceHelper storage, with the category
 * id coming from the "section_prod" argument. The host calls loadData with the ViewPager after the
 * view exists. That call builds the layout manager, adapter and presenter, then starts
 * loadFoodByCategory. That background pass filters the stored foods by category and then chains
 * into loadFood, which reads the full list and attaches the adapter. Adapter callbacks open detail
 * screens or update the activity's cart counters, swipe-to-refresh asks the presenter to sync, and
 * foodSuccess reloads from storage.
 */
package com.syravex.tumifood.app.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.project.posandroid.data.entity.ProductEntity
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.R
import com.syravex.tumifood.app.ui.activity.DetailFoodWithoutSessionActivity
import com.syravex.tumifood.app.ui.activity.DetailProductActivity
import com.syravex.tumifood.app.ui.adapter.FoodAdapter
import com.syravex.tumifood.app.ui.adapter.SectionPagerAdapter
import com.syravex.tumifood.app.ui.core.BaseFragment
import com.syravex.tumifood.presenter.FoodPresenter
import com.syravex.tumifood.utils.Util
import com.syravex.tumifood.view.FoodView
import io.realm.Realm

class FoodsFragment : BaseFragment(),
        FoodAdapter.OnFoodListener, SwipeRefreshLayout.OnRefreshListener, FoodView {

    /**
     * Opened in onActivityCreated, closed and set to null in onDestroyView.
     */
    private var realm: Realm? = null
    private var foods: ArrayList<ProductEntity> = arrayListOf()
    private var user : UserEntity? = null
    private var presenter: FoodPresenter? = null
    var adapter: FoodAdapter? = null
    /**
     * Copied into the adapter by initUI, so it must be set before loadData to take effect.
     */
    var typeAdd: Int = 0
    var pager: ViewPager? = null

    /**
     * Stays -1 until onCreate reads the argument; other pages' values are also read by
     * createFoodListQuantity.
     */
    var idCategory: Int = -1

    /**
     * Assigned on the background thread in loadFood and handed to the adapter as allFoods there
     * too.
     */
    var listAllFood: ArrayList<ProductEntity> = arrayListOf()

    companion object {
        // The section number is read back in onCreate as the category id, so newInstance(7) shows
        // products whose categoryId is 7.
        fun newInstance(section_number: Int): FoodsFragment {
            val fragment = FoodsFragment()
            val args = Bundle()
            args.putInt("section_prod", section_number)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments!! throws if the fragment was created without newInstance.
        idCategory = arguments!!.getInt("section_prod")
        user = PreferenceHelper().getUserSession(activity as Context?)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_foods, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        realm = Realm.getDefaultInstance()
    }

    override fun onDestroyView() {
        realm?.close()
        realm = null
        super.onDestroyView()
    }

    /**
     * Must run after onCreateView, because initUI calls requireView(); each call builds a new
     * adapter and presenter.
     */
    fun loadData(pager: ViewPager) {
        this.pager = pager
        initUI()
        loadFoodByCategory()
    }

    private fun initUI() {
        // The isTablet resource picks a three-column grid over two columns.
        if (activity!!.resources.getBoolean(R.bool.isTablet)) {
            requireView().findViewById<RecyclerView>(R.id.rviFood).layoutManager = GridLayoutManager(activity as Context?, 3)

        } else {
            requireView().findViewById<RecyclerView>(R.id.rviFood).layoutManager = GridLayoutManager(activity as Context?, 2)
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshFood).setOnRefreshListener(this)
        adapter = FoodAdapter(activity!! as Context)
        presenter = FoodPresenter()
        presenter?.attachedView(this)
        adapter?.listener = this
        adapter?.priceId = user?.priceList?.id
        adapter?.typeAdd = typeAdd
        adapter?.foodView = this
    }

    private fun loadFood() {
        showLoading()
      object : AsyncTask<Void,Void,Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                listAllFood = PreferenceHelper().getFoods(context) as ArrayList<ProductEntity>
                adapter?.allFoods = listAllFood
                return null
            }

            override fun onPostExecute(result: Void?) {
                super.onPostExecute(result)
                // onPostExecute runs on the main thread; if the view has been destroyed meanwhile,
                // the loading overlay and RecyclerView are left untouched.
                if (view == null) return
                hideLoading()
                requireView().findViewById<RecyclerView>(R.id.rviFood).adapter = adapter
            }

        }.execute()
    }

    private fun loadFoodByCategory() {
        // Cleared on the UI thread; the background pass fills a separate list that replaces it
        // when done.
        foods.clear()
        showLoading()
        val loaded = arrayListOf<ProductEntity>()
        object : AsyncTask<Void,Void,Void>() {
            override fun doInBackground(vararg params: Void?): Void? {
                // For example, with idCategory 3 only products with categoryId 3 are kept, in
                // stored order.
                val listTemp = PreferenceHelper().getFoods(activity as Context?)
                listTemp.forEach { product ->
                    if (product.categoryId == idCategory) {
                        loaded.add(product)
                    }
                }
                return null
            }

            override fun onPostExecute(result: Void?) {
                super.onPostExecute(result)
                // foods is replaced before the view check, so the filtered list is kept even when
                // the view is gone.
                foods = loaded
                if (view == null) return
                // The adapter gets the filtered list right away, but it reaches the RecyclerView
                // only after loadFood's second background pass finishes.
                loadFood()
                adapter?.foods = foods
            }

        }.execute()

    }

    override fun onFoodDetail(obj: Any) {
        val mProduct: ProductEntity = obj as ProductEntity
        val bundle = Bundle()
        // This screen receives the product under the plain "product" key, while onFoodItem uses
        // DetailProductActivity.DETAIL_PRODUCT.
        bundle.putSerializable("product", mProduct)
        nextData(DetailFoodWithoutSessionActivity::class.java, bundle, true)
    }

    override fun onFoodItem(obj: Any) {
        val mProduct: ProductEntity = obj as ProductEntity
        val bundle = Bundle()
        bundle.putSerializable(DetailProductActivity.DETAIL_PRODUCT, mProduct)
        nextData(DetailProductActivity::class.java, bundle, true)
    }

    /**
     * Example: two non-combo entries with the same id and quantities 2 and 0.5, plus one combo
     * entry, give tviFoodSize "3" (2 + 1) and tviFoodCar "1". A fractional total such as 2.5 is
     * truncated to "2" by toInt.
     */
    override fun onFoodChanged(obj: Any) {
        val arrayFoods: ArrayList<ProductEntity> = obj as ArrayList<ProductEntity>

        // total units outside combos; quantities below one count as one
        var foodCount = arrayFoods.toMutableList().filter {
            !it.isInCombo
        }.fold(0F) { sum, product ->
            sum + if (product.quantity >= 1) product.quantity else 1F
        }
        // The label is looked up in the activity's layout, not the fragment's, and `!!` throws if
        // the activity is gone or lacks it.
        activity?.findViewById<TextView>(com.syravex.tumistylish.R.id.tviFoodSize)!!.text = foodCount.toInt().toString()

        // number of distinct products outside combos
        foodCount = arrayFoods.toMutableList().filter {
            !it.isInCombo
        }.groupBy {
            it.id
        }.size.toFloat()
        activity?.findViewById<TextView>(com.syravex.tumistylish.R.id.tviFoodCar)!!.text = foodCount.toInt().toString()
    }

    /**
     * Walks every page of the pager's SectionPagerAdapter and collects that page's selected items
     * belonging to its own category; the result is empty when pager is null.
     */
    fun createFoodListQuantity() : ArrayList<ProductEntity> {
        val listProducts: ArrayList<ProductEntity> = arrayListOf()
        pager?.let {
            val adapterPager = it.adapter as SectionPagerAdapter
            adapterPager.fragments.forEach {
                val idCategory : Int = it.idCategory
                val listAux = it.adapter?.arraySelect?.filter {
                    // && binds tighter than ||, so a non-combo item matches by categoryId and a
                    // combo item matches by categoryComboId.
                    it.categoryId == idCategory && !it.isInCombo||it.categoryComboId==idCategory && it.isInCombo
                }
                listAux?.forEach {
                    listProducts.add(it)
                }
            }
        }
        return listProducts
    }

    /**
     * Returns the quantity of the first non-combo entry with this id, skipping combo entries with
     * the same id, or 0F if there is none.
     */
    fun getProductQuantiity(id: Int, arraySelect: List<ProductEntity>): Float {
        for (i: Int in 0 until arraySelect.size){
            if(arraySelect[i].id == id && !arraySelect[i].isInCombo) {
                return arraySelect[i].quantity
            }
        }
        return 0F
    }

    /**
     * Unlike getProductQuantiity, combo entries are not skipped; the first index with this id is
     * returned, or -1.
     */
    fun getProductPositionForId(id: Int, arraySelect: List<ProductEntity>): Int {
        for(i: Int in 0 until arraySelect.size) {
            if(arraySelect[i].id == id) {
                return i
            }
        }
        return -1
    }
    /**
     * Syncs foods up to the current date and time; the refresh spinner is turned off in
     * foodSuccess and onResume.
     */
    override fun onRefresh() {
        presenter?.foodSyncByDate(user?.tokenDevice.toString(),
                Util.dateTodayWithHour(), activity!! as Activity)
    }


    override fun onResume() {
        super.onResume()
        // requireView throws when no view exists; the empty catch ignores that and any other
        // failure.
        try {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshFood).isRefreshing = false
            adapter?.notifyDataSetChanged()
        } catch (e: Exception) { }

    }

    override fun showLoading() {
        // The overlay is shown here and set to GONE by hideLoading; both are called around each
        // background load.
        if(requireView().findViewById<RelativeLayout>(R.id.rlayLoading) != null) {
            requireView().findViewById<RelativeLayout>(R.id.rlayLoading).visibility = View.VISIBLE
        }
    }

    override fun hideLoading() {
        requireView().findViewById<RelativeLayout>(R.id.rlayLoading).visibility = View.GONE
    }

    override fun showMessage(message: String) {
        if(activity != null) {
            Toast.makeText(activity as Context, message, Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * Stops the spinner and reloads this page's category from storage; any exception, such as one
     * from a missing view, is ignored.
     */
    override fun foodSuccess(obj: Any) {
        try {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshFood).isRefreshing = false
            loadFoodByCategory()
            adapter?.notifyDataSetChanged()
        }catch (e : Exception) {

        }
    }

    override fun foodError() {
        // This is the only failure this fragment reports.
        showMessage(getString(R.string.error_update_list_food))
    }

    /**
     * The remaining FoodView callbacks have empty bodies, so this fragment acts only on food sync
     * results.
     */
    override fun openCashSuccess() {

    }

    override fun updateSuccess(obj: Any) {

    }

    override fun updateError() {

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
