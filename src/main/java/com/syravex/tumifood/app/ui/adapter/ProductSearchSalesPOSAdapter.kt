/*
 * Shows search results as rows with upper-cased name, code and description plus a stock label.
 * Rows with stock of zero or less get a gray background and ignore taps. Other rows get the white
 * stroked shape, and a tap sends the product to salesPOSView.selectProductSearch. setArrayList
 * replaces the results and redraws every row.
 */
package com.syravex.tumifood.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.project.posandroid.data.entity.ProductEntity
import com.syravex.tumifood.R
import com.syravex.tumifood.view.SalesPOSView

class ProductSearchSalesPOSAdapter(
    private val context: Context,
    private var arrayList: List<ProductEntity>,
    private val salesPOSView: SalesPOSView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val TAG = "SaleAdapter"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.row_search_sales_product_pos, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val item = getItem(position)
            item?.let {

                // name, code and description must be non-null, since the !! operator throws if any
                // is null. toUpperCase uses the device's default locale.
                holder.itemView.findViewById<TextView>(R.id.tviName).text = it.name!!.toUpperCase()
                holder.itemView.findViewById<TextView>(R.id.tviCode).text = it.code!!.toUpperCase()
                holder.itemView.findViewById<TextView>(R.id.tviMarca).text = it.description!!.toUpperCase()
                holder.itemView.findViewById<TextView>(R.id.tviStock).text = "STOCK: ${it.stock}"

                // Both branches set the background because a recycled row keeps its old one. For
                // example, a row last showing stock 0 would stay gray for a stock 3 item without
                // the else branch.
                if (it.stock <= 0) {
                    holder.itemView.findViewById<LinearLayout>(R.id.llaContent).setBackgroundColor(
                        context.resources.getColor(R.color.colorGray1)
                    )
                } else {
                    holder.itemView.findViewById<LinearLayout>(R.id.llaContent)
                        .setBackgroundResource(R.drawable.shape_round_white_stroke_black)
                }

                // Replaced on every bind, so the listener always refers to the item currently
                // shown in the row.
                holder.itemView.findViewById<LinearLayout>(R.id.llaContent).setOnClickListener {
                    // The stock is checked again at tap time, so tapping a row with stock 0 or
                    // negative does nothing.
                    if (item.stock > 0) {
                        salesPOSView.selectProductSearch(item)
                    }
                }
            }
        }
    }


    fun getItem(position: Int): ProductEntity? {
        return arrayList[position]
    }

    override fun getItemCount(): Int = arrayList.size

    /**
     * Accepts any List, and notifyDataSetChanged makes every visible row rebind from the new list.
     */
    fun setArrayList(arrayList: List<ProductEntity>) {
        this.arrayList = arrayList
        notifyDataSetChanged()
    }

    inner class ViewHolder(headerView: View) : RecyclerView.ViewHolder(headerView)
}
