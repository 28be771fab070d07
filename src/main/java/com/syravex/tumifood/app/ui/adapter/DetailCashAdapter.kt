/*
 * Lists sale documents for a cash closing, one row per entry in arrayList, showing serie-number,
 * document type code, signed amount and payment type name. The context is captured when the first
 * holder is created. Binding needs it to be set so it can resolve the black text color.
 */
package com.syravex.tumifood.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.project.posandroid.data.entity.SaleDocumentEntity
import com.syravex.tumifood.R
import com.syravex.tumifood.utils.Util

import kotlinx.android.synthetic.main.row_cash_close.view.*

import java.util.ArrayList

class DetailCashAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var context: Context? = null
    var arrayList: ArrayList<SaleDocumentEntity> = ArrayList()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewItem = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_cash_close, parent, false)

        val viewHold = ViewHolder(viewItem)
        context = parent.context
        return viewHold
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (holder is ViewHolder) {
            val documentEntity = arrayList[position]

            holder.itemView.viewDocumentNumberSerie.visibility = View.VISIBLE
            // Example: serie F001 and number 25 show as F001-25.
            holder.itemView.tviCodeDocumentNumberSerie.text =
                "${documentEntity.serie}-${documentEntity.number}"
            // The color is set again on every bind, so recycled rows always show black.
            val color = ContextCompat.getColor(context!!, R.color.colorBlack)
            holder.itemView.tviCodeDocumentNumberSerie.setTextColor(color)

            holder.itemView.tviCodePayment.text = documentEntity.typeDocumentCode
            // The amount is converted to Float before formatting, so values are shown at Float
            // precision.
            holder.itemView.tviTotal.text = Util.formatDecimalWithSign(documentEntity.amount.toFloat())
            holder.itemView.tviquantity.text = documentEntity.typePaymentName

        }
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    inner class ViewHolder(headerView: View) : RecyclerView.ViewHolder(headerView)

}
