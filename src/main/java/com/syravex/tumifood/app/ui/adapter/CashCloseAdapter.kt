/*
 * Shows cash-close summary rows in a RecyclerView, each row built from one TypeCashClose in
 * documents. The type field picks the layout for every row. Mode 0 shows the document block with a
 * colored code badge, while modes 1 and 2 show the payment block, labelled by code or by name. The
 * parent's Context is captured when a holder is created and is later used during binding to
 * resolve colors, so onCreateViewHolder must run before onBindViewHolder, which RecyclerView's own
 * call order ensures. Callers set type and documents and then notify the adapter so the rows
 * rebind.
 */
package com.syravex.tumifood.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.project.posandroid.data.entity.TypeCashClose
import com.syravex.tumifood.R
import com.syravex.tumifood.utils.Util

class CashCloseAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until the first holder is created; every color lookup in onBindViewHolder unwraps it
     * with !!.
     */
    private var context: Context? = null
    var type:Int = 0 // 0 = document view, 1 = payment view by code, 2 = payment view by name

    /**
     * Rows are read by index at bind time, so replacing or changing this list needs a notify call
     * to keep getItemCount and binding in step.
     */
    var documents: ArrayList<TypeCashClose> = ArrayList()

    /**
     * Badge drawables picked by document code in onBindViewHolder; the slot depends on the code,
     * not on the row position.
     */
    private val backgroundDocument = intArrayOf(
        R.drawable.shape_circle_green1,
        R.drawable.shape_circle_filter6,
        R.drawable.shape_circle_filter8,
        R.drawable.shape_circle_filter9,
        R.drawable.shape_circle_blue1,
        R.drawable.shape_circle_blue2,
        R.drawable.shape_circle_gray4,
        R.drawable.shape_circle_rosa
    )

    inner class CashCloseHolder (itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int {
        return documents.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.row_cash_close, parent, false)
        // Stored here because onBindViewHolder receives no parent to take the Context from.
        context = parent.context
        return CashCloseHolder(itemView)
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder){
            is CashCloseHolder -> {
                val document = documents!![position]
                if (type == 0){
                    // Each branch sets the visibility of both blocks, because a recycled holder
                    // may still show the other block from the row it held before.
                    holder.itemView.findViewById<RelativeLayout>(R.id.viewPayment).visibility = View.GONE
                    holder.itemView.findViewById<RelativeLayout>(R.id.viewDocument).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tviCodeDocument).text = document!!.code
                    holder.itemView.findViewById<TextView>(R.id.tviquantity).text = document!!.quantity.toString()
                    // Load Background
                    var backg = 0
                    // Each code maps to a fixed slot, for example "FAC" picks index 3,
                    // shape_circle_filter9. A code not listed leaves backg at 0, and
                    // setBackgroundResource(0) leaves the badge with no background.
                    when(document!!.code){
                        "FAC" -> backg = backgroundDocument[3]
                        "BLT" -> backg = backgroundDocument[2]
                        "NVT" -> backg = backgroundDocument[1]
                        "GTO" -> backg = backgroundDocument[6]
                        "ACT" -> backg = backgroundDocument[7]
                        "APT" -> backg = backgroundDocument[0]
                        "RDA"->backg = backgroundDocument[5]
                        "IDA" -> backg = backgroundDocument[4]
                    }
                    holder.itemView.findViewById<TextView>(R.id.tviCodeDocument).setBackgroundResource(backg)

                    // typeDocument 2 colors the quantity and total with colorfilter1, and any
                    // other value uses black. Both branches set the color explicitly so a recycled
                    // row does not keep the previous row's color.
                    if (document.typeDocument == 2){
                        holder.itemView.findViewById<TextView>(R.id.tviquantity).setTextColor(ContextCompat.getColor(context!!,R.color.colorfilter1))
                        holder.itemView.findViewById<TextView>(R.id.tviTotal).setTextColor(ContextCompat.getColor(context!!,R.color.colorfilter1))
                        holder.itemView.findViewById<TextView>(R.id.tviTotal).text = Util.formatDecimalWithSign(document!!.total)

                    } else {
                        holder.itemView.findViewById<TextView>(R.id.tviquantity).setTextColor(ContextCompat.getColor(context!!,R.color.colorBlack))
                        holder.itemView.findViewById<TextView>(R.id.tviTotal).setTextColor(ContextCompat.getColor(context!!,R.color.colorBlack))
                        holder.itemView.findViewById<TextView>(R.id.tviTotal).text = Util.formatDecimalWithSign(document!!.total)
                    }

                } else if (type == 1) {
                    holder.itemView.findViewById<RelativeLayout>(R.id.viewDocument).visibility = View.GONE
                    holder.itemView.findViewById<RelativeLayout>(R.id.viewPayment).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.tviCodePayment).text = document!!.code
                    // Colors are reset to black because the holder may last have shown a
                    // typeDocument 2 row in colorfilter1; the hidden badge block is left
                    // untouched.
                    holder.itemView.findViewById<TextView>(R.id.tviquantity).setTextColor(ContextCompat.getColor(context!!,R.color.colorBlack))
                    holder.itemView.findViewById<TextView>(R.id.tviTotal).setTextColor(ContextCompat.getColor(context!!,R.color.colorBlack))
                    holder.itemView.findViewById<TextView>(R.id.tviquantity).text = document!!.quantity.toString()
                    holder.itemView.findViewById<TextView>(R.id.tviTotal).text = Util.formatDecimalWithSign(document!!.total)
                } else if (type == 2) {
                    holder.itemView.findViewById<RelativeLayout>(R.id.viewDocument).visibility = View.GONE
                    holder.itemView.findViewById<RelativeLayout>(R.id.viewPayment).visibility = View.VISIBLE
                    // Same as the code mode, except the label shows the entry's name instead of
                    // its code.
                    holder.itemView.findViewById<TextView>(R.id.tviCodePayment).text = document!!.name
                    holder.itemView.findViewById<TextView>(R.id.tviquantity).setTextColor(ContextCompat.getColor(context!!,R.color.colorBlack))
                    holder.itemView.findViewById<TextView>(R.id.tviTotal).setTextColor(ContextCompat.getColor(context!!,R.color.colorBlack))
                    holder.itemView.findViewById<TextView>(R.id.tviquantity).text = document!!.quantity.toString()
                    holder.itemView.findViewById<TextView>(R.id.tviTotal).text = Util.formatDecimalWithSign(document!!.total)
                }
            }
        }
    }
}
