/*
 * Shows a customer, the total they have consumed and their sales, loaded through
 * CustomerSalePresenter: the first page on opening, the next ones as the list is scrolled to its
 * end, until a page comes back empty.
 */
package com.syravex.tumifood.app.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.project.posandroid.data.entity.ClientsEntity
import com.project.posandroid.data.entity.SaleDocument2Entity
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.R
import com.syravex.tumifood.app.ui.core.BaseToolbarActivity
import com.syravex.tumifood.presenter.CustomerSalePresenter
import com.syravex.tumifood.utils.Util
import com.syravex.tumifood.view.CustomerSaleView
import com.syravex.tumifood.view.LogoutView

import kotlinx.android.synthetic.main.activity_detail_sales_customer.*

class DetailSalesCustomerActivity : BaseToolbarActivity(), CustomerSaleView {

    // Created only inside logoutSuccessful, so every call goes through ?. and is skipped until
    // then.
    private var presenter: CustomerSalePresenter? = null
    private var user: UserEntity? = null
    private var customer: ClientsEntity? = null
    // Single backing list for SaleAdapter: successData replaces its contents and
    // successDataPagination appends to it.
    private val sales = ArrayList<SaleDocument2Entity>()
    private val adapter = SaleAdapter()
    // Page 1 is what getSalesByCustomer loads; the scroll listener raises it to 2, 3 and so on
    // before each further request.
    private var page = 1
    // True while a page request is in flight, so repeated scroll events at the bottom send only
    // one request.
    private var loading = false
    // Set once a page comes back empty; nothing in this class clears it, so no more pages are
    // requested on this screen.
    private var lastPage = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_sales_customer)
        setupToolbar()
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // initUI runs before the presenter is made because it reads user and customer, which the
        // first request needs. A missing session token or key_customer extra makes the cast or !!
        // throw.
        Util.logout(this, object : LogoutView {
            override fun logoutSuccessful() {
                initUI()
                presenter = CustomerSalePresenter()
                presenter?.attachedView(this@DetailSalesCustomerActivity)
                presenter?.getSalesByCustomer(user?.tokenDevice as String, customer!!.id)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.detachView()
    }

    private fun initUI() {
        user = PreferenceHelper().getUserSession(this)
        customer = intent.extras?.getSerializable("key_customer") as ClientsEntity?
        tviCustomerName.text = if (customer?.flagTypePerson == 2) customer?.rzSocial else "${customer?.name} ${customer?.lastName}"
        // With no extras or no key_customer_amount entry, the amount shows as 0.
        tviCustomerAmount.text = Util.formatDecimalWithSign(intent.extras?.getFloat("key_customer_amount") ?: 0f)
        rviSales.layoutManager = LinearLayoutManager(this)
        rviSales.adapter = adapter
        rviSales.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // dy > 0 limits this to downward scrolls, and canScrollVertically(1) false means
                // the end is visible. For example, with page 1 shown, reaching the end sets
                // loading and requests page 2.
                if (dy > 0 && !loading && !lastPage && !recyclerView.canScrollVertically(1)) {
                    loading = true
                    page++
                    presenter?.getSalesByCustomerPagination(user?.tokenDevice as String, customer!!.id, page)
                }
            }
        })
    }

    override fun showLoading() {
        rlayLoading.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        rlayLoading.visibility = View.GONE
    }

    override fun successData(data: List<SaleDocument2Entity>) {
        // Clearing first keeps a repeated first-page load from duplicating rows; loading and
        // lastPage are left untouched.
        sales.clear()
        sales.addAll(data)
        adapter.notifyDataSetChanged()
        tviNoSales.visibility = if (sales.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun successDataPagination(data: List<SaleDocument2Entity>) {
        // Cleared before the empty check, so a non-empty page lets the next scroll fetch again.
        loading = false
        if (data.isEmpty()) lastPage = true
        sales.addAll(data)
        adapter.notifyDataSetChanged()
    }

    override fun errorData() {
        // Only a failed page request rolls back. If page 2 fails, page returns to 1 and the next
        // scroll requests 2 again, while a failed first load leaves page at 1.
        if (loading) page--
        loading = false
        Toast.makeText(this, getString(R.string.message_error_sales), Toast.LENGTH_SHORT).show()
    }

    inner class SaleAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // simple_list_item_1 inflates a single TextView, which onBindViewHolder relies on when
            // it casts itemView.
            val view = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val sale = sales[position]
            (holder.itemView as TextView).text =
                "${sale.serie}-${sale.number}\n${sale.createAt}   ${Util.formatDecimalWithSign(sale.amount.toFloat())}"
        }

        override fun getItemCount(): Int = sales.size
    }
}
