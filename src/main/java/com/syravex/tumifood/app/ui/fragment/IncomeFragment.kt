/*
 * Shows the income entries for one chosen date, with their total and count, and lets the user pick
 * another date or open the create screen. Setup runs only inside the logoutSuccessful callback
 * passed to Util.logout, which loads the session user, builds the list and buttons, then creates
 * the presenter and makes the first request. The presenter is asked for data by device token and
 * initDate. Results come back through the IncomeView callbacks, which switch between the list and
 * the empty message and refresh the total and count labels.
 */
package com.syravex.tumifood.app.ui.fragment

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker

import androidx.recyclerview.widget.LinearLayoutManager

import com.project.posandroid.data.entity.IncomeEntity
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.R
import com.syravex.tumifood.app.ui.activity.CreateIncomeActivity
import com.syravex.tumifood.app.ui.adapter.IncomeAdapter
import com.syravex.tumifood.app.ui.core.BaseFragment
import com.syravex.tumifood.presenter.IncomePresenter
import com.syravex.tumifood.utils.Util
import com.syravex.tumifood.view.IncomeView
import com.syravex.tumifood.view.LogoutView
import com.syravex.tumifood.view.OnDashboardListener

import kotlinx.android.synthetic.main.fragment_income.*

import java.util.Calendar

class IncomeFragment : BaseFragment(), IncomeView {

    /**
     * Stays null until initUI runs, which is why every use goes through a safe call.
     */
    private var adapter : IncomeAdapter? = null

    companion object {
        fun newInstance(): IncomeFragment {
            return IncomeFragment()
        }
    }

