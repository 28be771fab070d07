package com.syravex.tumifood.app.ui.adapter

import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.project.posandroid.data.entity.TypePaymentEntity
import com.syravex.tumifood.R
import com.syravex.tumifood.utils.FilterDecimalEditText
import com.syravex.tumifood.view.SaleFastView

/**
 * Editable payment amounts. Typing writes straight into the bound TypePaymentEntity and asks
 * saleFastView to recalculate.
 */
class TypePaymentAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var arrayList: ArrayList<TypePaymentEntity> = arrayListOf()
    var saleFastView: SaleFastView? = null

    fun setArrayList(arrayList: List<TypePaymentEntity>){
        // The cast throws ClassCastException unless the caller passes an actual ArrayList. The
        // list is kept, not copied, so later edits by the caller show here.
        this.arrayList = arrayList as ArrayList<TypePaymentEntity>
        notifyDataSetChanged()
    }

    fun setNotifyItem(typePayment: TypePaymentEntity, position: Int){
        // Passing the entity as a payload gives a partial rebind. onBindViewHolder here ignores
        // payloads and does a full rebind.
        notifyItemChanged(position, typePayment)
    }

    fun getArrayList_2(): List<TypePaymentEntity>{
        return arrayList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v: View = LayoutInflater.from(parent.getContext())
            .inflate(
                R.layout.row_type_payment_create_sale,
                parent,
                false
            )
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is ViewHolder){
            val typePayment = arrayList[position]
            holder.itemView.findViewById<TextView>(R.id.tviName).text = typePayment.name
            // setText runs while no watcher is attached, so filling the field does not itself
            // trigger a recalculation; a rebind recalculates through the call below instead.
            val previousWatcher = holder.itemView.findViewById<EditText>(R.id.eteAmount).getTag(R.id.eteAmount) as? TextWatcher
            previousWatcher?.let { holder.itemView.findViewById<EditText>(R.id.eteAmount).removeTextChangedListener(it) }
            holder.itemView.findViewById<EditText>(R.id.eteAmount).setText(typePayment.amount.toString())
            // Each bind replaces the row's previous watcher, so only the watcher holding the entity
            // and position from the latest bind stays attached.
            holder.itemView.findViewById<EditText>(R.id.eteAmount).setTag(R.id.eteAmount, object: TextWatcher{
                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    try {
                        var amount = 0.0f
                        // An empty field counts as 0. Text that does not parse, such as a lone
                        // ".", throws and the amount keeps its last value.
                        if (s.toString() != "") amount = holder.itemView.findViewById<EditText>(R.id.eteAmount).text.toString().toFloat() else amount = 0.0f
                        typePayment.amount = amount
                        saleFastView?.calculatePaymentSale(position)
                    }catch (err: Exception){
                        // Unparsable input is ignored
                    }
                }

                override fun afterTextChanged(editable: Editable) {

                }
            })
            holder.itemView.findViewById<EditText>(R.id.eteAmount).addTextChangedListener(holder.itemView.findViewById<EditText>(R.id.eteAmount).getTag(R.id.eteAmount) as TextWatcher)
            // A rebind (setNotifyItem after a trim, setArrayList after the amounts are zeroed)
            // refreshes the paid total and change, as the row's earlier watcher did on setText.
            if (previousWatcher != null) saleFastView?.calculatePaymentSale(position)
            // The decimal filter is set after the text, so it does not apply to the value shown on
            // bind.
            holder.itemView.findViewById<EditText>(R.id.eteAmount).filters = arrayOf<InputFilter>(FilterDecimalEditText())
        }
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    inner class ViewHolder(headerView: View) : RecyclerView.ViewHolder(headerView)
}
