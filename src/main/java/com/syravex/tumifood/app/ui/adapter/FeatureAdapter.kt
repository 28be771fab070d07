/*
 * Lists features, each row offering three options that store value "1" (short, red), "2" (medium,
 * yellow) or "3" (extra, green) on the FeatureEntity. featureSelect maps a row position to the
 * chosen entity and is shared by binding and by the click handlers. On bind, the fSelect list is
 * matched by id to repaint earlier choices and to put them back into featureSelect. Each tap
 * toggles the row's entry in featureSelect, recolors the three option images, and then passes the
 * whole map and posFood to the listener.
 */
package com.syravex.tumifood.app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.project.posandroid.data.entity.FeatureEntity
import com.syravex.tumifood.R

import kotlinx.android.synthetic.main.row_features.view.*

class FeatureAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

     // Optional; when it is null, taps still update featureSelect and the images.
     var listener: OnFeatureListener? = null
     var features: ArrayList<FeatureEntity> = ArrayList()
     // Earlier choices, matched to rows by id during bind.
     var fSelect: ArrayList<FeatureEntity> = ArrayList()
     // Keyed by row position taken from itemView.tag, so each row has at most one entry.
     var featureSelect: HashMap<Int, FeatureEntity> = HashMap()

     // This adapter never changes it; it is only passed as the second argument to
     // onFeatureChanged.
     var posFood :Int = 1

    override fun getItemCount(): Int {
        return features.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FeatureHolder) {
            val ft = features[position]
            // The position tag becomes the featureSelect key in the click handlers, and the
            // llaContent tag gives them the entity.
            holder.itemView.tag = position
            holder.itemView.llaContent.tag = ft
            holder.itemView.nameFeature.text = ft.name.toLowerCase()

            // A recycled row starts grey; only features present in fSelect are restored.
            selectedFeature(holder, holder.itemView.imgShort, R.drawable.shape_circle_gray_short)
            if (!fSelect.isEmpty()) {
                val featureSelected = fSelect.find { it.id == ft.id }
                // Restoring needs a match in fSelect that has a non-null value, but the inner it
                // is ft.value, so the row's own entity picks the option: for example ft.value "2"
                // paints medium yellow. Any other value leaves the row grey, and the entry is
                // still added to the map.
                featureSelected?.value?.let {
                    ft.value?.let {
                        when (it) {
                            "1" -> selectedFeature(holder, holder.itemView.imgShort, R.drawable.shape_red_short)
                            "2" -> selectedFeature(holder, holder.itemView.imgMedium, R.drawable.shape_circle_yellow_medium)
                            "3" -> selectedFeature(holder, holder.itemView.imgExtra, R.drawable.shape_circle_green)
                        }
                    }
                    // Binding only adds entries to featureSelect and never removes them, so
                    // entries created by taps stay across rebinds.
                    featureSelect.put(position, featureSelected)
                }
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FeatureHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_features,
                parent, false))
    }

    // All three images are reset to grey first, so at most one option is colored at a time.
    fun selectedFeature(holder: FeatureHolder, img: ImageView, value: Int) {
        holder.itemView.imgExtra.setBackgroundResource(R.drawable.shape_circle_gray_extra)
        holder.itemView.imgMedium.setBackgroundResource(R.drawable.shape_circle_gray_medium)
        holder.itemView.imgShort.setBackgroundResource(R.drawable.shape_circle_gray_short)
        img.setBackgroundResource(value)
    }

    inner class FeatureHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Listeners are attached once for each holder; they read the tags when clicked, so they
         * act on whatever row the holder is bound to at that moment.
         */
        init {
            itemView!!.llaContentExtra.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val key = itemView.tag as Int
                    val feature = itemView.llaContent.tag as FeatureEntity
                    // The value is assigned before the toggle check, so even a tap that deselects
                    // leaves the entity holding "3".
                    feature.value = "3"
                    // a second click on an already selected feature deselects it
                    var removed = false
                    // Any existing entry for the row is removed, whichever option it had: a row
                    // set to "1" that is tapped on extra turns all grey with no entry, and a
                    // second tap selects "3".
                    if (featureSelect.get(key) != null) {
                        selectedFeature(itemView.imgExtra, R.drawable.shape_circle_gray_extra)
                        val fDelete = featureSelect.remove(key)
                        if (fDelete != null) {
                            removed = true
                        }
                    }

                    if (!removed) {
                        selectedFeature(itemView.imgExtra, R.drawable.shape_circle_green)
                        featureSelect.put(key, feature)
                    }
                    // The listener receives the adapter's own live map, not a snapshot.
                    listener?.let {
                        listener!!.onFeatureChanged(featureSelect, posFood)
                    }

                }
            })

            // Same toggle as the extra handler, with value "2" and the yellow medium image.
            itemView!!.llaContentMedium.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val key = itemView.tag as Int
                    val feature = itemView.llaContent.tag as FeatureEntity
                    feature.value = "2"
                    var removed = false
                    if (featureSelect.get(key) != null) {
                        selectedFeature(itemView.imgMedium, R.drawable.shape_circle_gray_medium)
                        val fDelete = featureSelect.remove(key)
                        if (fDelete != null) {
                            removed = true
                        }
                    }

                    if (!removed) {
                        selectedFeature(itemView.imgMedium, R.drawable.shape_circle_yellow_medium)
                        featureSelect.put(key, feature)
                    }
                    listener?.let {
                        listener!!.onFeatureChanged(featureSelect, posFood)
                    }
                }
            })

            // Same toggle as the extra handler, with value "1" and the red short image.
            itemView!!.llaContentShort.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val key = itemView.tag as Int
                    val feature = itemView.llaContent.tag as FeatureEntity
                    feature.value = "1"
                    var removed = false
                    if (featureSelect.get(key) != null) {
                        selectedFeature(itemView.imgShort, R.drawable.shape_circle_gray_short)
                        val fDelete = featureSelect.remove(key)
                        if (fDelete != null) {
                            removed = true
                        }
                    }

                    if (!removed) {
                        selectedFeature(itemView.imgShort, R.drawable.shape_red_short)
                        featureSelect.put(key, feature)
                    }
                    listener?.let {
                        listener!!.onFeatureChanged(featureSelect, posFood)
                    }
                }
            })
        }

        /**
         * Does the same as the adapter's selectedFeature, but on this holder's own itemView.
         */
        fun selectedFeature(img: ImageView, value: Int) {
            itemView.imgExtra.setBackgroundResource(R.drawable.shape_circle_gray_extra)
            itemView.imgMedium.setBackgroundResource(R.drawable.shape_circle_gray_medium)
            itemView.imgShort.setBackgroundResource(R.drawable.shape_circle_gray_short)
            img.setBackgroundResource(value)
        }

    }


    // obj is the position-to-feature featureSelect map and pos is posFood.
    public interface OnFeatureListener {
        fun onFeatureChanged(obj: Any, pos: Int)
    }

}
