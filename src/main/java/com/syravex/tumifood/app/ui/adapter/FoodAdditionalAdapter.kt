/*
 * Binds a list of ProductEntity items into row_detail_additional rows, each showing the name, a
 * quantity badge and a line price. Callers replace foods and priceId, and each row resolves its
 * unit price through Util.priceDefault with that priceId.
 */
package com.syravex.tumifood.app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.project.posandroid.data.entity.ProductEntity
import com.syravex.tumifood.R
import com.syravex.tumifood.utils.Util

import kotlinx.android.synthetic.main.row_detail_additional.view.*

import java.util.ArrayList

class FoodAdditionalAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var foods: List<ProductEntity> = ArrayList()
    var priceId: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
            = FoodAdditionalHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_detail_additional, parent, false))

    override fun getItemCount() = foods.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is FoodAdditionalHolder) {
            val food = foods[position]
            holder.itemView.nameFood.text = food.name
            // The badge is shown only above quantity 1, and INVISIBLE rather than GONE keeps its
            // space in the layout.
            if(food.quantity > 1) holder.itemView.quantityFood.visibility = View.VISIBLE
            else holder.itemView.quantityFood.visibility = View.INVISIBLE
            holder.itemView.quantityFood.text = "x${food.quantity.toInt()}"
            // The line total is the unit price times the quantity, e.g. 2.5 × 3 = 7.5 before
            // Util.formatDecimal formats it.
            holder.itemView.priceFood.text = Util.formatDecimal(Util.priceDefault(food, priceId).times(food.quantity))
        }
    }

    inner class FoodAdditionalHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
