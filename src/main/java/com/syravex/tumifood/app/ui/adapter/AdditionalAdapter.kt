/*
 * RecyclerView adapter that lists products as rows with add and remove buttons. It keeps the
 * chosen ones with their quantities in a separate selection list. foods sets the rows, and
 * additional holds the selected entries, matched by id. A click changes a quantity, then adds,
 * replaces or drops the entry in additional. It then rebinds every row with notifyDataSetChanged.
 * Row prices come from Util.priceDefault using idPrice, which should be set before rows bind.
 */
package com.syravex.tumifood.app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.project.posandroid.data.entity.ProductEntity
import com.syravex.tumifood.R
import com.syravex.tumifood.utils.Util

class AdditionalAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows to display, one per entry.
     */
    var foods  = ArrayList<ProductEntity>()
    /**
     * Selected products, kept to one entry per id by validateFood. Click handlers store the row's
     * own tagged object here, so both lists can share instances.
     */
    var additional  = ArrayList<ProductEntity>()
    var idPrice =""

    override fun getItemCount(): Int {
        // The row count follows foods only, not the selection.
        return foods!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AdditionalHolder -> {
                val entity = foods!![position]
                // Click handlers read the product from this tag rather than from the position.
                // This keeps recycled holders pointing at their current row.
                holder.itemView.tag = entity



                holder.itemView.findViewById<TextView>(R.id.nameAdditional).text = entity.name

                //precio predeterminado
                val priceDefault =Util.priceDefault(entity, idPrice)


                // Shows the quantity and the line total. For example, quantity 2.0 at a unit price
                // of 3.5 shows "2" and a formatted 7.0. The quantity is truncated by toInt, so 2.7
                // displays as "2".
                if (entity.quantity > 0) {
                    holder.itemView.findViewById<LinearLayout>(R.id.llaQuantityFood).visibility = View.VISIBLE
                    holder.itemView.findViewById<TextView>(R.id.quantityAdditional).text = entity.quantity.toInt().toString()
                    holder.itemView.findViewById<TextView>(R.id.priceAdditional).text = Util.formatDecimalWithSign(entity.quantity * priceDefault)
                } else {
                    holder.itemView.findViewById<LinearLayout>(R.id.llaQuantityFood).visibility = View.INVISIBLE
                    holder.itemView.findViewById<TextView>(R.id.priceAdditional).text = Util.formatDecimalWithSign(priceDefault)
                }

                //comprueba si seleccionado
                if (isSelect(entity.id)) {
                    // The selected entry's quantity overrides the foods entry's. isSelect has just
                    // confirmed a match, so position is never -1 here.
                    val position = foodPositionForId(entity.id)
                    val food = additional!![position]

                    if (food.quantity > 0) {
                        holder.itemView.findViewById<LinearLayout>(R.id.llaQuantityFood).visibility = View.VISIBLE
                        holder.itemView.findViewById<TextView>(R.id.quantityAdditional).text = food.quantity.toInt().toString()
                        holder.itemView.findViewById<TextView>(R.id.priceAdditional).text = Util.formatDecimalWithSign(priceDefault * food.quantity)
                    } else {
                        holder.itemView.findViewById<LinearLayout>(R.id.llaQuantityFood).visibility = View.INVISIBLE
                        holder.itemView.findViewById<TextView>(R.id.priceAdditional).text = Util.formatDecimalWithSign(priceDefault)
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated without attaching, because RecyclerView adds the row itself.
        return AdditionalHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.row_food_additional, parent, false))
    }

    inner class AdditionalHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Listeners are set once per holder and read the tag at click time.
         */
        init {
            itemView.findViewById<ImageView>(R.id.addProdAdditional).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val food = itemView.tag as ProductEntity
                    // Counting resumes from the stored selection when there is one. For example, a
                    // stored quantity of 2 becomes 3.
                    val isAdditionalSelect = additionalSelect(food.id)
                    if (isAdditionalSelect != null) {
                        food.quantity = isAdditionalSelect.quantity
                    }
                    food.quantity += 1f
                    validateFood(food)
                }
            })

            itemView.findViewById<ImageView>(R.id.removeProdAdditional).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val food = itemView.tag as ProductEntity
                    val isAdditionalSelect = additionalSelect(food.id)
                    if (isAdditionalSelect != null) {
                        food.quantity = isAdditionalSelect.quantity
                    }
                    // A quantity that reaches zero or below is clamped to 0 and removed from the
                    // selection. For example, 1 becomes 0, and the row then hides its counter and
                    // shows the unit price.
                    food.quantity -= 1f
                    if (food.quantity > 0) {
                        validateFood(food)
                    } else {
                        food.quantity = 0f
                        val position = foodPositionForId(food.id)
                        if (position != -1)
                            additional!!.removeAt(position)
                        notifyDataSetChanged()
                    }
                }
            })
        }
    }

    /**
     * Adds a product not yet selected, or replaces the entry with the same id, and then rebinds
     * every row.
     */
    fun validateFood(food: ProductEntity) {
        if (!isSelect(food.id)) {
            additional!!.add(food)
        } else {
            val position = foodPositionForId(food.id)
            additional!![position] = food
        }
        notifyDataSetChanged()
    }

    //Verifica si un producto ya fue selccionado
    fun isSelect(id: Int): Boolean {
        // Linear scan for the first entry with the given id. It returns false on an empty
        // selection.
        var select = false
        var pos = 0
        while (pos < additional!!.size) {
            if (additional!!.get(pos).id === id) {
                select = true
                break
            }
            pos++
        }
        return select
    }

    //obtienes la posición del producto seleccionado
    fun foodPositionForId(id: Int): Int {
        // Returns -1 when no entry matches.
        var position = -1
        var pos = 0
        while (pos < additional!!.size) {
            if (additional!![pos].id === id) {
                position = pos
                break
            }
            pos++
        }
        return position
    }

    //devuelves el producto seleccionado
    fun additionalSelect(id: Int): ProductEntity? {
        // Returns null when no entry matches. The click handlers use this to pick up the stored
        // quantity.
        var food: ProductEntity? = null
        var pos = 0
        while (pos < additional!!.size) {
            if (additional!![pos].id === id) {
                food = additional!![pos]
                break
            }
            pos++
        }
        return food
    }
}
