/*
 * Shows the signed-in user's company customers as a paged, swipeable list, and lets the user
 * create, edit, view or delete a customer. CustomerPresenter loads each page and calls back into
 * customerSuccess or customerError. Those callbacks feed both the fragment's own customers list,
 * which drives the count label, and CustomerAdapter, whose last row becomes a loading row while
 * more pages may follow. onResume resets the paging state and reloads from page 1. A scroll
 * listener then asks for later pages until lastPage is set.
 */
package com.syravex.tumifood.app.ui.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.project.posandroid.data.entity.ClientsEntity
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.R
import com.syravex.tumifood.app.ui.activity.CustomerActivity
import com.syravex.tumifood.app.ui.activity.DetailSalesCustomerActivity
import com.syravex.tumifood.app.ui.core.BaseFragment
import com.syravex.tumifood.presenter.CustomerPresenter
import com.syravex.tumifood.utils.InternetConnection
import com.syravex.tumifood.utils.PaginationScrollListener
import com.syravex.tumifood.utils.Util
import com.syravex.tumifood.view.CustomerView
import com.syravex.tumifood.view.LogoutView
import com.syravex.tumifood.view.OnCustomerListener
import com.syravex.tumifood.view.OnDashboardListener

import kotlinx.android.synthetic.main.fragment_customer.*
import kotlinx.android.synthetic.main.row_swipe_customer.view.*

class CustomerFragment : BaseFragment(),CustomerView, OnCustomerListener {

