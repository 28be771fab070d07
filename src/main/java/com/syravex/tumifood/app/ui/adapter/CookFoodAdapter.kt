/*
 * Renders each food of a cook's order as a row. The title joins the product name with its
 * additionals, and a description lists features and comment. Each bound row carries its FoodEntity
 * as the view tag, which the long-press handler reads to report undispatched foods (flag 0) to
 * listener with action 1. deleteFood removes one row by position.
 */
package com.syravex.tumifood.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.syravex.tumifood.R
import com.syravex.tumifood.utils.FoodEntity

import kotlinx.android.synthetic.main.row_cook_food.view.*

class CookFoodAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var foods: MutableList<FoodEntity> = ArrayList()
    var context: Context? = null

    var listener:CookFoodListener? = null

    interface CookFoodListener {
        fun onFoodChanged(obj: Any, action: Int)
    }

    override fun getItemCount(): Int {
        return this.foods.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CommandFoodHolder){
            val food = foods[position]
            holder.itemView.tag = food
            // Example: name Lomo with additionals Arroz and Papas becomes Lomo + Arroz + Papas.
            var nameFood = food.war_product_name

            if (food.data_order != null){
                if (food.data_order!!.additional.size > 0 ){
                    for (additional in food.data_order!!.additional) {
                        nameFood += " + ${additional.name}"
                    }
                }
            }

            holder.itemView.nameFood.text = nameFood

            var features = ""
            if (food.data_order != null){
                holder.itemView.description.visibility = View.VISIBLE
                if (food.data_order!!.features != null){
                    for (feature in food.data_order!!.features!!) {
                        // feature.value is used as an index into the feature_food string array,
                        // and each entry ends with a comma and space, so two features give Name1
                        // Label1, Name2 Label2, before the comment.
                        features += "${feature.name} ${context?.resources?.getStringArray(R.array.feature_food)?.get(feature.value)}, "
                    }
                }
                if (food.data_order!!.comment != null){
                    holder.itemView.description.text = "$features ${food.data_order!!.comment}"
                }else{
                    holder.itemView.description.text = "$features"
                }

            }else{
                // Rows without data_order hide the description, so a recycled row does not show a
                // previous food's text.
                holder.itemView.description.visibility = View.GONE
            }

            // Dispatched foods get the selected shape; others get the row's original background
            // back, so a recycled row does not keep the selected shape.
            if (food.flag_dispatch == 1){
                holder.itemView.setBackgroundResource(R.drawable.shape_content_selected)
            }else{
                holder.itemView.background = holder.defaultBackground
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_cook_food, parent, false)
        this.context = parent.context
        return CommandFoodHolder(view)
    }

    inner class CommandFoodHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Read when the holder is created, before any bind applies the selected shape, so it is
         * the layout's own background.
         */
        val defaultBackground = itemView.background

        init {
            itemView.setOnLongClickListener(object : View.OnLongClickListener{
                override fun onLongClick(p0: View?): Boolean {

                    // The tag set in onBindViewHolder tells which food this recycled view
                    // currently shows.
                    val food = itemView.tag as FoodEntity
                    if (food.flag_dispatch == 0){
                        listener?.onFoodChanged(food,1)
                    }

                    return true
                }
            })
        }
    }

    // The caller must pass a valid index into foods; notifyItemRemoved updates just that row
    // instead of rebinding all of them.
    fun deleteFood(position: Int) {
        foods.removeAt(position)
        notifyItemRemoved(position)
    }

}
