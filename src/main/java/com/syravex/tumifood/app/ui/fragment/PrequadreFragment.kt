/*
 * Shows the prequadre entries for one selected date and lets the user create a new prequadre.
 * onAttach takes the host as OnDashboardListener, which drives the drawer and the loading
 * indicator. onActivityCreated builds the list and the presenter. onResume reloads the session
 * user and asks the presenter for the list for initDate, and the answer arrives in
 * successPrequadre or errorPrequadre. Creating a prequadre goes through two yes/no dialogs, then
 * getListSales, successListSales and createPrequadre, and a successful create reloads the list.
 */
package com.syravex.tumifood.app.ui.fragment

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.project.posandroid.data.entity.PrequadreEntity
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.rest.entity.raw.CreatePrequadreRaw
import com.project.posandroid.data.storage.PreferenceHelper
import com.tubb.smrv.SwipeMenuRecyclerView
import com.syravex.tumifood.R
import com.syravex.tumifood.app.ui.activity.PrecuadreActivity
import com.syravex.tumifood.app.ui.adapter.PrequadreAdapter
import com.syravex.tumifood.app.ui.core.BaseFragment
import com.syravex.tumifood.presenter.PrequadrePresenter
import com.syravex.tumifood.utils.CustomDialog
import com.syravex.tumifood.utils.RecyclerClickListener
import com.syravex.tumifood.utils.RecyclerTouchListener
import com.syravex.tumifood.utils.Util
import com.syravex.tumifood.view.LogoutView
import com.syravex.tumifood.view.OnDashboardListener
import com.syravex.tumifood.view.PrequadreView

import java.util.Calendar

class PrequadreFragment : BaseFragment(), PrequadreView {

    private var adapter: PrequadreAdapter? = null
    private var mListener: OnDashboardListener? = null

    companion object {
        fun newInstance() = PrequadreFragment()
    }

    var presenter: PrequadrePresenter? = null
    var user: UserEntity? = null

    /**
     * Query date for getListPrequadre. The picker rewrites it as year-month-day, and getDatePicker
     * splits it with Util.dateSeparator into year, 1-based month and day, since it subtracts one
     * from the month.
     */
    private var initDate = Util.dateToday()

    private var prequadreList: ArrayList<PrequadreEntity> = arrayListOf()
    /**
     * Sale codes returned by getListSales, which are sent as the sales of the new prequadre.
     */
    private var prequadreCodeList: ArrayList<Int> = arrayListOf()

    /**
     * Set by the second dialog: 1 when it is accepted and 2 when it is cancelled. Only the value 1
     * makes successListSales mark the prequadre as isOut_of_money.
     */
    var type: Int = -1

