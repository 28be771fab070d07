/*
 * Shows each ProductEntity in foods as a row with its name, description, quantity, an editable
 * discount, the resulting price, and nested feature and additional lists. Edits flow back into the
 * same ProductEntity objects: typing a discount rewrites food.discount and calls changeDiscount,
 * and feature picks come through onFeatureChanged and are reported with onItemChanged. deleteItem
 * shrinks the list and reports it with onFoodChanged. The row tag always holds the bound item, so
 * click listeners created once per holder forward the current product. priceId is read at bind
 * time and also by the discount watcher.
 */
package com.syravex.tumifood.app.ui.adapter

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.project.posandroid.data.entity.FeatureEntity
import com.project.posandroid.data.entity.ProductEntity
import com.project.posandroid.data.rest.entity.response.ProductResponse
import com.syravex.tumifood.R
import com.syravex.tumifood.utils.Util
import kotlinx.android.synthetic.main.row_food_detail.view.*

class FoodDetailAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    FeatureAdapter.OnFeatureListener {
    // Passed to Util.priceDefault for every displayed price and, as a string, to each nested
    // FoodAdditionalAdapter, so a change only affects rows bound afterwards.
    var priceId: String? = null
    // Entries are changed in place: discount by the watcher and featuresSelected by
    // onFeatureChanged. Adapter positions index straight into this list.
    var foods = arrayListOf<ProductEntity>()
    var listener: OnFoodDetailListener? = null

