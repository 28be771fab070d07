/*
 * Shows one row per entry of a currency-id-to-PriceEntity map, with the currency name taken from a
 * MoneyEntity list and the unit and wholesale prices in text fields, and writes edited text back
 * into those same PriceEntity objects. setMoneyList and setEnable only store state that
 * onBindViewHolder reads, so they take effect on rows bound afterwards. When enabled the fields
 * show plain decimals for editing, and when disabled they show a currency-sign prefix. Each bind
 * detaches the row's earlier TextWatchers, fills the fields, then attaches new watchers tied to
 * the current PriceEntity.
 */
package com.syravex.tumifood.app.ui.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.syravex.tumifood.persistences.MoneyEntity
import com.project.posandroid.data.entity.PriceEntity
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.R
import com.syravex.tumifood.persistences.Price
import com.syravex.tumifood.utils.StringUtils

class PriceListAdapter(
    private val context: Context,
    private var prices: HashMap<String, PriceEntity>
) :
    RecyclerView.Adapter<PriceListAdapter.PriceListViewHolder>() {

    /**
     * Decides both whether the row views are enabled and whether prices are shown plain or with a
     * currency sign.
     */
    private var isEnable: Boolean = false
    /**
     * Searched by id for each row. A row whose key matches no entry keeps a freshly constructed
     * MoneyEntity.
     */
    private var moneyList: ArrayList<MoneyEntity> = ArrayList()
    private val user: UserEntity = PreferenceHelper().getUserSession(context)

    /**
     * Keeps the watchers from the last bind so that the next bind of this recycled row can detach
     * them.
     */
    inner class PriceListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var unitaryWatcher: TextWatcher? = null
        var wholeWatcher: TextWatcher? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PriceListViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_price_list, parent, false)
        return PriceListViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: PriceListViewHolder, position: Int) {
        var money = MoneyEntity()
        // Values and keys are turned into arrays separately. For a map left unchanged between the
        // two calls they come out in the same order, so both arrays give the same entry at
        // position.
        val price = prices.values.toTypedArray()[position]
        val idMoney = prices.keys.toTypedArray()[position]

        // Copies the map key into the entity, so the object stored as the row tag carries its
        // currency id.
        price.setId(idMoney)

        holder.itemView.tag = price

        // Keys must be numeric strings, because parseInt throws NumberFormatException otherwise.
        // The search stops at the first MoneyEntity with a matching id.
        for (m in moneyList) {
            if (m.id == Integer.parseInt(idMoney)) {
                money = m
                break
            }
        }

        // The currency code PEN, in any letter case, gives the prefix S/, and any other code gives
        // $.
        val pre: String = if (money.getCurrency()!!.equals("PEN", ignoreCase = true)) "S/" else "$"

        val tviPriceListName = holder.itemView.findViewById<TextView>(R.id.tviPriceListName)
        tviPriceListName.isEnabled = isEnable
        val etePriceUnitary = holder.itemView.findViewById<EditText>(R.id.etePriceUnitary)
        etePriceUnitary.isEnabled = isEnable
        val etePriceWhole = holder.itemView.findViewById<EditText>(R.id.etePriceWhole)
        etePriceWhole.isEnabled = isEnable
        // Detaching before setText stops the old watchers, which still hold the previous row's
        // PriceEntity, from writing this row's text into that other entity.
        holder.unitaryWatcher?.let { etePriceUnitary.removeTextChangedListener(it) }
        holder.wholeWatcher?.let { etePriceWhole.removeTextChangedListener(it) }

        tviPriceListName.text = money.name
        // Editable rows get bare numbers, so typed text such as "12.5" reaches the toFloatOrNull
        // branch and stores 12.5f. Read-only rows get the sign-prefixed form.
        if (isEnable) {
            etePriceUnitary.setText(
                StringUtils.formatDecimal(price.price))
            etePriceWhole.setText(
                StringUtils.formatDecimal(price.wholeSalePrice))
        } else {
            etePriceUnitary.setText(StringUtils.formatDecimalWithSign(
                price.price,
                pre
            ))
            etePriceWhole.setText(StringUtils.formatDecimalWithSign(
                price.wholeSalePrice,
                pre
            ))
        }
        // A new watcher is added on every bind; the previous bind's watchers are removed before
        // the text is set.
        val unitaryWatcher = object : TextWatcher {
            // Runs on every text change. Text containing $ loses its first two characters, and
            // text containing S/ loses its first four, before Float.parseFloat. Other text goes
            // through toFloatOrNull, so unparseable input leaves the stored price unchanged. Empty
            // text stores 0.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty()) {
                    // Skip the currency sign prefix before parsing
                    if (s.toString().contains(ignoreCase = false, other = "$")) {
                        val value = s.toString().substring(2)
                        price.setPrice(java.lang.Float.parseFloat(value))
                    } else if (s.toString().contains(ignoreCase = false, other = "S/")) {
                        val value = s.toString().substring(4)
                        price.setPrice(java.lang.Float.parseFloat(value))
                    } else {
                        s.toString().toFloatOrNull()?.let { price.setPrice(it) }
                    }
                } else {
                    price.setPrice(0.0f)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        }
        holder.unitaryWatcher = unitaryWatcher
        etePriceUnitary.addTextChangedListener(unitaryWatcher)

        val wholeWatcher = object : TextWatcher {
            // Applies the same parsing rules as the unit-price watcher, but to the wholesale
            // price.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty()) {
                    // Skip the currency sign prefix before parsing
                    if (s.toString().contains(ignoreCase = false, other = "$")) {
                        val value = s.toString().substring(2)
                        price.setWholeSalePrice(java.lang.Float.parseFloat(value))
                    } else if (s.toString().contains(ignoreCase = false, other = "S/")) {
                        val value = s.toString().substring(4)
                        price.setWholeSalePrice(java.lang.Float.parseFloat(value))
                    } else {
                        s.toString().toFloatOrNull()?.let { price.setWholeSalePrice(it) }
                    }
                } else {
                    price.setWholeSalePrice(0.0f)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        }
        holder.wholeWatcher = wholeWatcher
        etePriceWhole.addTextChangedListener(wholeWatcher)
    }

    override fun getItemCount(): Int {
        return prices.size
    }

    /**
     * Only stores the flag. Rows already bound keep their enabled state and format until they are
     * rebound.
     */
    fun setEnable(enable: Boolean) {
        isEnable = enable
    }

    /**
     * Keeps a reference to the caller's list and does not trigger a refresh.
     */
    fun setMoneyList(moneyList: ArrayList<MoneyEntity>) {
        this.moneyList = moneyList
    }

    fun setPrices(prices: HashMap<String, Price>) {

    }
}