    /**
     * A single bundle is reused for every row tap. It keeps the SALE_DATE keys from the last date
     * pick alongside PRECUADRE_ITEM, so PrecuadreActivity receives both.
     */
    private var bundle: Bundle = Bundle()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_prequadre, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Util.logout(activity, object : LogoutView {
            override fun logoutSuccessful() {

            }

        })
        initUI()
        initPresenter()
    }

    override fun onResume() {
        super.onResume()
        // The user is re-read on every resume, so the list refreshes each time the fragment comes
        // back, for example after returning from PrecuadreActivity.
        user = PreferenceHelper().getUserSession(activity)
        loadPrequadre()
    }

    private fun initUI() {
        requireView().findViewById<SwipeMenuRecyclerView>(R.id.rviPrequadres).layoutManager =
            LinearLayoutManager(activity)

        (requireView().findViewById<SwipeMenuRecyclerView>(R.id.rviPrequadres).addOnItemTouchListener(
            RecyclerTouchListener(activity, requireView().findViewById<SwipeMenuRecyclerView>(R.id.rviPrequadres),
                object : RecyclerClickListener {
                    override fun onLongClick(view: View, position: Int) {

                    }

                    override fun onClick(view: View, position: Int) {
                        // The tapped entry is read from the row view's tag, so the adapter has to
                        // tag each row with its PrequadreEntity for this cast to work.
                        val item = view.tag as PrequadreEntity
                        bundle.putInt("PRECUADRE_ITEM", item.id)
                        nextData(PrecuadreActivity::class.java, bundle, true)
                    }
                })
        ))
        adapter = PrequadreAdapter()
        // The adapter keeps this fragment as its incomeView.
        adapter?.incomeView = this
        requireView().findViewById<SwipeMenuRecyclerView>(R.id.rviPrequadres).adapter = adapter
        // mListener is set in onAttach, which runs before onActivityCreated, so the drawer can be
        // closed here.
        mListener?.closeDrawer()

        requireView().findViewById<ImageView>(R.id.btnMenuPrequadres).setOnClickListener {
            mListener?.openDrawer()
        }
        requireView().findViewById<LinearLayout>(R.id.btnDate).setOnClickListener {
            getDatePicker()
        }
        requireView().findViewById<FloatingActionButton>(R.id.fabCreatePrequadres).setOnClickListener {
            // The first dialog only confirms, and cancelling it does nothing. Both buttons of the
            // second dialog go on to request sales and differ only in the type they set.
            CustomDialog(object : CustomDialog.OnDialogListener {
                override fun onAcceptDialog(index: Int) {
                    CustomDialog(object : CustomDialog.OnDialogListener {
                        override fun onAcceptDialog(index: Int) {
                            type = 1
                            presenter!!.getListSales(user!!.tokenDevice)
                        }

                        override fun onCancelDialog(index: Int) {
                            type = 2
                            presenter!!.getListSales(user!!.tokenDevice)
                        }
                    }).createCustomYesNoDialog("PRECUADRE", "¿Desea entregar dinero?", context, -1, true, true).show()
                }

                override fun onCancelDialog(index: Int) {

                }
            }).createCustomYesNoDialog(
                "PRECUADRE",
                "Se va a realizar un precuadre, ¿desea continuar?",
                context,
                -1,
                true,
                true
            ).show()
        }
    }

    override fun successCreatePrequadre(obj: Any?) {
        Toast.makeText(activity, getString(R.string.message_prequadre_ok), Toast.LENGTH_SHORT).show()
        // Reloads the list for the current initDate, so a new prequadre shows up when it falls on
        // the date being viewed.
        presenter?.getListPrequadre(user?.tokenDevice as String, initDate)
    }

    override fun errorCreatePrequadre() {
        Toast.makeText(activity, getString(R.string.message_prequadre_error), Toast.LENGTH_SHORT).show()
    }

    /**
     * t is the total sent as the amount text. For example, 150.5 becomes "150.5" and a whole 200.0
     * becomes "200.0".
     */
    override fun successListSales(t: Double, list: Any?) {
        prequadreCodeList = list as ArrayList<Int>

        val prequadre = CreatePrequadreRaw()
        prequadre.sales = prequadreCodeList
        prequadre.amount = t.toString()
        if (type == 1) {
            prequadre.isOut_of_money = true
        } else {
            prequadre.isOut_of_money = false
        }

        // Runs after the presenter answers getListSales, so type still holds the value chosen in
        // the second dialog.
        presenter!!.createPrequadre(user!!.tokenDevice as String, prequadre, activity!!)
    }

    override fun errorListSales() {

    }

    override fun onDestroy() {
        // The presenter is also detached in onDetach, so both teardown callbacks release the view.
        presenter?.detachView()
        super.onDestroy()
    }

    private fun initPresenter() {
        presenter = PrequadrePresenter()
        presenter?.attachedView(this)
    }

    private fun loadPrequadre() {
        presenter?.getListPrequadre(user?.tokenDevice as String, initDate)
    }

    private fun dataExpense() {
        adapter?.incomeList = prequadreList
        adapter?.notifyDataSetChanged()
    }

    private fun getDatePicker() {
        val cal: Calendar = Calendar.getInstance()
        val mYear = cal.get(Calendar.YEAR)
        val mMonth = cal.get(Calendar.MONTH)
        val mDay = cal.get(Calendar.DAY_OF_MONTH)

        val datePicker = DatePickerDialog(activity,
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                val date = "${Util.monthFormatter(dayOfMonth)}/${Util.monthFormatter(monthOfYear + 1)}/$year"
                // monthOfYear from the picker is zero-based, hence the +1. The label is built
                // day/month/year, while initDate is built year-month-day for the query.
                initDate = "$year-${Util.monthFormatter(monthOfYear + 1)}-${Util.monthFormatter(dayOfMonth)}"
                requireView().findViewById<TextView>(R.id.textDate).text = date
                bundle.putString("SALE_DATE", date)
                bundle.putString("SALE_DATE_SI", initDate)
                // The list is reloaded at once for the newly picked date.
                presenter?.getListPrequadre(user?.tokenDevice as String, initDate)

            }, mYear, mMonth, mDay)

        // Keeps the picker from moving past the current moment, so only today and earlier days can
        // be chosen.
        datePicker.datePicker.maxDate = System.currentTimeMillis() - 1000

        // The picker opens on the date currently in use rather than on the Calendar fields read
        // above.
        val date = Util.dateSeparator(initDate)
        datePicker.updateDate(date[0], date[1] - 1, date[2])
        datePicker.show()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity has to implement OnDashboardListener; any other host makes attaching
        // throw a RuntimeException.
        if (context is OnDashboardListener) {
            mListener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        presenter?.detachView()
        mListener = null
    }

    override fun showLoading() {
        mListener?.showLoading()
    }

    override fun hideLoading() {
        mListener?.hideLoading()
    }

    override fun showMessage(message: String) {
        Util.showMessage(activity, message)
    }

    override fun successPrequadre(list: Any?) {
        prequadreList.clear()
        // The presenter's list replaces the previous one, and the adapter only receives it when it
        // is non-empty.
        prequadreList = list as ArrayList<PrequadreEntity>
        if (prequadreList.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.messageData).visibility = View.GONE
            requireView().findViewById<SwipeMenuRecyclerView>(R.id.rviPrequadres).visibility =
                View.VISIBLE
            dataExpense()
        } else {
            requireView().findViewById<TextView>(R.id.messageData).visibility = View.VISIBLE
            requireView().findViewById<SwipeMenuRecyclerView>(R.id.rviPrequadres).visibility =
                View.GONE
        }
        // One entry gives the singular label, and any other count, zero included, gives the
        // plural, for example "0 precuadres".
        if (prequadreList.size == 1) {
            requireView().findViewById<TextView>(R.id.tviCountPrequadres).text =
                "${prequadreList.size} precuadre"
        } else {
            requireView().findViewById<TextView>(R.id.tviCountPrequadres).text =
                "${prequadreList.size} precuadres"
        }
    }

    override fun errorPrequadre() {
        showMessage(getString(R.string.error_prequadres))
        // The empty-data message replaces the list. Because prequadreList is not cleared here, the
        // count label below still shows the size of the last successful load.
        requireView().findViewById<TextView>(R.id.messageData).visibility = View.VISIBLE
        requireView().findViewById<SwipeMenuRecyclerView>(R.id.rviPrequadres).visibility = View.GONE
        if (prequadreList.size == 1) {
            requireView().findViewById<TextView>(R.id.tviCountPrequadres).text =
                "${prequadreList.size} precuadre"
        } else {
            requireView().findViewById<TextView>(R.id.tviCountPrequadres).text =
                "${prequadreList.size} precuadres"
        }
    }

}
