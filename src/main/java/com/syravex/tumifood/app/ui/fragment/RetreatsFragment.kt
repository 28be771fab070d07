/*
 * Shows the retreats recorded for one chosen date, fetched through RetreatsPresenter with the
 * session user's device token. Setup runs only inside the Util.logout callback: it reads the
 * session, builds the UI, then creates the presenter, which fetches at once. onResume and the date
 * picker fetch again. The presenter answers through successRetreats or errorRetreats, which redraw
 * the list, the total and the count label. The fragment keeps user, initDate, expenses and adapter
 * as its shared state.
 */
package com.syravex.tumifood.app.ui.fragment

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.project.posandroid.data.entity.RetreatsEntity
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.storage.PreferenceHelper
import com.tubb.smrv.SwipeMenuRecyclerView
import com.syravex.tumifood.R
import com.syravex.tumifood.app.ui.activity.CreateRetreatsActivity
import com.syravex.tumifood.app.ui.adapter.RetreatsAdapter
import com.syravex.tumifood.app.ui.core.BaseFragment
import com.syravex.tumifood.presenter.RetreatsPresenter
import com.syravex.tumifood.utils.Util
import com.syravex.tumifood.view.LogoutView
import com.syravex.tumifood.view.OnDashboardListener
import com.syravex.tumifood.view.RetreatsView

import java.util.ArrayList
import java.util.Calendar

class RetreatsFragment : BaseFragment(), RetreatsView {

    private var mListener: OnDashboardListener? = null

    private var presenter: RetreatsPresenter? = null

    private var adapter: RetreatsAdapter? = null

    private var user: UserEntity? = null

    /**
     * Date sent to the presenter. The date picker writes it as year-month-day and reads it back
     * through Util.dateSeparator.
     */
    private var initDate = Util.dateToday()

    /**
     * The adapter is handed this same list object in dataExpense, so it and expenses can be one
     * list.
     */
    private var expenses: ArrayList<RetreatsEntity> = arrayListOf()

