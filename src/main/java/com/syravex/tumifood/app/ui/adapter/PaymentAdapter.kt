/*
 * Lists cash-close payment types, one row for each TypeCashClose in arrayList, showing its name,
 * its formatted total and its code. The list is read again on every bind, so callers that change
 * or replace arrayList must notify the adapter before the rows reflect it.
 */
package com.syravex.tumifood.app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.project.posandroid.data.entity.TypeCashClose
import com.syravex.tumifood.R
import com.syravex.tumifood.utils.Util
import kotlinx.android.synthetic.main.row_cash_close.view.*

class PaymentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Backs both getItemCount and onBindViewHolder, so its size sets how many rows exist.
    var arrayList = arrayListOf<TypeCashClose>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v1 = LayoutInflater.from(parent.context).inflate(R.layout.row_cash_close, parent, false)
        return ViewHolder(v1)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val data = arrayList[position]
            holder.itemView.tviCodePayment.text = data.name
            holder.itemView.tviTotal.text = Util.formatDecimalWithSign(data.total)
            holder.itemView.tviquantity.text = data.code
        }
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    inner class ViewHolder(headerView: View) : RecyclerView.ViewHolder(headerView)
}
