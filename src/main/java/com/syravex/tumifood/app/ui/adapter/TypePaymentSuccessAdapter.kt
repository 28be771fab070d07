/*
 * Lists TypePaymentEntity records read-only, one row per payment type showing its name and amount.
 * setArrayList replaces the whole list and redraws every row. Writing arrayList directly skips
 * that redraw.
 */
package com.syravex.tumifood.app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.project.posandroid.data.entity.TypePaymentEntity
import com.syravex.tumifood.R

class TypePaymentSuccessAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    var arrayList: ArrayList<TypePaymentEntity> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v: View = LayoutInflater.from(parent.getContext())
            .inflate(
                R.layout.row_type_payment_success,
                parent,
                false
            )
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    {
        if(holder is ViewHolder){
            val typePayment = arrayList[position]
            holder.itemView.findViewById<TextView>(R.id.tviName).text = typePayment.name
            // The amount is shown with Float.toString, so 12.5 displays as 12.5 and 10 as 10.0,
            // with no currency formatting.
            holder.itemView.findViewById<TextView>(R.id.tviAmount).text = typePayment.amount.toString()
        }
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    fun setArrayList(arrayList: List<TypePaymentEntity>) {
        // The cast needs the caller to pass an ArrayList; any other List type throws
        // ClassCastException. The list is stored as given, so later changes by the caller appear
        // on the next bind.
        this.arrayList = arrayList as ArrayList<TypePaymentEntity>
        notifyDataSetChanged()
    }

    inner class ViewHolder(headerView: View) : RecyclerView.ViewHolder(headerView)
}
