/*
 * Shows the products picked for a point-of-sale sale, one row per product, with its name,
 * description, unit, stock, unit price and line total. The unit price comes from
 * Util.priceDefault, using the price list of the session user, who is loaded once when the adapter
 * is built. Each bound row attaches quantity and discount text watchers. These write straight into
 * the row's ProductEntity, refresh that row's prices and then call salesPOSView.changeQuantity.
 * The delete button passes the row's current position to salesPOSView.deleteProduct.
 */
package com.syravex.tumifood.app.ui.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.project.posandroid.data.entity.ProductEntity
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.R
import com.syravex.tumifood.utils.Util
import com.syravex.tumifood.view.SalesPOSView
import kotlinx.android.synthetic.main.row_search_select_sales_product_pos.view.*

class ProductSearchSalesSelectPOSAdapter(
    private val context: Context,
    arrayList: ArrayList<ProductEntity>,
    private val salesPOSView: SalesPOSView

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Assigning a new list redraws every row, but changing the current list in place does not.
    var arrayList: ArrayList<ProductEntity> = arrayList
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    // Read once in init, so every row uses this user's price list for as long as the adapter
    // lives.
    private val user: UserEntity

    companion object {
        private const val TAG = "ProductSearchSalesSelectPOSAdapter"
    }

    init {
        val session = PreferenceHelper()
        user = session.getUserSession(context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.row_search_select_sales_product_pos,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val product = getItem(position)
            if (product != null) {
                holder.itemView.tviName.text = product.name.toUpperCase()
                holder.itemView.tviMarca.text =
                    if (product.description != null) product.description.toUpperCase() else ""

                // This is null when the user has no price list, and Util.priceDefault then
                // receives that null.
                val priceList = if (user != null && user.priceList != null) user.priceList?.id else null
                val priceDefault = Util.priceDefault(product, priceList)

                holder.itemView.tviPrice.text = "PRECIO S/ $priceDefault"
                // The line total is (unit price minus per-unit discount) times quantity. For
                // example, price 10, discount 2 and quantity 3 give 24.
                holder.itemView.tviPriceTotal.text =
                    "PRECIO S/ " + Util.formatDecimal((priceDefault - product.discount) * product.quantity)
                holder.itemView.tviStock.text = "STOCK: ${product.stock}"
                // The current values are shown as hints, so the fields start empty and typed text
                // replaces the value rather than editing it.
                holder.itemView.eteQuantity.hint = product.quantity.toString()
                holder.itemView.eteDiscount.hint = product.discount.toString()
                holder.itemView.tviUnd.text = product.unitName

                // Holders are recycled, so the watcher from the previous binding is removed first.
                // Otherwise typing here would also change the product this holder showed before.
                holder.quantityWatcher?.let { holder.itemView.eteQuantity.removeTextChangedListener(it) }
                val quantityWatcher = object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence,
                        start: Int,
                        count: Int,
                        after: Int,
                    ) {
                    }

                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        // Text that does not parse as a float leaves the quantity unchanged. An
                        // empty field resets the quantity to 1.0.
                        if (s.isNotEmpty()) {
                            s.toString().toFloatOrNull()?.let { product.quantity = it }
                        } else {
                            product.quantity = 1.0f
                            holder.itemView.eteQuantity.hint = "1.0"
                        }
                        val priceDefault = Util.priceDefault(product, if (user != null && user.priceList != null) user.priceList?.id else null)
                        holder.itemView.tviPriceTotal.text =
                            "PRECIO S/ " + Util.formatDecimal((priceDefault - product.discount) * product.quantity)
                        holder.itemView.tviPrice.text = "PRECIO S/ $priceDefault"

                        // This is called after the entity is updated, so the view sees the new
                        // quantity.
                        salesPOSView.changeQuantity()


                    }

                    override fun afterTextChanged(s: Editable) {
                    }

                }
                holder.quantityWatcher = quantityWatcher
                holder.itemView.eteQuantity.addTextChangedListener(quantityWatcher)

                holder.discountWatcher?.let { holder.itemView.eteDiscount.removeTextChangedListener(it) }
                val discountWatcher = object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence,
                        start: Int,
                        count: Int,
                        after: Int,
                    ) {
                    }

                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        // Text that does not parse leaves the old discount. Clearing the field
                        // sets the discount back to 0.
                        if (s.isNotEmpty()) {
                            s.toString().toFloatOrNull()?.let { product.discount = it }
                        } else {
                            product.discount = 0.0f
                        }
                        val priceDefault = Util.priceDefault(product, if (user != null && user.priceList != null) user.priceList?.id else null)
                        holder.itemView.tviPriceTotal.text =
                            "PRECIO S/ " + (priceDefault - product.discount) * product.quantity

                        // Stores the discounted unit price in the entity. Quantity edits leave
                        // product.price as it is.
                        product.price = priceDefault - product.discount;

                        salesPOSView.changeQuantity()
                    }

                    override fun afterTextChanged(s: Editable) {
                    }

                }
                holder.discountWatcher = discountWatcher
                holder.itemView.eteDiscount.addTextChangedListener(discountWatcher)



                holder.itemView.llaDelete.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // The position is read at click time, not taken from bind time, because
                        // rows can shift after binding. It can be RecyclerView.NO_POSITION while
                        // the row is being removed.
                        salesPOSView.deleteProduct(holder.adapterPosition)
                    }
                })

            }
        }

    }

    // The list holds non-null entities, and an index outside the list throws
    // IndexOutOfBoundsException.
    fun getItem(position: Int): ProductEntity? {
        return arrayList[position]
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }


    // Keeps the two watchers last attached to this row so that the next bind can detach them.
    inner class ViewHolder(headerView: View) : RecyclerView.ViewHolder(headerView) {
        var quantityWatcher: TextWatcher? = null
        var discountWatcher: TextWatcher? = null
    }

}