    companion object {
        fun newInstance(): RetreatsFragment {
            return RetreatsFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_retreats, container, false
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The session is read and the UI is built only after this callback fires, so views and the
        // presenter stay unset until then.
        Util.logout(activity, object : LogoutView {
            override fun logoutSuccessful() {
                user = PreferenceHelper().getUserSession(activity)
                initUI()
                initPresenter()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The session is read again on every resume. If the presenter is not created yet, the
        // fetch inside loadExpense does nothing.
        user = PreferenceHelper().getUserSession(activity)
        loadExpense()
    }

    private fun initUI() {
        // The layout manager is set only when the recycler is present, but the adapter is later
        // assigned to it without that check.
        if (requireView().findViewById<SwipeMenuRecyclerView>(R.id.rviRetreats) != null) {
            val recyclerView = requireView().findViewById<SwipeMenuRecyclerView>(R.id.rviRetreats)
            recyclerView.layoutManager = LinearLayoutManager(activity)
        }

        adapter = RetreatsAdapter()
        adapter?.incomeView = this
        // Throws if the fragment is not attached, because of the !! on context.
        adapter?.context = context!!

        requireView().findViewById<SwipeMenuRecyclerView>(R.id.rviRetreats).adapter = adapter

        // The drawer is closed when this screen is first built.
        mListener?.closeDrawer()
        requireView().findViewById<ImageView>(R.id.btnMenuRetreats).setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
              mListener?.openDrawer()
            }
        })

        requireView().findViewById<LinearLayout>(R.id.btnDate)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    getDatePicker()
                }
            })

        requireView().findViewById<FloatingActionButton>(R.id.fabCreateExpenses)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        nextData(CreateRetreatsActivity::class.java, null, true)
                    }
                })
    }

    override fun onDestroy() {
        if(presenter != null) presenter?.detachView()
        super.onDestroy()
    }

    /**
     * Creates the presenter, attaches this view to it and loads the retreats.
     */
    private fun initPresenter() {
        presenter = RetreatsPresenter()
        presenter?.attachedView(this)
        loadExpense()
    }

    private fun loadExpense() {
        // This needs a session user with a non-null tokenDevice, because the cast to String throws
        // on null.
        presenter?.getExpenses(user?.tokenDevice as String,initDate)
    }


    private fun dataExpense(){
        // The adapter gets a reference to expenses, not a copy, and its getTotal is read after
        // this assignment.
        adapter?.incomeList = expenses
        requireView().findViewById<TextView>(R.id.tviTotalRetreats).text=
            adapter?.getTotal()?.let { Util.formatDecimalWithSign(it) }
        adapter?.notifyDataSetChanged()
    }

    private fun getDatePicker(){
        // These values only seed the dialog. updateDate below replaces them with initDate.
        val calendar = Calendar.getInstance()

        val  calendarYear = calendar.get(Calendar.YEAR)
        val  calendarMonth = calendar.get(Calendar.MONTH)
        val  calendarDay = calendar.get(Calendar.DAY_OF_MONTH)

        val datePicker = DatePickerDialog(
            activity, object : DatePickerDialog.OnDateSetListener {
                @SuppressLint("SetTextI18n")
                override fun onDateSet(
                    view: DatePicker, year: Int,
                    monthOfYear: Int, dayOfMonth: Int
                ) {
                    // DatePicker months are zero-based, so March arrives as 2 and is formatted as
                    // 3. startDate is the day/month/year shown on screen, and initDate is the
                    // year-month-day sent to the presenter.
                    val startDate: String =
                        Util.monthFormatter(dayOfMonth) + "/" + Util.monthFormatter(monthOfYear + 1) + "/" + year.toString()
                    initDate = year.toString() + "-" +
                            Util.monthFormatter(monthOfYear + 1) + "-" + Util.monthFormatter(dayOfMonth)
                    requireView().findViewById<TextView>(R.id.textDate).text = startDate
                    presenter?.getExpenses(user?.tokenDevice as String,initDate)
                }

            },
            calendarYear,
            calendarMonth,
            calendarDay
        )
        // The upper bound is set just before the current instant, so no day after today can be
        // picked.
        datePicker.datePicker.maxDate = System.currentTimeMillis() - 1000;
        // The result is read as [year, month, day] with a one-based month, hence the -1 for the
        // picker.
        val date: IntArray = Util.dateSeparator(initDate)

        datePicker.updateDate(date[0],date[1]-1,date[2])
        datePicker.show()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement OnDashboardListener. Any other host makes attach fail
        // with a RuntimeException.
        if (context is OnDashboardListener) {
            mListener = context
        } else {
            throw RuntimeException(
                context.toString()
                        + " must implement OnFragmentInteractionListener"
            )
        }
    }

    override fun onDetach() {
        super.onDetach()
        if(presenter != null) presenter?.detachView()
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

    override fun successRetreats(obj: Any?) {
        // clear() empties the previous list object, which the adapter may still hold, before
        // expenses is pointed at the new result. On the empty branch, the adapter is left holding
        // that cleared list.
        expenses.clear()
        expenses = obj as ArrayList<RetreatsEntity>

        // A non-empty result shows the list and recomputes the total from the adapter. An empty
        // result shows the message and sets the total to 0.
        if (!expenses.isEmpty()) {
            requireView().findViewById<TextView>(R.id.messageData).visibility=View.GONE
            requireView().findViewById<SwipeMenuRecyclerView>(R.id.rviRetreats).visibility=View.VISIBLE
            dataExpense()
        } else {
            requireView().findViewById<TextView>(R.id.messageData).visibility=View.VISIBLE
            requireView().findViewById<SwipeMenuRecyclerView>(R.id.rviRetreats).visibility=View.GONE

            requireView().findViewById<TextView>(R.id.tviTotalRetreats).text = Util.formatDecimalWithSign(0f)
        }
        // Exactly one entry reads "1 retiro". Every other count, including 0, gets the plural, for
        // example "3 retiros".
        if (expenses.size == 1)
            requireView().findViewById<TextView>(R.id.tviCountIncome).text =
                expenses.size.toString() + " retiro"
        else
            requireView().findViewById<TextView>(R.id.tviCountIncome).text =
                expenses.size.toString() + " retiros"
    }

    /**
     * expenses is not changed here, so the count label repeats the size of the last successful
     * result while the total is set to 0.
     */
    override fun errorRetreats() {
        val message=getString(R.string.error_expenses)
        showMessage(message)
        requireView().findViewById<TextView>(R.id.messageData).visibility=View.VISIBLE
        requireView().findViewById<SwipeMenuRecyclerView>(R.id.rviRetreats).visibility=View.GONE

        if (expenses.size == 1)
            requireView().findViewById<TextView>(R.id.tviCountIncome).text =
                expenses.size.toString() + " retiro"
        else
            requireView().findViewById<TextView>(R.id.tviCountIncome).text =
                expenses.size.toString() + " retiros"
        requireView().findViewById<TextView>(R.id.tviTotalRetreats).text = Util.formatDecimalWithSign(0f)
    }
}
