/*
 * Shows the printers saved in preferences as a list and sends delete and update requests to a
 * PrinterPresenter, which reports back through the PrinterView callbacks below. initUI sets up the
 * views once, in onActivityCreated. Each onResume then rereads the session user and the saved
 * printers and attaches a new presenter. Tapping a row opens PrinterSetupActivity with that
 * Printer in the bundle, while the add button opens it with no bundle. The host activity must
 * implement OnDashboardListener, which supplies the drawer controls.
 */
package com.syravex.tumifood.app.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.project.posandroid.data.entity.Printer
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.R
import com.syravex.tumifood.app.ui.activity.PrinterSetupActivity
import com.syravex.tumifood.app.ui.adapter.PrinterAdapter
import com.syravex.tumifood.app.ui.core.BaseFragment
import com.syravex.tumifood.presenter.PrinterPresenter
import com.syravex.tumifood.utils.Util
import com.syravex.tumifood.view.LogoutView
import com.syravex.tumifood.view.OnDashboardListener
import com.syravex.tumifood.view.PrinterView

import kotlinx.android.synthetic.main.fragment_settings.*

class SettingsFragment : BaseFragment(), View.OnClickListener, PrinterView, PrinterAdapter.OnPrinterListener {

    private var adapter: PrinterAdapter? = null
    private var printers: ArrayList<Printer> = ArrayList()
    private var presenter: PrinterPresenter? = null
    // Row index of the printer last sent for update, -1 until then; printerSuccess replaces the
    // row at this index, so it must be set before the presenter is called.
    private var position = -1
    private var user: UserEntity? = null
    private var mListener: OnDashboardListener? = null

    companion object {
        fun newInstance(): SettingsFragment {
            return SettingsFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Util.logout(activity, object : LogoutView{
            override fun logoutSuccessful() {

            }
        })
        initUI()
    }

    override fun onResume() {
        super.onResume()
        // Read on every resume, so delete and update requests use the token from the most recently
        // saved session.
        user = PreferenceHelper().getUserSession(activity)
        loadData()
        initPresenter()
    }

    private fun initUI(){
        // Runs after onCreateView has inflated the layout, so the synthetic view references are
        // available here.
        rviPrinters.layoutManager = LinearLayoutManager(activity)
        mListener?.closeDrawer()
        menuIcon.setOnClickListener {
            mListener?.openDrawer()
        }
        adapter = PrinterAdapter()
        // The adapter gets this fragment as its row click listener for onClick, and loadData also
        // sets it as the OnPrinterListener.
        adapter?.onClickListener = this
        rviPrinters.adapter = adapter
        fadAddPrinter.setOnClickListener {
            nextData(PrinterSetupActivity::class.java, null, true)
        }
    }

    private fun initPresenter(){
        presenter = PrinterPresenter()
        presenter?.attachedView(this)
    }

    private fun loadData() {
        adapter?.listener = this
        // Replaces the rows with the stored printers, and the empty label is chosen from the
        // resulting count: zero printers shows notFoundPrinter, while one or more hide it.
        adapter?.setItems(PreferenceHelper().getPrinters(context))
        if (adapter?.itemCount == 0){
            notFoundPrinter.visibility = View.VISIBLE
        }else{
            notFoundPrinter.visibility = View.GONE
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement OnDashboardListener fails at attach time instead of when
        // a drawer action is used later.
        if (context is OnDashboardListener){
            mListener = context
        }else{
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    override fun onClick(p0: View?) {
        val data = Bundle()
        // Requires the clicked row's tag to be a Printer, because the cast throws for any other
        // tag or a null view.
        data.putSerializable("PRINTER", p0?.getTag() as Printer)
        nextData(PrinterSetupActivity::class.java, data, true)
    }

    override fun showLoading() {
        // The synthetic lookup yields null once the fragment has no view, so the visibility is
        // only changed while the layout exists.
        if (rlayLoading != null){
            rlayLoading.visibility = View.VISIBLE
        }
    }

    override fun hideLoading() {
        if (rlayLoading != null){
            rlayLoading.visibility = View.GONE
        }
    }

    override fun showMessageRest(message: String) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    }

    // Results that are not a Printer are ignored, and a Printer result replaces the row recorded
    // in position by onUpdatePrinter.
    override fun printerSuccess(obj: Any) {
        if (obj is Printer){
            adapter?.updateItem(obj, position)
        }
    }

    // Confirms with a toast, then lets the adapter drop the deleted printer from its rows.
    override fun deleteSuccess(obj: Any) {
        if (obj is Printer){
            showMessageRest(getString(R.string.message_printer_delete))
            adapter?.removeItem(obj)
        }
    }

    // This error always shows the delete failure message.
    override fun printerError() {
        showMessageRest(getString(R.string.error_printer_delete))
    }

    override fun updatePrinterError() {
        showMessageRest(getString(R.string.error_update_printer))
    }

    override fun onDeletePrinter(printer: Printer) {
        presenter?.deletePrinter(printer, user?.tokenDevice as String)
    }

    // The index is kept so that printerSuccess knows which row to refresh when the presenter
    // answers.
    override fun onUpdatePrinter(printer: Printer, position: Int) {
        this.position = position
        presenter?.updatePrinter(printer, user?.tokenDevice as String)
    }


}
