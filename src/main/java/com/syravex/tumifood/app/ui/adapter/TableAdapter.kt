/*
 * Lists TableFoodEntity records as table tiles and reports taps through OnTableListener. Each
 * bound row stores its entity in the view tag, and the click handler hands that tag to the
 * listener.
 */
package com.syravex.tumifood.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.project.posandroid.data.entity.TableFoodEntity
import com.syravex.tumifood.R

class TableAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var tabletFoodList = arrayListOf<TableFoodEntity>()
    /**
     * Must be assigned before any tile is tapped, or the click throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener : OnTableListener
    var context: Context? = null

    override fun getItemCount(): Int {
        return tabletFoodList.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)

        val itemView = inflater.inflate(R.layout.row_table, parent, false)
        return QuotationHolder(itemView)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (holder is QuotationHolder){
            val table = this.tabletFoodList[position]
            holder.itemView.tag = table
            // A reservation code goes on a second line, so table code "M1" with reservation "R5"
            // shows "M1\nR5". With no reservation, the tile shows just "M1".
            var numberTable = table.table_code
            if(table.reservation_code != null){
                numberTable += "\n" + table.reservation_code!!
            }
            holder.itemView.findViewById<TextView>(R.id.numberTable).text = numberTable

            holder.itemView.findViewById<RelativeLayout>(R.id.rlaContent).setOnClickListener {
                // The entity arrives typed as Any, so the listener has to cast it back to
                // TableFoodEntity to read its fields.
                listener.onTableClick(holder.itemView.tag!!)
            }
        }
    }

    inner class QuotationHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    interface OnTableListener{
        fun onTableClick(any: Any)
    }
}
