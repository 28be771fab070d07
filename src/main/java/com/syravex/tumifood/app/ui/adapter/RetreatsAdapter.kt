/*
 * Shows a list of RetreatsEntity records as rows, each with a colored document-code badge,
 * serie-number, time and amount, and opens a detail dialog when a row is tapped. Rows whose
 * sal_cash_desk_pre_closing_id is set are drawn gray with white text. getTotal leaves exactly
 * those rows out of its sum, so the gray rows and the total follow the same test. The context
 * field must be assigned before any row binds, because binding reads it for colors and for the
 * dialog.
 */
package com.syravex.tumifood.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.project.posandroid.data.entity.RetreatsEntity
import com.syravex.tumifood.R
import com.syravex.tumifood.utils.CustomDialog
import com.syravex.tumifood.view.OnExpenseListener
import com.syravex.tumifood.view.RetreatsView

class RetreatsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var incomeList = arrayListOf<RetreatsEntity>()
    var listener : OnExpenseListener? = null
    var incomeView : RetreatsView? = null
    /**
     * The caller assigns this; onCreateViewHolder does not, because its local context only shadows
     * it. Reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var context : Context

    override fun getItemCount(): Int {
        return incomeList.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)

        val itemView = inflater.inflate(R.layout.row_income, parent, false)
        return ExpenseHolder(itemView)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (holder is ExpenseHolder){
            val income = this.incomeList[position]
            holder.itemView.tag = income

            holder.itemView.findViewById<TextView>(R.id.tviTipoVenta).text = income.type_document_code

            // The badge color keys on type_document_code, the same value the badge text shows;
            // any other value leaves the background from the layout or from a
            // recycled row.
            if (income.type_document_code == "FAC"){
                holder.itemView.findViewById<TextView>(R.id.tviTipoVenta).setBackgroundResource(R.drawable.shape_circle_orange)
            }else if (income.type_document_code == "NVT"){
                holder.itemView.findViewById<TextView>(R.id.tviTipoVenta).setBackgroundResource(R.drawable.shape_circle_green2)
            }else if (income.type_document_code == "BLT"){
                holder.itemView.findViewById<TextView>(R.id.tviTipoVenta).setBackgroundResource(R.drawable.shape_circle_green)
            }else if (income.type_document_code == "COT"){
                holder.itemView.findViewById<TextView>(R.id.tviTipoVenta).setBackgroundResource(R.drawable.shape_circle_blue)
            }
            holder.itemView.findViewById<TextView>(R.id.tviName).text = income.serie + "-" + income.number
            // Splits created_at on spaces and shows the second piece, so a value "A B" shows "B".
            // created_at must contain a space, or the [1] index throws.
            holder.itemView.findViewById<TextView>(R.id.tviTypePaymentIncome).text = income.created_at.split(" ")[1]
            holder.itemView.findViewById<TextView>(R.id.tviQuantity).text = "S/ " + income.amount

            holder.itemView.findViewById<LinearLayout>(R.id.llaContentIncome).setOnClickListener {
                // Both callbacks are empty, so this adapter takes no action of its own on accept
                // or cancel.
                val outcomeDetailAlertDialog = CustomDialog(object : CustomDialog.OnDialogListener {
                    override fun onAcceptDialog(index: Int) {

                    }

                    override fun onCancelDialog(index: Int) {

                    }
                })

                // dataClient[0] is read only at tap time, so a record with no client entries binds
                // normally but throws when its row is tapped.
                outcomeDetailAlertDialog.createOutcomeDetail(
                    context,
                    income.commentary,
                    income.amount,
                    income.created_at,
                    income.dataClient[0].name,
                    ""
                ).show()
            }

            // Both branches set every color, because a recycled holder keeps whatever colors its
            // previous record gave it.
            if (income.sal_cash_desk_pre_closing_id != null) {
                holder.itemView.findViewById<LinearLayout>(R.id.llaContentIncome).setBackgroundColor(
                    context.resources.getColor(R.color.colorGray5)
                )
                holder.itemView.findViewById<TextView>(R.id.tviName)
                    .setTextColor(context.resources.getColor(R.color.colorWhite))
                holder.itemView.findViewById<TextView>(R.id.tviTypePaymentIncome)
                    .setTextColor(context.resources.getColor(R.color.colorWhite))
                holder.itemView.findViewById<TextView>(R.id.tviQuantity)
                    .setTextColor(context.resources.getColor(R.color.colorWhite))
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.llaContentIncome).setBackgroundColor(
                    context.resources.getColor(R.color.colorWhite)
                )
                holder.itemView.findViewById<TextView>(R.id.tviName)
                    .setTextColor(context.resources.getColor(R.color.colorBlack))
                holder.itemView.findViewById<TextView>(R.id.tviTypePaymentIncome)
                    .setTextColor(context.resources.getColor(R.color.colorBlack))
                holder.itemView.findViewById<TextView>(R.id.tviQuantity)
                    .setTextColor(context.resources.getColor(R.color.colorBlack))
            }
        }
    }

    /**
     * Sums amount over rows without a pre-closing id, the same rows drawn white above. For
     * example, amounts 10 (id null) and 5 (id set) give 10, and an empty list gives 0. The result
     * is never null despite the nullable return type.
     */
    fun getTotal(): Float? {
        var total = 0f

        for (i in incomeList.indices) {
            val expense = incomeList[i]
            if (expense.sal_cash_desk_pre_closing_id == null) {
                total += expense.amount
            }
        }

        return total
    }

    inner class ExpenseHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)
}
