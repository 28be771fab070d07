/*
 * Shows a list of products as tappable rows with name, price, stock and image, and passes a tapped
 * row's product to salesPOSView.selectProduct. The user session is read from PreferenceHelper
 * once, when the adapter is built. Its price list id is used for every row's price through
 * Util.priceDefault. setArrayList swaps the backing list and redraws every row.
 */
package com.syravex.tumifood.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.project.posandroid.data.entity.ProductEntity
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.R
import com.syravex.tumifood.utils.Util
import com.syravex.tumifood.view.SalesPOSView

class ProductSalesPOSAdapter(
    private val context: Context,
    arrayList: ArrayList<ProductEntity>,
    private val salesPOSView: SalesPOSView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val TAG = "SaleAdapter"
    }

    /**
     * Starts as the constructor list; setArrayList replaces it later, and getItem and getItemCount
     * always read the current value.
     */
    private var arrayList: List<ProductEntity> = arrayList

    /**
     * Read only at construction, so a later change to the stored session does not reach this
     * adapter until a new one is made.
     */
    private val user: UserEntity = PreferenceHelper().getUserSession(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.row_sales_product_pos, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            // Indexes straight into the current list, so position must be below getItemCount().
            val item = getItem(position)
            item?.let {
                // The price list id may be null here, since priceList is nullable, and it is
                // passed on unchanged.
                val priceDefault = Util.priceDefault(item, user.priceList?.id)

                holder.itemView.findViewById<TextView>(R.id.tviName).text = item.name
                // The text is the "S/ " prefix followed by whatever Util.priceDefault returned.
                holder.itemView.findViewById<TextView>(R.id.tviPrice).text = "S/ ${priceDefault}"
                holder.itemView.findViewById<TextView>(R.id.tviStock).text = item.stock.toString()

                Glide.with(context)
                    .load(item.urlImage)
                    .into(holder.itemView.findViewById<ImageView>(R.id.iviProduct))

                // Set on every bind, so a recycled row's listener is replaced and a tap always
                // reports the item currently bound to it.
                holder.itemView.findViewById<RelativeLayout>(R.id.rlaContent).setOnClickListener {
                    salesPOSView.selectProduct(item)
                }
            }
        }
    }

    fun setArrayList(arrayList: ArrayList<ProductEntity>) {
        this.arrayList = arrayList
        // Rebinds all rows without computing which items changed.
        notifyDataSetChanged()
    }


    fun getItem(position: Int): ProductEntity? {
        return arrayList[position]
    }

    override fun getItemCount(): Int = arrayList.size

    inner class ViewHolder(headerView: View) : RecyclerView.ViewHolder(headerView)
}
