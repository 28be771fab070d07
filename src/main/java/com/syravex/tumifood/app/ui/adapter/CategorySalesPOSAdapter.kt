/*
 * Shows the sales categories on the POS screen as name rows and hands a tapped category to
 * salesPOSView.selectCategory. The list comes in through the constructor and is kept by reference.
 * The adapter therefore shows later changes to that same list once it is notified.
 */
package com.syravex.tumifood.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.project.posandroid.data.entity.CategoryProductEntity
import com.syravex.tumifood.R
import com.syravex.tumifood.view.SalesPOSView

class CategorySalesPOSAdapter(
    val context: Context,
    arrayList: List<CategoryProductEntity>,
    val salesPOSView: SalesPOSView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Reads the backing list directly, so an index outside the list throws instead of returning
     * null.
     */
    fun getItem(position: Int): CategoryProductEntity? = arrayList[position]

    /**
     * The empty initializer runs first and is then replaced in init, because initializers run in
     * declaration order.
     */
    private var arrayList: ArrayList<CategoryProductEntity> = ArrayList()

    init {
        // The qualifier is needed because the constructor parameter with the same name hides the
        // property here. The cast keeps the caller's instance and requires it to be an ArrayList
        // at runtime, otherwise a ClassCastException is thrown.
        this@CategorySalesPOSAdapter.arrayList = arrayList as ArrayList<CategoryProductEntity>
    }

    inner class ViewHolder(headerView: View) :
        RecyclerView.ViewHolder(headerView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.row_sales_category_pos, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder){
            is ViewHolder -> {
                val categoryProduct = getItem(position)
                // Name and click listener are set only when the item is present.
                if (categoryProduct != null) {
                    holder.itemView.findViewById<TextView>(R.id.tviName).text = categoryProduct.name
                    holder.itemView.findViewById<RelativeLayout>(R.id.rlaContent).setOnClickListener {
                        salesPOSView.selectCategory(categoryProduct)
                    }
                }
            }
        }

    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    companion object {
        private const val TAG = "SaleAdapter"
    }

}
