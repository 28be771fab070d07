/*
 * Shows PrequadreEntity records one row each, with the creation time, the sales amount, the amount
 * and the real amount, and tints each row by its out_of_money flag. The same incomeList feeds the
 * row count, the binding and getTotal, which sums the amount field over all entries.
 */
package com.syravex.tumifood.app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.project.posandroid.data.entity.PrequadreEntity
import com.syravex.tumifood.R
import com.syravex.tumifood.utils.StringUtils
import com.syravex.tumifood.view.PrequadreView
import kotlinx.android.synthetic.main.row_prequadre.view.*

import java.text.SimpleDateFormat
import java.util.Date

class PrequadreAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var incomeList = arrayListOf<PrequadreEntity>()
    var incomeView: PrequadreView? = null
    var sdf: SimpleDateFormat?=null
    var sdf2: SimpleDateFormat? = null

    override fun getItemCount(): Int {
        return incomeList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ExpenseHolder) {
            var incomeEntity = incomeList[position]
            // The entity is kept as the row's tag so that it can be read back from the view
            // itself.
            holder.itemView.tag = incomeEntity
            sdf2 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // created_at must match yyyy-MM-dd HH:mm:ss or parse throws. Only the time part is
            // displayed, so a value whose time is 14:05:09 shows 14:05:09.
            val date: Date = sdf2!!.parse(incomeEntity.created_at)

            sdf = SimpleDateFormat("HH:mm:ss")
            holder.itemView.tviQuantityPrequadre.text = sdf!!.format(date)
            holder.itemView.tviDate.text = StringUtils.formatDecimalWithSign(
                incomeEntity.sales_amount.toFloat()
            )
            holder.itemView.tviStateRetreatMoney.text =
                StringUtils.formatDecimalWithSign(
                    incomeEntity.amount.toFloat()
                )
            holder.itemView.tviAmount.text =
                StringUtils.formatDecimalWithSign(
                    incomeEntity.real_amount.toFloat()
                )

            // Only the value 1 gives green. Every other value, including 0, gives yellow.
            if (incomeEntity.out_of_money == 1) {
                holder.itemView.llaContent.setBackgroundResource(R.color.colorGreen1)
            } else {
                holder.itemView.llaContent.setBackgroundResource(R.color.colorYellow1)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v1 = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_prequadre, parent, false)
        return ExpenseHolder(v1)
    }

    inner class ExpenseHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Adds each entry's amount as a Float, so two entries of 10.5 and 4.5 give 15.0, and an empty
     * list gives 0.
     */
    fun getTotal(): Float? {
        var total = 0f
        for (item in incomeList) {
            total += item.amount.toFloat()
        }
        return total
    }
}
