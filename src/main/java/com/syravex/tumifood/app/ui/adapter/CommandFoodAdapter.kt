/*
 * Shows the products of a command as RecyclerView rows, each with a checkbox, name, quantity,
 * price and the names of who created or deleted it. onCreateViewHolder inflates a row and stores
 * the parent's context, which onBindViewHolder later uses to resolve colors. Only `foods` drives
 * the rows: its size is the item count, and positions index into it. A checkbox click writes its
 * state back into that item and rebinds the row, while deleteFood removes an item and animates the
 * removal. The caller sets saleStateId and typeView, which decide how rows are styled and whether
 * the checkbox appears.
 */
package com.syravex.tumifood.app.ui.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.project.posandroid.data.entity.CommandEntity
import com.syravex.tumifood.R
import com.syravex.tumifood.utils.Constant
import com.syravex.tumifood.utils.Util

class CommandFoodAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Compared with Constant.SALE_CANCELED during binding. When they match, every row gets white
     * struck-through text, and this runs last so it overrides the other styling.
     */
    var saleStateId: Int = 0

    var allFoods = arrayListOf<CommandEntity.ItemProduct>()
    var foods = arrayListOf<CommandEntity.ItemProduct>()
    /**
     * Only compared with Constant.VIEW_SALES, where the checkbox is hidden (GONE). Any other value
     * shows it.
     */
    var typeView: Int = -1 //Para saber la vista de donde se llaman los platos
    /**
     * Assigned in onCreateViewHolder and read by ContextCompat.getColor in onBindViewHolder.
     * Reading it before any holder exists throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context


    override fun getItemCount(): Int {
        return foods.size
    }

    inner class CommandFoodHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The layout's original color lists are captured once per holder. Binding can then restore
         * them after a recycled row was recolored for an inactive item.
         */
        val nameColors = itemView.findViewById<TextView>(R.id.nameFood).textColors
        val priceColors = itemView.findViewById<TextView>(R.id.priceFood).textColors
        val waitersColors = itemView.findViewById<TextView>(R.id.tviWaitersNames).textColors

        init {
            itemView.findViewById<CheckBox>(R.id.checkFood)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // The current adapter position is used, so the click always updates the
                        // item this row shows now.
                        val position = adapterPosition
                        // The position is NO_POSITION while the row is being removed or a layout
                        // is pending. Returning early avoids indexing foods with -1.
                        if (position == RecyclerView.NO_POSITION) return
                        var productSend = foods[position]
                        // The checkbox state is copied into the model so it survives recycling.
                        // notifyItemChanged then rebinds the row, which sets the checkbox back
                        // from isChecked.
                        productSend.isChecked =
                            itemView.findViewById<CheckBox>(R.id.checkFood).isChecked
                        notifyItemChanged(position)
                    }
                })
        }
    }

    /**
     * Holders are recycled, so each visual property (visibility, enabled state, colors,
     * strike-through) is set on both sides of every branch. Otherwise a row would keep the look of
     * the item it showed before.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CommandFoodHolder) {
            var productSend = foods[position]
            // The tag holds the position at bind time. It is not refreshed when deleteFood shifts
            // later rows without rebinding them.
            holder.itemView.tag = position
            var waitersNames = ""
            // For example, nonzero creator and deleter give "Creado por: Ana Ruiz, Eliminado por:
            // Luis Paz". The text stays empty when both are 0.
            if (productSend.getCreatedBy() != 0) {
                waitersNames = "Creado por: " + productSend.getEmployeeCName() + " " + productSend.getEmployeeCLastname()
            }
            if (productSend.getDeletedBy() != 0) {
                waitersNames = "$waitersNames, Eliminado por: " + productSend.getEmployeeDName() + " " + productSend.getEmployeeDLastname()
            }
            holder.itemView.findViewById<TextView>(R.id.tviWaitersNames).setText(waitersNames)
            // getQuantity() must not be null here, because `!!` throws. A quantity of 0 or less
            // hides the label with INVISIBLE, so the row keeps its layout space.
            if (productSend.getQuantity()!! > 0) {
                holder.itemView.findViewById<TextView>(R.id.quantityFood)
                    .setVisibility(View.VISIBLE)
                holder.itemView.findViewById<TextView>(R.id.quantityFood)
                    .setText("x" + productSend.getQuantity())
            } else {
                holder.itemView.findViewById<TextView>(R.id.quantityFood)
                    .setVisibility(View.INVISIBLE)
            }
            // Worked example: price 10 with quantity 2 gives 20. One additional at price 1.5 with
            // quantity 2 adds 3, for 23, and the name becomes "Burger\n(+Cheesex2)". Each
            // additional's price and quantity must also be non-null.
            var total = productSend.getPrice()!! * productSend.getQuantity()!!
            var nameDisplay = productSend.getName()
            if (productSend.getDataOrder() != null)
                if (productSend.getDataOrder()!!.getAdditional().size > 0) {
                    var productAdditional = ""
                    var totalAdd = 0f
                    for (value in productSend.getDataOrder()!!.getAdditional()) {
                        totalAdd += value.getPrice()!! * value.getQuantity()!!
                        productAdditional =
                            "$productAdditional+${value.getName()}x${value.getQuantity()!!.toInt()}"
                    }
                    productAdditional = "$nameDisplay\n($productAdditional)"
                    total += totalAdd
                    nameDisplay = productAdditional
                }
            holder.itemView.findViewById<TextView>(R.id.nameFood).setText(nameDisplay)
            holder.itemView.findViewById<TextView>(R.id.priceFood)
                .setText(Util.formatDecimalWithSign(total))
            holder.itemView.findViewById<CheckBox>(R.id.checkFood)
                .setChecked(productSend.isChecked)
            if (typeView == Constant.VIEW_SALES) {
                holder.itemView.findViewById<CheckBox>(R.id.checkFood).setVisibility(View.GONE)
            } else {
                holder.itemView.findViewById<CheckBox>(R.id.checkFood).setVisibility(View.VISIBLE)
            }
            // An inactive item shows a price of 0, a disabled checkbox and struck-through name and
            // price. Its color is red when getDeletedBy is positive, otherwise green when
            // getCreatedBy is positive, otherwise black.
            if (productSend.getFlagActive() == 0) {
                //no retorna nada en caso eliminen o anule
                holder.itemView.findViewById<TextView>(R.id.priceFood)
                    .setText(Util.formatDecimalWithSign(0f))
                holder.itemView.findViewById<CheckBox>(R.id.checkFood).setEnabled(false)
                holder.itemView.findViewById<TextView>(R.id.nameFood).setPaintFlags(
                    holder.itemView.findViewById<TextView>(R.id.nameFood).getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG
                )
                holder.itemView.findViewById<TextView>(R.id.priceFood).setPaintFlags(
                    holder.itemView.findViewById<TextView>(R.id.priceFood).getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG
                )
                if (productSend.getDeletedBy() > 0) {
                    holder.itemView.findViewById<TextView>(R.id.nameFood)
                        .setTextColor(ContextCompat.getColor(context, R.color.colorRed4))
                    holder.itemView.findViewById<TextView>(R.id.priceFood)
                        .setTextColor(ContextCompat.getColor(context, R.color.colorRed4))
                    holder.itemView.findViewById<TextView>(R.id.tviWaitersNames)
                        .setTextColor(ContextCompat.getColor(context, R.color.colorRed4))
                } else if (productSend.getCreatedBy() > 0) {
                    holder.itemView.findViewById<TextView>(R.id.nameFood)
                        .setTextColor(ContextCompat.getColor(context, R.color.colorGreen8))
                    holder.itemView.findViewById<TextView>(R.id.priceFood)
                        .setTextColor(ContextCompat.getColor(context, R.color.colorGreen8))
                    holder.itemView.findViewById<TextView>(R.id.tviWaitersNames)
                        .setTextColor(ContextCompat.getColor(context, R.color.colorGreen8))
                } else {
                    // todos los demas deben aparecer negros
                    holder.itemView.findViewById<TextView>(R.id.nameFood)
                        .setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                    holder.itemView.findViewById<TextView>(R.id.priceFood)
                        .setTextColor(ContextCompat.getColor(context, R.color.colorBlack))
                }
            } else {
                // For an active item, the colors the holder saved at creation are restored and the
                // strike-through bit is cleared with `and inv()`. This undoes any styling left
                // from a previous inactive item.
                holder.itemView.findViewById<CheckBox>(R.id.checkFood).setEnabled(true)
                holder.itemView.findViewById<TextView>(R.id.nameFood).setTextColor(holder.nameColors)
                holder.itemView.findViewById<TextView>(R.id.priceFood).setTextColor(holder.priceColors)
                holder.itemView.findViewById<TextView>(R.id.tviWaitersNames)
                    .setTextColor(holder.waitersColors)
                holder.itemView.findViewById<TextView>(R.id.nameFood).setPaintFlags(
                    holder.itemView.findViewById<TextView>(R.id.priceFood).getPaintFlags() and
                            Paint.STRIKE_THRU_TEXT_FLAG.inv()
                )
                holder.itemView.findViewById<TextView>(R.id.priceFood).setPaintFlags(
                    holder.itemView.findViewById<TextView>(R.id.priceFood).getPaintFlags() and
                            Paint.STRIKE_THRU_TEXT_FLAG.inv()
                )
            }
            // This check runs after the active/inactive styling, so a canceled sale turns every
            // row white and struck through, whatever its flag.
            if (saleStateId == Constant.SALE_CANCELED.toInt()) {
                holder.itemView.findViewById<TextView>(R.id.nameFood)
                    .setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
                holder.itemView.findViewById<TextView>(R.id.priceFood)
                    .setTextColor(ContextCompat.getColor(context, R.color.colorWhite))
                holder.itemView.findViewById<TextView>(R.id.nameFood).setPaintFlags(
                    holder.itemView.findViewById<TextView>(R.id.nameFood).getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG
                )
                holder.itemView.findViewById<TextView>(R.id.priceFood).setPaintFlags(
                    holder.itemView.findViewById<TextView>(R.id.priceFood).getPaintFlags() or Paint.STRIKE_THRU_TEXT_FLAG
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Storing the context here is what makes `context` usable in onBindViewHolder.
        // RecyclerView always creates a holder before binding it.
        context = parent.context
        val foodView = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_commands_food, parent, false)
        return CommandFoodHolder(foodView)
    }

    /**
     * The position must be within foods, or removeAt throws IndexOutOfBoundsException.
     * notifyItemRemoved lets RecyclerView animate the removal and shift the following rows instead
     * of rebinding every row.
     */
    fun deleteFood(position: Int) {
        foods.removeAt(position)
        notifyItemRemoved(position)
    }
}
