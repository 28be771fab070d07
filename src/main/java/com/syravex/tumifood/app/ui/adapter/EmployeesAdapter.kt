/*
 * Shows employees as full-name rows and highlights the row whose employee id equals itemSelect. A
 * tap on a row passes that employee to the listener's selectEmployees, but the highlight moves
 * only when setselectItem is called. context must be set before any row is bound, because binding
 * dereferences it with !!.
 */
package com.syravex.tumifood.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.project.posandroid.data.entity.EmployeesEntity
import com.syravex.tumifood.R
import com.syravex.tumifood.view.CreateRetreatsView

import kotlinx.android.synthetic.main.row_employees.view.*

class EmployeesAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var listener: CreateRetreatsView? = null
    var context: Context? = null
    var employeesList: ArrayList<EmployeesEntity> = ArrayList()
    // Holds an employee id, not a row position, and is compared with employees.id on every bind;
    // it starts at -1.
    var itemSelect = -1

    override fun getItemCount(): Int {
        return employeesList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Always true, because onCreateViewHolder creates only ExpenseHolder instances.
        if (holder is ExpenseHolder) {
            val employees = employeesList[position]
            holder.itemView.tag = employees
            holder.itemView.tviNameEmployees.text = "${employees.name} ${employees.lastname}"

            // Both branches set the background and the text color, so a recycled row that was
            // highlighted is reset when it shows another employee.
            if (employees.id == itemSelect) {
                holder.itemView.llaContentEmployees.setBackgroundColor(context!!.resources.getColor(R.color.colorBlue2))
                holder.itemView.tviNameEmployees.setTextColor(context!!.resources.getColor(R.color.colorWhite))
            } else {
                holder.itemView!!.llaContentEmployees.setBackgroundColor(context!!.resources.getColor(R.color.colorWhite))
                holder.itemView.tviNameEmployees.setTextColor(context!!.resources.getColor(R.color.colorBlack))
            }


            // The click listener is set again on every bind, so a recycled row reports the
            // employee it currently shows rather than an earlier one.
            holder.itemView!!.llaContentEmployees.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View?) {
                    listener?.let {
                        it.selectEmployees(employees)
                    }
                }
            })

        }
    }

    // notifyDataSetChanged rebinds every row, which removes the old highlight and paints the new
    // one.
    fun setselectItem(itemSelect: Int) {
        this.itemSelect = itemSelect
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ExpenseHolder(
                LayoutInflater.from(parent.context).inflate(
                        R.layout.row_employees,
                        parent, false
                )
        )
    }

    inner class ExpenseHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView)
}
