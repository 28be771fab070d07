/*
 * Lists IncomeEntity records in row_income rows, coloured by document code and by whether each
 * already belongs to a pre-closing. Tapping a row opens a CustomDialog with its commentary, amount
 * and creation time. Callers must set context before the first bind, because the dialog and the
 * colour lookups read it. removedExpense keeps the list and the view in step, and getTotal sums
 * only rows not yet tied to a pre-closing.
 */
package com.syravex.tumifood.app.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.project.posandroid.data.entity.IncomeEntity
import com.syravex.tumifood.R
import com.syravex.tumifood.utils.CustomDialog
import com.syravex.tumifood.view.IncomeView

import kotlinx.android.synthetic.main.row_income.view.*

import java.util.ArrayList

class IncomeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter reads this list directly, so changes made anywhere but removedExpense need their
     * own notify call before they show.
     */
    var incomeList = ArrayList<IncomeEntity>()
    var incomeView: IncomeView? = null

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so assign it
     * before the list is shown.
     */
    lateinit var context: Context

    override fun getItemCount() = incomeList.size

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ExpenseHolder) {
            val expense = incomeList[position]
            holder.itemView.tag = expense
            holder.itemView.tviTipoVenta.text = expense.type_document_code
            // A code other than these four leaves whatever background the recycled view last had.
            if (expense.type_document_code == "FAC") {
                holder.itemView.tviTipoVenta.setBackgroundResource(R.drawable.shape_circle_orange)
            }
            else if (expense.type_document_code == "NVT") {
                holder.itemView.tviTipoVenta.setBackgroundResource(R.drawable.shape_circle_green2)
            }
            else if (expense.type_document_code == "BLT") {
                holder.itemView.tviTipoVenta.setBackgroundResource(R.drawable.shape_circle_green)
            }
            else if (expense.type_document_code == "COT") {
                holder.itemView.tviTipoVenta.setBackgroundResource(R.drawable.shape_circle_blue)
            }
            holder.itemView.tviName.text = expense.serie + "-" + expense.number
            // Shows the part of created_at after the first space, and a value with no space makes
            // index 1 out of bounds.
            holder.itemView.tviTypePaymentIncome.text = expense.created_at.split(" ")[1]
            holder.itemView.tviQuantity.text = "S/ ${expense.amount}"

            // The listener captures this row's expense, so the dialog shows the entity bound here;
            // both dialog callbacks do nothing.
            holder.itemView.llaContentIncome.setOnClickListener {
                CustomDialog(object : CustomDialog.OnDialogListener{
                    override fun onAcceptDialog(index: Int) {

                    }

                    override fun onCancelDialog(index: Int) {

                    }
                }).createIncomeDetail(context, expense.commentary, expense.amount, expense.created_at).show()
            }

            // Both branches set every colour, because holders are recycled between pre-closed and
            // open rows.
            if(expense.sal_cash_desk_pre_closing_id != null) {
                holder.itemView.llaContentIncome.setBackgroundColor(context.resources.getColor(R.color.colorGray5))
                holder.itemView.tviName.setTextColor(context.resources.getColor(R.color.colorWhite))
                holder.itemView.tviTypePaymentIncome.setTextColor(context.resources.getColor(R.color.colorWhite))
                holder.itemView.tviQuantity.setTextColor(context.resources.getColor(R.color.colorWhite))
            }
            else {
                holder.itemView.llaContentIncome.setBackgroundColor(context.resources.getColor(R.color.colorWhite))
                holder.itemView.tviName.setTextColor(context.resources.getColor(R.color.colorBlack))
                holder.itemView.tviTypePaymentIncome.setTextColor(context.resources.getColor(R.color.colorBlack))
                holder.itemView.tviQuantity.setTextColor(context.resources.getColor(R.color.colorBlack))
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_income, parent, false)
        return ExpenseHolder(view)
    }

    inner class ExpenseHolder(incomeView: View) :
        RecyclerView.ViewHolder(incomeView)

    fun removedExpense(income: IncomeEntity) {
        /**
         * indexOf relies on IncomeEntity equality and finds only the first match; an absent entity
         * leaves the list and the view untouched.
         */
        val index = incomeList.indexOf(income)
        if (index != -1) {
            incomeList.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    // Sums only the incomes that are not yet part of a pre-closing
    fun getTotal(): Float? {
        // Starting at 0f means an empty list, or one where every row is pre-closed, returns 0.
        var total = 0f
        for (expense in incomeList)
            if(expense.sal_cash_desk_pre_closing_id == null) total += expense.amount
        return total
    }
}
