/*
 * Shows ResumeResponse entries in row_item_cash_close rows with each entry's creation time, its
 * pre-closing count and a row number. Each bind rebuilds both SimpleDateFormat fields, parsing
 * createdAt with the full date-time pattern and reformatting it to the time of day.
 */
package com.syravex.tumifood.app.ui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.project.posandroid.data.rest.entity.response.ResumeResponse
import com.syravex.tumifood.R
import com.syravex.tumifood.view.CashCloseView

import kotlinx.android.synthetic.main.row_item_cash_close.view.*

import java.text.SimpleDateFormat
import java.util.ArrayList

class ItemCashCloseAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var incomeList = ArrayList<ResumeResponse>()
    var incomeView: CashCloseView? = null

    /**
     * These are shared between binds and overwritten each time, so only the last bind's formatters
     * remain.
     */
    var sdf: SimpleDateFormat? = null
    var sdf2: SimpleDateFormat? = null


    override fun getItemCount() = incomeList.size

    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ExpenseHolder) {
            val expense = incomeList[position]
            holder.itemView.tag = expense
            sdf2 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            // parse throws ParseException when createdAt does not match yyyy-MM-dd HH:mm:ss.
            val date = sdf2!!.parse(expense.createdAt)
            sdf = SimpleDateFormat("HH:mm:ss")
            holder.itemView.tviDate.text = sdf!!.format(date)
            holder.itemView.tviQuantityPrequadre.text = expense.quantityPreClosings.toString()
            // Rows are numbered from 1, e.g. position 0 shows 1.
            holder.itemView.tviStateRetreatMoney.text = (position + 1).toString()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_item_cash_close, parent, false)
        return ExpenseHolder(view)
    }

    inner class ExpenseHolder(incomeView: View) :
        RecyclerView.ViewHolder(incomeView)
}
