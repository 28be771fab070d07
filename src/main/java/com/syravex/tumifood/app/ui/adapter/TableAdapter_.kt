/*
 * Shows each CommandEntity as one row with its table code, and with the reservation code on a
 * second line when there is one. The bound record is stored in the row view's tag, and a tap on
 * the row passes that tag to listener.
 */
package com.syravex.tumifood.app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.project.posandroid.data.entity.CommandEntity
import com.syravex.tumifood.R

class TableAdapter_: RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning or changing this list does not notify the RecyclerView; a notify call is needed
     * before rows redraw.
     */
    var documents: ArrayList<CommandEntity> = arrayListOf()

    lateinit var listener: OnTableListener

    override fun getItemCount(): Int
    {
        return documents.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.row_table, parent, false)
        return QuotationHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    {
        when (holder) {
            is QuotationHolder -> {
                val command = this.documents[position]
                // The tag holds the record so the click handler passes whichever record the holder
                // was last bound to.
                holder.itemView.tag = command
                var commandNumber = command.tableCode
                // Example: table code 5 with reservation code R1 shows as 5 above R1; a null
                // reservation code shows only 5.
                if (command.reservationCode != null){
                    commandNumber += "\n"+command.reservationCode
                }
                val textView = holder.itemView.findViewById<TextView>(R.id.numberTable)
                textView.text = commandNumber
            }
        }
    }

    interface OnTableListener {
        fun onTableClick(obj : Any)
    }

    inner class QuotationHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        init {
            // listener is read when the tap happens, so it can be set after holders exist, but it
            // must be set before the first tap or lateinit throws.
            itemView.setOnClickListener { listener.onTableClick(itemView.tag) }
        }
    }
}