    var additionals = ProductResponse()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FoodDetailHolder) {
            val food = foods[position]
            // The holder's click listeners are made once in init, so they read this tag to forward
            // whichever product the recycled row now shows.
            holder.itemView.tag = food
            holder.itemView.nameFood.text = food.name
            holder.itemView.descriptionFood.text = food.description
            holder.itemView.tviQuantity.text = "Cantidad: ${food.quantity}"
            Log.i("ID-", food.createdBy.toString())
            holder.itemView.descriptionFood.visibility = if(food.description?.isNotEmpty() == true) View.VISIBLE else View.GONE
            // A recycled holder still carries the watcher bound to its previous product. Without
            // detaching it, the setText below would write this row's discount into that other
            // product.
            holder.discountWatcher?.let { holder.itemView.eteDiscount.removeTextChangedListener(it) }
            holder.itemView.eteDiscount.setText(food.discount.toString())
            if (food.promotions != null) {
                holder.itemView.btnPromotions.visibility = View.VISIBLE
            } else {
                holder.itemView.btnPromotions.visibility = View.GONE
            }
            if (additionals == null) {
                holder.itemView.btnAdditional.visibility = View.GONE
            }
            // The stored discount is always an absolute amount, e.g. default price 20 and discount
            // 5 show 15.
            holder.itemView.priceFood.text = Util.formatDecimal(Util.priceDefault(food,priceId) - food.discount)
            // The position is handed on so FeatureAdapter can report selections back to
            // onFeatureChanged with this index.
            holder.loadFeature(food,position)
            holder.loadAdditional(food)
            // The previous watcher is removed and a new one attached on every bind. The setText
            // above runs before it, so binding does not trigger any watcher's callback.
            val watcher = object : TextWatcher {
                override fun afterTextChanged(seteDiscount: Editable?) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                // The typed value means a percent of food.price when the label reads "%",
                // otherwise an amount. For example, with price 20 and "%", typing 25 gives 5 off
                // and shows 15. If the price would fall to zero or below, a percent over 100
                // resets the field to "100" and discount to the full price. An amount over the
                // price clears the field and the discount. Each of those setText calls re-enters
                // this watcher with the new text.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    val priceDefault = Util.priceDefault(food, priceId)

                    // Text that does not parse as a float, such as a lone ".", throws here. The
                    // exception is swallowed, so the shown price and stored discount keep their
                    // previous values.
                    try {
                        if (s.toString().isNotEmpty()) {
                            val currentDiscount = s.toString().toFloat()
                            val realDiscount = if (holder.itemView.tviDiscountType.text.toString()=="%")  (currentDiscount*food.price)/100 else currentDiscount
                            val newPrecio = priceDefault - realDiscount
                            if (newPrecio <= 0 ) {
                                if (holder.itemView.tviDiscountType.text.toString()=="%") {
                                    if (currentDiscount > 100) {
                                        holder.itemView.eteDiscount.setText("100")
                                        food.discount = priceDefault
                                    } else {
                                        holder.itemView.priceFood.text = Util.formatDecimal(newPrecio)
                                        food.discount = realDiscount
                                    }
                                }else{
                                    if (currentDiscount > priceDefault) {
                                        holder.itemView.eteDiscount.setText("")
                                        food.discount = 0f
                                    } else {
                                        holder.itemView.priceFood.text = Util.formatDecimal(newPrecio)
                                        food.discount = realDiscount
                                    }
                                }
                            }
                            else {
                                holder.itemView.priceFood.text = Util.formatDecimal(newPrecio)
                                food.discount = realDiscount
                            }
                        } else {
                            holder.itemView.priceFood.text = Util.formatDecimal(priceDefault)
                            food.discount = 0f
                        }
                    } catch (e: Exception) {

                    }
                    // Runs after every edit, including empty or unparsable text, so the listener
                    // can recompute totals from the changed foods.
                    listener?.let {
                        it.changeDiscount()
                    }
                }
            }
            holder.discountWatcher = watcher
            holder.itemView.eteDiscount.addTextChangedListener(watcher)
            // Switches the unit and converts the value so the same money is kept. At price 50, 10%
            // becomes 5.0, and 5 becomes 10%. The label is changed before setText, so the watcher
            // it triggers already uses the new unit.
            holder.itemView.tviDiscountType.setOnClickListener {
                val currentDiscount = holder.itemView.eteDiscount.text.toString().toFloatOrNull() ?: 0f
                val newValue = if (holder.itemView.tviDiscountType.text.toString()=="%"){
                    holder.itemView.tviDiscountType.text="S/."
                    (currentDiscount*food.price)/100
                }else{
                    holder.itemView.tviDiscountType.text="%"
                    (currentDiscount*100)/(food.price)
                }
                holder.itemView.eteDiscount.setText(Util.formatDecimal(newValue))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FoodDetailHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_food_detail, parent, false))
    }

    override fun getItemCount(): Int = foods.size

    // Positions past the end are ignored, such as a stale index sent after deleteItem shrank the
    // list. The previous selection is replaced wholesale by the map's values.
    override fun onFeatureChanged(obj: Any, pos: Int) {
        if (pos < foods.size) {
            val food = foods[pos]
            food.featuresSelected = (obj as HashMap<String,FeatureEntity>).values.toList()
            listener?.let {
                it.onItemChanged(food)
            }
        }
    }

    // Layout managers and button listeners are set up once here, while loadFeature and
    // loadAdditional rebuild the nested adapters on every bind.
    inner class FoodDetailHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Remembers the watcher attached to this row's EditText so the next bind can detach it
         * first.
         */
        var discountWatcher: TextWatcher? = null
        init {
            itemView.rviFeatures.layoutManager = LinearLayoutManager(itemView.context)
            itemView.rviFoodAdditional.layoutManager = LinearLayoutManager(itemView.context)
            itemView.btnAdditional.setOnClickListener {
                listener?.let {
                    it.onAdditional(itemView.tag)
                }
            }
            itemView.btnPromotions.setOnClickListener {
                listener?.let {
                    it.onPromotions(itemView.tag)
                }
            }
            itemView.btnDetailExtra.setOnClickListener {
                listener?.let {
                    it.onDetailExtras(itemView.tag)
                }
            }
        }
        /**
         * Products with category features show the feature list in place of the image. Earlier
         * selections are passed as fSelect so a rebound row keeps its choices. Without features or
         * an image URL, both the image and the separator are hidden.
         */
        fun loadFeature(food: ProductEntity, position: Int) {
            itemView.mSeparator.visibility = View.VISIBLE
            if (food.categoryFeatures.isNotEmpty()) {
                itemView.llaFeatures.visibility = View.VISIBLE
                itemView.imgFood.visibility = View.GONE
                val featureAdapter = FeatureAdapter()
                featureAdapter.posFood = position
                featureAdapter.listener = this@FoodDetailAdapter
                if (food.featuresSelected.isNotEmpty()) {
                    featureAdapter.fSelect = food.featuresSelected.toMutableList() as ArrayList<FeatureEntity>
                }
                featureAdapter.features = food.categoryFeatures as ArrayList<FeatureEntity>
                itemView.rviFeatures.adapter = featureAdapter
            } else {
                itemView.llaFeatures.visibility = View.GONE
                itemView.imgFood.visibility = View.VISIBLE
                if (food.urlImage != null) {
                    Glide.with(itemView.imgFood.context).load(food.urlImage).into(itemView.imgFood)
                } else {
                    itemView.imgFood.visibility = View.GONE
                    itemView.mSeparator.visibility = View.GONE
                }
            }
        }
        /**
         * Builds a new FoodAdditionalAdapter each bind with the same priceId, or hides the list
         * when the product has no additionals.
         */
        fun loadAdditional(food: ProductEntity) {
            if (food.additionals.isNotEmpty()) {
                itemView.rviFoodAdditional.visibility = View.VISIBLE
                val additionalAdapter = FoodAdditionalAdapter()
                additionalAdapter.priceId = priceId.toString()
                additionalAdapter.foods = food.additionals
                itemView.rviFoodAdditional.adapter = additionalAdapter
            } else {
                itemView.rviFoodAdditional.visibility = View.GONE
            }
        }
    }

    // removeAt throws for an index outside foods. The range notify rebinds every following row,
    // e.g. deleting index 1 of 4 refreshes (1, 2). That way their nested FeatureAdapters receive
    // the shifted posFood.
    fun deleteItem(position: Int) {
        foods.removeAt(position)
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, foods.size - position)
        listener?.let {
            it.onFoodChanged(foods)
        }
    }

    // Row callbacks receive the ProductEntity taken from the row tag, and onFoodChanged receives
    // the whole foods list, all typed as Any.
    interface OnFoodDetailListener {
        fun onDetailExtras(obj: Any)
        fun onFoodChanged(obj: Any)
        fun onItemChanged(obj: Any)
        fun calculateTotal(productList: List<ProductEntity>)
        fun changeDiscount()
        fun onAdditional(obj: Any)
        fun onPromotions(obj: Any)
    }
}
