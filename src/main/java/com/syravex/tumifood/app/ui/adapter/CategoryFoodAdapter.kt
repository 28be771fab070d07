/*
 * Lists food categories as clickable rows and highlights the row whose name matches categoryName.
 * The owner must assign context and categoryFoodView before rows are bound or clicked. After
 * changing categoryName or the list, it must notify the adapter so the highlight is redrawn. A
 * click is passed back to categoryFoodView as the row position.
 */
package com.syravex.tumifood.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.project.posandroid.data.entity.CategoryProductEntity
import com.syravex.tumifood.R
import com.syravex.tumifood.view.CategoryFoodView

class CategoryFoodAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var categoryProductList: ArrayList<CategoryProductEntity>? = ArrayList()
    var categoryName= ""

    /**
     * Binding reads this for colors, so binding before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    lateinit var categoryFoodView: CategoryFoodView

    inner class CategoryFoodHolder (itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder){
            is CategoryFoodHolder ->{
                val categoryProduct = categoryProductList?.get(position)
                // The entity is stored as the row tag so it can be read back from the view.
                holder.itemView.tag = categoryProduct

                holder.itemView.findViewById<TextView>(R.id.tviCategoryFoodName).text = categoryProduct!!.name
                // The match ignores case, so a row named "Drinks" is highlighted when categoryName
                // is "DRINKS". The else branch resets recycled rows to the normal red.
                if (categoryProduct!!.name.equals(categoryName, ignoreCase = true)){
                    holder.itemView.findViewById<LinearLayout>(R.id.llaCategoryFood).setBackgroundColor(ContextCompat.getColor(context,R.color.colorRed4))
                } else {
                    holder.itemView.findViewById<LinearLayout>(R.id.llaCategoryFood).setBackgroundColor(ContextCompat.getColor(context,R.color.colorRed))
                }

                holder.itemView.findViewById<LinearLayout>(R.id.llaCategoryFood).setOnClickListener{
                    // The position passed is the one captured at this bind, not looked up again at
                    // click time.
                    this.categoryFoodView.onClick(position)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.row_category_food, parent, false)
        return CategoryFoodHolder(itemView)
    }

    override fun getItemCount(): Int {
        // A null list is shown as zero rows, so onBindViewHolder is never reached with a null
        // list.
        return this.categoryProductList?.size ?: 0
    }
}
