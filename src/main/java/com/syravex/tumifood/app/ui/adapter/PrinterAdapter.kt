/*
 * Lists saved printers, lets the user mark a printer as main with a checkbox, and lets the user
 * delete one after a confirmation dialog. Click handlers are set once per ViewHolder and read the
 * Printer from itemView.tag, which onBindViewHolder sets, so they act on whichever printer is
 * currently bound. The handlers only report to OnPrinterListener. The list itself changes only
 * through setItems, updateItem and removeItem, and updateItem and removeItem both notify
 * RecyclerView and save the whole list through PreferenceHelper.
 */
package com.syravex.tumifood.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.project.posandroid.data.entity.Printer
import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.R

import kotlinx.android.synthetic.main.row_printer.view.*

class PrinterAdapter : RecyclerView.Adapter<PrinterAdapter.ViewHolder>(), View.OnClickListener {

    // Stays null until setItems is called, and the adapter reports zero rows while it is null.
    private var items: MutableList<Printer>? = null
    // Set only in onCreateViewHolder, so it is null until the first row is created. Both the
    // delete dialog and savePrinters use it.
    private var mContext: Context? = null

    // Receives clicks on a whole row, forwarded by onClick.
    var onClickListener: View.OnClickListener? = null

    var listener: OnPrinterListener? = null

    interface OnPrinterListener {
        fun onUpdatePrinter(printer: Printer, position: Int)
        fun onDeletePrinter(printer: Printer)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.ivDelete.setOnClickListener {
                val printer = itemView.tag as Printer

                val alertDialog = AlertDialog.Builder(mContext!!)
                alertDialog.setMessage("¿Desea eliminar la impresora ${printer.name}?")
                alertDialog.setTitle("Eliminar")
                // Deletion is reported to the listener only after the user confirms, and the
                // adapter's list is not changed here.
                alertDialog.setPositiveButton("Si") { _, _ ->
                    listener?.onDeletePrinter(printer)
                }
                alertDialog.setNegativeButton("No", null)
                alertDialog.show()
            }

            itemView.cbPrinterMain.setOnClickListener {

                val printer = itemView.tag as Printer
                // Reading adapterPosition at click time gives the row's current position rather
                // than the one it had when bound.
                val position = adapterPosition

                // The checkbox state is written as 1 or 0 onto the tagged Printer itself before
                // the listener sees it.
                if (itemView.cbPrinterMain.isChecked) printer.mainPrinter = 1 else printer.mainPrinter =
                    0

                listener?.onUpdatePrinter(printer, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mContext = parent.context
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_printer, parent, false)
        itemView.setOnClickListener(this)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (items != null) {
            val printer = items!![position]

            holder.itemView.tag = printer

            holder.itemView.tviPrinterName.text = printer.name
            holder.itemView.tviPrinterAddress.text = printer.addressDevices

            // Any value other than 1 or 0 leaves the checkbox as the recycled row last had it.
            if (printer.mainPrinter == 1) {
                holder.itemView.cbPrinterMain.isChecked = true
            } else if (printer.mainPrinter == 0){
                holder.itemView.cbPrinterMain.isChecked = false
            }
        }
    }

    override fun getItemCount(): Int {
        return if (items == null) 0 else items!!.size
    }

    override fun onClick(v: View) {
        onClickListener?.onClick(v)
    }

    fun setItems(items: MutableList<Printer>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun removeItem(printer: Printer) {
        // The index is taken before removal, so notifyItemRemoved gets the row's old position.
        val index = items!!.indexOf(printer)
        items!!.remove(printer)
        notifyItemRemoved(index)
        val prefs = PreferenceHelper()
        // Saves the whole remaining list, not just the change.
        prefs.savePrinters(mContext, items)
    }

    fun updateItem(printer: Printer, position: Int) {
        // Replaces the printer at the given position. With a null list nothing is replaced, but
        // the row is still notified and the save still runs.
        items?.set(position, printer)
        notifyItemChanged(position)

        val prefs = PreferenceHelper()
        prefs.savePrinters(mContext, items)
    }
}