    private var mListener: OnDashboardListener? = null
    private var user: UserEntity? = null
    private var presenter : IncomePresenter? = null
    /**
     * Request date; the date picker replaces it with year-month-day text whose month and day go
     * through Util.monthFormatter.
     */
    private var initDate = Util.dateToday()
    /**
     * Holds the list from the last successful load; successExpense swaps the reference, and
     * dataExpense hands that same list to the adapter.
     */
    private var expenses = ArrayList<IncomeEntity>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_income, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // If logoutSuccessful is never invoked, user, adapter and presenter stay null and no data
        // is requested.
        Util.logout(activity,object : LogoutView{
            override fun logoutSuccessful() {
                user = PreferenceHelper().getUserSession(activity)
                initUI()
                initPresenter()
            }
        })
    }

    /**
     * Reloads the session user and requests data again; while the presenter does not exist yet,
     * the safe call in loadExpense skips the request.
     */
    override fun onResume() {
        super.onResume()
        val session = PreferenceHelper()
        user = session.getUserSession(activity)
        loadExpense()
    }

    private fun initUI() {
        rviIncome.layoutManager = LinearLayoutManager(activity)
        adapter = IncomeAdapter()
        adapter?.incomeView = this
        // Throws if the fragment is not attached to a context.
        adapter?.context = context!!
        rviIncome.adapter = adapter
        mListener?.closeDrawer()
        btnMenuIncome.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                mListener?.openDrawer()
            }

        })
        btnDate.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                getDatePicker()
            }
        })
        fabCreateExpenses.setOnClickListener {
            nextData(CreateIncomeActivity::class.java,null,true)
        }
    }

    override fun onDestroy() {
        presenter?.detachView()
        super.onDestroy()
    }

    private fun initPresenter()
    {
        presenter = IncomePresenter()
        presenter?.attachedView(this)
        // First request, made only once the view is attached so that the callbacks have a target.
        loadExpense()
    }

    private fun loadExpense()
    {
        // Needs a user with a non-null tokenDevice; the cast throws otherwise.
        presenter?.getExpenses(user?.tokenDevice as String,initDate)
    }

    private fun dataExpense()
    {
        adapter?.incomeList = this.expenses
        // The total comes from the adapter's getTotal over the list just assigned.
        tviTotalIncome.text =
                adapter?.getTotal()?.let { Util.formatDecimalWithSign(it) }
        adapter?.notifyDataSetChanged()
    }

    private fun getDatePicker()
    {
        // These values only seed the dialog; updateDate below moves it to initDate.
        val c = Calendar.getInstance()
        val mYear = c.get(Calendar.YEAR)
        val mMonth = c.get(Calendar.MONTH)
        val mDay = c.get(Calendar.DAY_OF_MONTH)
        val dpd = DatePickerDialog(activity,object : DatePickerDialog.OnDateSetListener{
            override fun onDateSet(view: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {

                // The listener's month is zero-based, so 1 is added. The label reads
                // day/month/year, while the request uses year-month-day.
                val displayData = Util.monthFormatter(dayOfMonth)+"/"+Util.monthFormatter(monthOfYear + 1)+"/"+year.toString()
                initDate = year.toString()+"-"+Util.monthFormatter(monthOfYear + 1)+"-"+Util.monthFormatter(dayOfMonth)
                textDate.text = displayData
                presenter?.getExpenses(user?.tokenDevice as String,initDate)
            }

        }, mYear, mMonth, mDay)
        // Future dates cannot be picked
        dpd.datePicker.maxDate = System.currentTimeMillis() - 1000
        // The parts are used as year, month and day, and the month is lowered by one for the
        // picker's zero-based months.
        val resultDate = Util.dateSeparator(initDate)
        dpd.updateDate(resultDate[0], resultDate[1]-1, resultDate[2])
        dpd.show()
    }




    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement OnDashboardListener, or attaching fails.
        if (context is OnDashboardListener) {
            mListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // detachView is also called in onDestroy, so both paths release the view.
        presenter?.detachView()
        mListener = null
    }

    override fun showLoading()
    {
       mListener?.showLoading()
    }

    override fun hideLoading()
    {
        mListener?.hideLoading()
    }

    override fun showMessage(message: String) {
        Util.showMessage(activity,message)
    }

    /**
     * Takes obj as an ArrayList of IncomeEntity without checking its type, so any other type
     * throws at the cast. An empty result shows the message and a zero total.
     */
    override fun successExpense(obj: Any?) {
        expenses.clear()
        this.expenses = obj as ArrayList<IncomeEntity>
        if (expenses.isNotEmpty())
        {
            messageData.visibility = View.GONE
            rviIncome.visibility = View.VISIBLE
            dataExpense()
        }else{
            messageData.visibility = View.VISIBLE
            rviIncome.visibility = View.GONE
            tviTotalIncome.text = Util.formatDecimalWithSign(0.0f)
        }

        // Singular label only for exactly one entry; zero and larger counts use the plural.
        if (expenses.size == 1)
        {
            tviCountIncome.text = expenses.size.toString()+" ingreso"
        }else{
            tviCountIncome.text = expenses.size.toString()+" ingresos"
        }
    }

    override fun errorExpense()
    {
        showMessage(getString(R.string.error_expenses))
        messageData.visibility = View.VISIBLE
        rviIncome.visibility = View.GONE
        // The count uses the list kept from the last successful load, because an error does not
        // change it.
        if (expenses.size == 1)
        {
            tviCountIncome.text = expenses.size.toString()+" ingreso"
        }else{
            tviCountIncome.text = expenses.size.toString()+" ingresos"
        }
        tviTotalIncome.text = Util.formatDecimalWithSign(0.0f)
    }

    /**
     * Called through the adapter, which holds this fragment as incomeView. The count is refreshed
     * only once the adapter exists.
     */
    override fun amountUpdate(amount: Float)
    {
        tviTotalIncome.text = Util.formatDecimalWithSign(amount!!)
        if (adapter != null)
        {
            if (expenses.size == 1)
            {
                tviCountIncome.text = expenses.size.toString()+" ingreso"
            }else{
                tviCountIncome.text = expenses.size.toString()+" ingresos"
            }
        }
    }
}
