/*
 * Shows a list of legend strings as coloured text rows, with the colour picked from each legend's
 * second space-separated word. The caller fills legends. onCreateViewHolder inflates a row and
 * stores the parent's context, and onBindViewHolder needs that context to turn the colour resource
 * into a colour, so binding relies on a holder having been created first.
 */
package com.syravex.tumifood.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.syravex.tumifood.R
import kotlinx.android.synthetic.main.row_legend.view.*

class LegendAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var legends = arrayListOf<String>()
    // Set from the parent view in onCreateViewHolder. The non-null assertion in onBindViewHolder
    // relies on RecyclerView creating a holder before it binds one.
    var context: Context? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChartViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_legend, parent, false)
        context = parent.context
        return ChartViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ChartViewHolder) {
            var color = 0
            val legend: String = legends[position]
            // The second word of the legend is the code that picks the colour
            val abbreviated: String = legend.split(" ")[1]
            when (abbreviated) {
                "APT" -> {
                    color = R.color.colorGreen1
                }
                "FAC" -> {
                    color = R.color.colorfilter9
                }
                "RDA" -> {
                    color = R.color.colorBlue2
                }
                "IDA" -> {
                    color = R.color.colorBlue1
                }
                "ACT" -> {
                    color = R.color.colorRosa
                }
                "BLT" -> {
                    color = R.color.colorfilter8
                }
                "NVT" -> {
                    color = R.color.colorfilter6
                }
                "GTO" -> {
                    color = R.color.colorGray4
                }
            }
            // The stored context resolves the resource id to a colour int, and the row shows the
            // full legend text, not only its code.
            holder.itemView.tviChartLegend.setTextColor(ContextCompat.getColor(context!!, color))
            holder.itemView.tviChartLegend.text = legends[position]
        }
    }

    override fun getItemCount(): Int {
        return legends.count()
    }

    inner class ChartViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
