/*
 * Shows a list of names from foods, one text row each. It separately keeps additional, a list of
 * selected ProductEntity items keyed by id. validateFood inserts or replaces an entry in
 * additional using isSelect and foodPositionForId, then redraws all rows; additionalSelect looks
 * one entry up by id.
 */
package com.syravex.tumifood.app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.project.posandroid.data.entity.ProductEntity
import com.syravex.tumifood.R

import kotlinx.android.synthetic.main.row_food_detail_extras.view.*

import java.util.ArrayList

class DetailExtrasAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var foods: ArrayList<String> = ArrayList()
    var additional: ArrayList<ProductEntity> = ArrayList()
    var idPrice: String = ""

    override fun getItemCount(): Int {
        return this.foods.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AdditionalHolder){
            val food = foods[position]
            holder.itemView.tag = food
            holder.itemView.nameAdditional.text = food
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_food_detail_extras, parent, false)
        return AdditionalHolder(view)
    }

    inner class AdditionalHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


    /**
     * Adds the product if its id is new, otherwise replaces the stored entry in place, so
     * additional holds at most one entry per id as long as only this method adds to it.
     */
    fun validateFood(food: ProductEntity) {
        if (!isSelect(food.id)) {
            additional.add(food)
        }else{
            // The index is never -1 here, because isSelect has just found a matching id.
            val i =foodPositionForId(food.id)
            additional[i] = food
        }
        notifyDataSetChanged()
    }

    fun isSelect(idProduct: Int): Boolean {
        return additional.any { it.id ==idProduct }
    }

    fun foodPositionForId(idProduct: Int): Int {
        return additional.indexOfFirst { it.id ==idProduct }
    }

    fun additionalSelect(idProduct:Int): ProductEntity? {
        return additional.firstOrNull { it.id ==idProduct }
    }

}
