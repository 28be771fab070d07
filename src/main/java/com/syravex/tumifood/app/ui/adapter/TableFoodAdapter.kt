/*
 * Shows each TableFoodEntity as a row with its table name and an icon tinted according to
 * flag_free. The bound record is kept in the row view's tag. A tap and a long press on the content
 * layout both pass that tag to listener, through two separate callbacks. context must be set
 * before the first bind, because the tint lookup dereferences it with !!. listener must be set
 * before any touch.
 */
package com.syravex.tumifood.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.project.posandroid.data.entity.TableFoodEntity
import com.syravex.tumifood.R

class TableFoodAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    lateinit var listener: OnTableListener
    /**
     * This is used only to resolve colors in onBindViewHolder; if it is still null, the first bind
     * throws.
     */
    var context: Context? = null
    var documents: ArrayList<TableFoodEntity> = arrayListOf()

    override fun getItemCount(): Int {
        return documents.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.row_food_table, parent, false)
        return QuotationHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is QuotationHolder -> {
                val document = this.documents[position]
                holder.itemView.tag = document
                holder.itemView.findViewById<TextView>(R.id.tviNumberTable).text =
                    document.table_name
                // 0 gives colorRed, 1 gives colorGreen1 and 2 gives colorBlueDark. Any other value
                // sets no filter, so a recycled view keeps the tint from its previous bind.
                if (document.flag_free == 0) {
                    holder.itemView.findViewById<ImageView>(R.id.iviFoodTablet)
                        .setColorFilter(ContextCompat.getColor(context!!, R.color.colorRed))
                } else if (document.flag_free == 1) {
                    holder.itemView.findViewById<ImageView>(R.id.iviFoodTablet)
                        .setColorFilter(ContextCompat.getColor(context!!, R.color.colorGreen1))
                } else if (document.flag_free == 2) {
                    holder.itemView.findViewById<ImageView>(R.id.iviFoodTablet)
                        .setColorFilter(ContextCompat.getColor(context!!, R.color.colorBlueDark))
                }

                // Both listeners are set again on every bind, replacing the earlier ones. They
                // read the tag when the event fires, so they report the record currently bound.
                holder.itemView.findViewById<RelativeLayout>(R.id.rlaContentTablet)
                    .setOnClickListener { listener.onTableClick(holder.itemView.tag) }

                holder.itemView.findViewById<RelativeLayout>(R.id.rlaContentTablet)
                    .setOnLongClickListener(object : View.OnLongClickListener {
                        override fun onLongClick(v: View?): Boolean {
                            listener.onLongTableClick(holder.itemView.tag)
                            // Returning true consumes the long press, so no ordinary click fires
                            // after it.
                            return true
                        }

                    })


            }


        }

    }

    interface OnTableListener {
        fun onTableClick(obj: Any)
        fun onLongTableClick(obj: Any)
    }

    /**
     * The holder keeps no view references; views are found by id on each bind.
     */
    inner class QuotationHolder(itemView: View): RecyclerView.ViewHolder(itemView)


}