    // Paging starts at page 1; currentPage is compared against this to tell a first load from a
    // follow-up page in every presenter callback.
    private val PAGE_START = 1
    // Upper page bound; reaching it ends paging in customerSuccess.
    private val TOTAL_PAGES = 1000
    private var mListener : OnDashboardListener?= null
    private var adapter : CustomerAdapter?= null
    private var presenter : CustomerPresenter?= null
    private var user : UserEntity?= null
    var loading = false
    var lastPage = false
    // Mirrors the loaded customers without the loading row, so its size is the count shown in
    // mTextCountCustomer.
    private var customers :ArrayList<ClientsEntity> = ArrayList()
    private var currentPage : Int= PAGE_START
    // A value above -1 marks a delete request in flight; deleteSuccess only acts while it is set,
    // and both delete callbacks reset it to -1.
    var positionDelete=-1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_customer, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Util.logout(activity,object : LogoutView{
            override fun logoutSuccessful() {
            }
        })
        initUI()
    }

    private fun initUI(){
        // The session user supplies the company id and device token used by loadCustomers and
        // deleteCustomer.
        user= PreferenceHelper().getUserSession(activity)
        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        mRviCustomers.layoutManager = layoutManager
        mListener?.closeDrawer()
        adapter=CustomerAdapter()
        adapter?.listener=this
        mRviCustomers.itemAnimator = DefaultItemAnimator()
        mRviCustomers.adapter = adapter
        presenter= CustomerPresenter()
        // The presenter reports back through this fragment's CustomerView methods, so it must be
        // attached before onResume triggers the first load.
        presenter?.attachedView(this)

        btnMenu.setOnClickListener {
            mListener?.openDrawer()
        }

        mFabCreateCustomer.setOnClickListener {
            val bundle= Bundle()
            // Action 1 with no customer in the bundle; the edit button uses 2 and a row tap uses
            // 3.
            bundle.putInt("action",1)
            nextData(CustomerActivity::class.java, bundle,true)
        }

        mRviCustomers.addOnScrollListener(object : PaginationScrollListener(layoutManager) {
            // Sets loading first so the listener does not request the same page twice during the
            // one-second delay before the request is sent.
            override fun loadMoreItems() {
                loading = true
                currentPage++
                Handler().postDelayed({
                    loadCustomers()
                }, 1000)
            }

            override fun getTotalPageCount(): Int {
                return TOTAL_PAGES
            }

            override fun isLastPage(): Boolean {
                return lastPage
            }

            override fun isLoading(): Boolean {
                return loading
            }
        })
    }

    // Runs on first display and again on every return from the launched activities, so the list is
    // rebuilt from page 1 each time.
    override fun onResume() {
        super.onResume()
        currentPage = PAGE_START
        lastPage = false
        loading = false
        // Clearing also drops the loading-row flag; lastPage and loading are reset above so
        // scrolling can page again.
        adapter?.clear()
        loadCustomers()
    }

    internal fun loadCustomers() {
        // Expects the session user to provide both values, because the casts to non-null Int and
        // String throw on null.
        presenter?.customers(currentPage, user?.cmsCompaniesId as Int, user?.tokenDevice as String)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnDashboardListener) {
            mListener = context
        } else {
            // The host must implement OnDashboardListener, since the menu button and initUI use it
            // to open and close the drawer.
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
        presenter?.detachView()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    class CustomerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
        private var context: Context?= null
        var listener : OnCustomerListener?= null
        private var customers:ArrayList<ClientsEntity> = ArrayList()
        private var isLoadingAdded = false
        var ITEM=0
            private set
        val LOAD=1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var viewHolder: RecyclerView.ViewHolder? = null
            context= parent.context
            val inflater = LayoutInflater.from(parent.context)

            // getItemViewType only returns ITEM or LOAD, so one branch always assigns the holder
            // before the non-null assertion.
            if (viewType==ITEM){
                val view = inflater.inflate(R.layout.row_swipe_customer, parent, false)
                viewHolder=CustomerViewHolder(view)
            }else if (viewType==LOAD){
                val view = inflater.inflate(R.layout.row_loading, parent, false)
                viewHolder = LoadingViewHolder(view)
            }
            return viewHolder!!
        }

        override fun getItemCount(): Int {
            return customers.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val customer = customers[position]

            if (getItemViewType(position) == ITEM) {
                if (holder is CustomerViewHolder){

                    // Rows are recycled, so both swipe menus are closed before new data is bound.
                    holder.itemView.mSwipeCustomer.smoothCloseBeginMenu()
                    holder.itemView.mSwipeCustomer.smoothCloseEndMenu()

                    // Type 1 shows name with DNI, 2 shows rzSocial with RUC, 3 shows name with CE;
                    // any other value leaves the row's previous text in place.
                    when (customer.flagTypePerson) {
                        1 -> {
                            holder.itemView.mTextCustomer.text=customer.name
                            holder.itemView.tviDocument.text="DNI: ${customer.dni.toUpperCase()}"
                        }
                        2 -> {
                            holder.itemView.mTextCustomer.text=customer.rzSocial
                            holder.itemView.tviDocument.text="RUC: ${customer.ruc.toUpperCase()}"
                        }
                        3 -> {
                            holder.itemView.mTextCustomer.text=customer.name
                            holder.itemView.tviDocument.text="CE: ${customer.dni.toUpperCase()}"
                        }
                    }

                    holder.itemView.mBtnDelete.setOnClickListener {
                        // The bind-time position is passed on, but deleteSuccess only treats it as
                        // a marker and removes the customer by equality.
                        listener?.deleteCustomer(customer,position)
                    }

                    holder.itemView.mBtnUpdate.setOnClickListener {
                        listener?.selectCustomer(customer,2)
                    }

                    holder.itemView.llaContent.setOnClickListener {
                        listener?.selectCustomer(customer,3)
                    }
                }
            } else {
                val viewType = LOAD
            }
        }

        override fun getItemViewType(position: Int): Int {
            // Only the last position is the loading row, and only while a footer has been added;
            // e.g. 10 customers plus footer gives size 11 and position 10 is LOAD.
            return if (position == customers.size - 1 && isLoadingAdded) LOAD else ITEM
        }

        fun addCustomer(customer: ClientsEntity) {
            customers.add(customer)
            notifyItemInserted(customers.size - 1)
        }

        fun addAll(list: java.util.ArrayList<ClientsEntity>) {
            for (customer in list) {
                addCustomer(customer)
            }
        }

        fun removeCustomer(customer: ClientsEntity){
            // indexOf relies on ClientsEntity equality, and an entry that is not found is ignored.
            val position = customers.indexOf(customer)
            if (position > -1) {
                customers.removeAt(position)
                notifyItemRemoved(position)
            }
        }

        fun clear() {
            isLoadingAdded = false
            // Removes from the front one item at a time, so each removal is announced to the
            // RecyclerView separately.
            while (itemCount > 0) {
                removeCustomer(getItem(0))
            }
        }

        fun isEmpty(): Boolean {
            return itemCount == 0
        }

        fun addLoadingFooter() {
            isLoadingAdded = true
            // Appends a new ClientsEntity as the last item, which getItemViewType renders with
            // row_loading.
            addCustomer(ClientsEntity())
        }

        fun removeLoadingFoorter() {
            isLoadingAdded = false
            // Always removes the current last item, so it must only be called while the loading
            // row is last.
            val position = customers.size - 1
            val customer = getItem(position)
            if (customer != null) {
                customers.removeAt(position)
                notifyItemRemoved(position)
            }
        }

        fun getItem(position: Int): ClientsEntity {
            return customers[position]
        }

        protected class CustomerViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView)

        protected class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }

    override fun showLoading() {
        // The refresh spinner is shown only for the first page; later pages rely on the loading
        // row instead.
        if (currentPage == PAGE_START) {
            mRefreshLayout.isRefreshing = true
        }
    }

    override fun hideLoading() {
        if (currentPage == PAGE_START) {
            mRefreshLayout.isRefreshing = false
            // Also disables the refresh layout after the first page loads, so it cannot be pulled
            // again.
            mRefreshLayout.isEnabled = false
        }
    }

    override fun showMessage(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    override fun deleteError() {
        positionDelete=-1
        showMessage(getString(R.string.message_error_delete))
    }

    override fun deleteSuccess(obj: Any?) {
        val customer=obj as ClientsEntity
        if (positionDelete > -1){
            // The adapter and the fragment's list both remove the customer by equality.
            adapter?.removeCustomer(customer)
            customers.remove(customer)
            mTextCountCustomer.text="# ${customers.size}"
            positionDelete=-1
        }
    }

    override fun customerError(){
        showMessage(getString(R.string.message_error_customer))
        // A first-page failure shows the no-data message. A later-page failure rolls back the page
        // advanced in loadMoreItems and clears loading, so the next scroll retries the same page.
        if (currentPage == PAGE_START) {
            mMessageData.visibility=View.VISIBLE
            mRviCustomers.visibility=View.GONE
        } else {
            currentPage--
            loading = false
        }
    }

    override fun customerSuccess(obj: Any?) {
        val arrayList = obj as ArrayList<ClientsEntity>
        if (currentPage == PAGE_START) {
            if (!arrayList.isEmpty()){
                mMessageData.visibility=View.GONE
                mRviCustomers.visibility=View.VISIBLE
                // The fragment keeps this list object, and the adapter copies its items into its
                // own list.
                customers=arrayList
                adapter?.addAll(arrayList)
                // On page 1 this is always true, so a loading row is added; with 7 results it is
                // removed just below, leaving 7 rows and lastPage true.
                if (currentPage <= TOTAL_PAGES) {
                    adapter?.addLoadingFooter()
                } else {
                    lastPage = true
                }
                // Fewer than 10 results on the first page is treated as the whole list.
                if (arrayList.size<10){
                    lastPage = true
                    adapter?.removeLoadingFoorter()
                }
            }else{
                mMessageData.visibility=View.VISIBLE
                mRviCustomers.visibility=View.GONE
            }
        } else {
            // The old loading row must come off before new items are appended, or it would sit in
            // the middle of the list.
            adapter?.removeLoadingFoorter()
            loading = false
            for (customer in arrayList) {
                customers.add(customer)
            }
            adapter?.addAll(arrayList)
            // Adds a new loading row unless the page just loaded is TOTAL_PAGES. An empty page
            // then removes that row again and ends paging.
            if (currentPage != TOTAL_PAGES) adapter?.addLoadingFooter() else lastPage = true
            if (arrayList.isEmpty()){
                adapter?.removeLoadingFoorter()
                lastPage = true
            }
        }
        // Counted from the fragment's list, so the loading row in the adapter is never included.
        mTextCountCustomer.text="# ${customers.size}"
    }

    override fun noFoundCustomer(obj:Any?){
        TODO("not implemented")
    }

    override fun customerFound() {
    }

    override fun updateSuccess() {
    }

    override fun updateError() {
    }

    override fun errorCustomer() {
        TODO("not implemented")
    }

    override fun selectCustomer(obj: Any, action: Int) {
        val customer=obj as ClientsEntity
        val bundle= Bundle()

        // A row tap opens the sales detail only when a connection is available, passing the
        // customer and its totalConsume as a float; the edit button opens CustomerActivity with
        // action 2.
        if (action==3){
            if (InternetConnection.checkInternetConnection(activity)) {
                bundle.putSerializable("key_customer",customer)
                bundle.putFloat("key_customer_amount",java.lang.Float.valueOf(customer.totalConsume))
                nextData(DetailSalesCustomerActivity::class.java, bundle,true)
            }
        }else{
            bundle.putSerializable("customer",customer)
            bundle.putInt("action",action)
            nextData(CustomerActivity::class.java, bundle,true)
        }

    }

    override fun deleteCustomer(obj: Any, position: Int) {
        val customer=obj as ClientsEntity
        // Recorded before the request so deleteSuccess knows a delete from this screen is pending.
        positionDelete=position
        presenter?.deleteCustomer(customer,user?.tokenDevice as String)
    }

    override fun deleteFound(){
        showMessage(getString(R.string.message_no_delete))
    }

    override fun searchCustomerSuccess(obj: Any?) {
    }

    override fun searchCustomerSuccessByName(obj: Any?) {
    }

    override fun dniSuccess(obj: Any) {
        TODO("not implemented")
    }

    override fun errorDni() {
        TODO("not implemented")
    }

    companion object {

        /**
         * Takes no arguments; the host activity must still satisfy the onAttach check.
         */
        fun newInstance(): CustomerFragment {
            return CustomerFragment()
        }
    }
}
