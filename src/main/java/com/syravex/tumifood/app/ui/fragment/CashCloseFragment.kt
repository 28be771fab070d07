/*
 * Shows the cash closes recorded for one chosen date and lets the user open one or start a new one
 * in CashCloseActivity. Setup only runs inside the Util.logout callback: the session user is read,
 * then the UI, then the presenter, then the first list request, in that order. Both onResume and
 * the date picker ask CashClosePresenter for the list again, using the session's tokenDevice and
 * initDate. The results come back through successListCashClose, which switches between the empty
 * message and the list. The shared bundle carries the chosen item id and the dates to the next
 * screen.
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
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.rest.entity.response.ResumeResponse
import com.project.posandroid.data.storage.PreferenceHelper
import com.tubb.smrv.SwipeMenuRecyclerView
import com.syravex.tumifood.R
import com.syravex.tumifood.app.ui.activity.CashCloseActivity
import com.syravex.tumifood.app.ui.adapter.ItemCashCloseAdapter
import com.syravex.tumifood.app.ui.core.BaseFragment
import com.syravex.tumifood.presenter.CashClosePresenter
import com.syravex.tumifood.utils.RecyclerClickListener
import com.syravex.tumifood.utils.RecyclerTouchListener
import com.syravex.tumifood.utils.Util
import com.syravex.tumifood.view.CashCloseView
import com.syravex.tumifood.view.LogoutView
import com.syravex.tumifood.view.OnDashboardListener
import java.util.Calendar

/**
 * The host activity must implement OnDashboardListener; onAttach throws otherwise.
 */
class CashCloseFragment: BaseFragment(), CashCloseView {

  private var mListener: OnDashboardListener?        = null
  private var presenter: CashClosePresenter?         = null
  private var adapter: ItemCashCloseAdapter?         = null
  /**
   * Read from PreferenceHelper on setup and on every resume; its tokenDevice must be non-null,
   * because the `as String` casts throw on null.
   */
  private var user: UserEntity?                      = null

  /**
   * Holds the date in year-month-day form, as built in getDatePicker, and is passed to each list
   * request; it also seeds the picker's starting date.
   */
  private var initDate                               = Util.dateToday()
  private var resumeList                             = arrayListOf<ResumeResponse>()
  private var prequadreCodeList                      = arrayListOf<Int>()
  private var type: Int                              = -1
  /**
   * One Bundle is reused for every navigation, so keys set earlier, such as the sale dates, are
   * still sent with later item or create clicks.
   */
  private var bundle: Bundle                         = Bundle()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_cash_close_2, container, false)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    // The UI and presenter are built only when logoutSuccessful fires, so nothing on this screen
    // is wired up until then.
    Util.logout(activity, object : LogoutView {
      override fun logoutSuccessful() {
        user = PreferenceHelper().getUserSession(activity)
        initUI()
        initPresenter()
        loadListCashClose()
      }
    })
  }

  override fun onResume() {
    super.onResume()
    user = PreferenceHelper().getUserSession(activity)
    // On the first resume the presenter may not exist yet; loadListCashClose then does nothing and
    // the callback above makes the first request.
    loadListCashClose()
  }

  private fun initUI(){

    if (requireView().findViewById<SwipeMenuRecyclerView>(R.id.rviPrequadres) != null) {
      requireView().findViewById<SwipeMenuRecyclerView>(R.id.rviPrequadres).layoutManager = LinearLayoutManager(activity)
    }

    requireView().findViewById<SwipeMenuRecyclerView>(R.id.rviPrequadres).addOnItemTouchListener(
      RecyclerTouchListener(
        activity,
        requireView().findViewById<SwipeMenuRecyclerView>(R.id.rviPrequadres),
        object : RecyclerClickListener {
          // The adapter must tag each row view with its ResumeResponse; a row without that tag
          // makes this cast throw.
          override fun onClick(view: View, position: Int) {
            var resumeResponse = view.tag as ResumeResponse
            bundle.putInt("CASH_CLOSE_ITEM",resumeResponse.id)

            nextData(CashCloseActivity::class.java, bundle, true)
          }

          override fun onLongClick(view: View, position: Int) {

          }
        }))
    adapter = ItemCashCloseAdapter()
    adapter?.incomeView = this
    requireView().findViewById<SwipeMenuRecyclerView>(R.id.rviPrequadres).adapter = adapter
    // Closes the host's drawer in case it was left open while navigating here.
    mListener?.closeDrawer()

    requireView().findViewById<ImageView>(R.id.btnMenuPrequadres).setOnClickListener(object : View.OnClickListener{
      override fun onClick(v: View?) {
        mListener?.openDrawer()
      }
    })

    requireView().findViewById<LinearLayout>(R.id.btnDate).setOnClickListener(object : View.OnClickListener{
      override fun onClick(v: View?) {
        getDatePicker()
      }
    })

    requireView().findViewById<FloatingActionButton>(R.id.fabCreatePrequadres).setOnClickListener(object : View.OnClickListener{
      override fun onClick(v: View?) {
        // -1 opens the screen to create a new cash close
        bundle.putInt("CASH_CLOSE_ITEM", -1)
        nextData(CashCloseActivity::class.java, bundle, true)
      }
    })
  }

  /**
   * The presenter is detached here and again in onDetach; the null check skips both when setup
   * never ran.
   */
  override fun onDestroy() {
    if (presenter != null) {
      presenter?.detachView()
    }
    super.onDestroy()
  }

  private fun initPresenter() {
    presenter = CashClosePresenter()
    presenter?.attachedView(this)
  }

  private fun loadListCashClose(){
    // A null presenter means the logout callback has not run yet, so the request is skipped
    // instead of failing.
    if (presenter != null) {
      presenter?.getListCashClose(user?.tokenDevice as String, initDate)
    }
  }

  /**
   * Gives the adapter the current resumeList and redraws every row.
   */
  private fun dataExpense(){
    adapter?.incomeList = resumeList
    adapter?.notifyDataSetChanged()
  }

  private fun getDatePicker(){

    // The picker is created with today's date, but updateDate below moves it to initDate before it
    // is shown.
    val c              = Calendar.getInstance()
    val mYear          = c.get(Calendar.YEAR)
    val mMonth         = c.get(Calendar.MONTH)
    val mDay           = c.get(Calendar.DAY_OF_MONTH)
    val datePickerDialog = DatePickerDialog(
      activity,
      DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->

        var monthReal      = monthOfYear
        // DatePicker months are zero-based, so March arrives as 2 and becomes 3 here.
        monthReal         += 1
        // The date shown on screen is day/month/year, while initDate below is year-month-day for
        // the request.
        val dateView       = Util.monthFormatter(dayOfMonth) + "/" + Util.monthFormatter(monthReal) + "/" + year.toString()

        initDate           = year.toString() + "-" + Util.monthFormatter(monthReal) + "-" + Util.monthFormatter(dayOfMonth)
        requireView().findViewById<TextView>(R.id.textDate).text = dateView
        bundle.putString("SALE_DATE", dateView)
        bundle.putString("SALE_DATE_SI", initDate)

        // The new date is fetched at once; the reply updates the list through
        // successListCashClose.
        presenter?.getListCashClose(user?.tokenDevice as String, initDate)
      },
      mYear,
      mMonth,
      mDay
    )

    val currentTime = System.currentTimeMillis()
    // Setting the maximum one second before now means the latest day that can be picked is today.
    datePickerDialog.datePicker.maxDate = currentTime-1000

    val separator = Util.dateSeparator(initDate)
    // Util.dateSeparator's parts are used as year, month and day, and the month is made zero-based
    // again for the picker; with initDate at 2024, month 3, day 5 the picker opens on March 5.
    datePickerDialog.updateDate(separator[0], (separator[1]-1), separator[2])
    datePickerDialog.show()
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    mListener = if (context is OnDashboardListener) {
      context
    } else {
      throw RuntimeException(context.toString() + " must implement OnFragmentInteractionListener")
    }
  }

  override fun onDetach() {
    super.onDetach()
    if (presenter != null) {
      presenter?.detachView()
    }
    mListener = null
  }

  override fun commandSuccess(`object`: Any) {

  }

  override fun commandError() {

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

  override fun successCashClose(obj: Any?) {

  }

  override fun successListCashClose(obj: Any?) {
    resumeList.clear()
    // Replaces the field with the list the presenter returned; it must be an ArrayList of
    // ResumeResponse or the cast throws.
    resumeList = obj as ArrayList<ResumeResponse>
    // A non-empty result hides the empty message and shows the list; an empty one does the
    // reverse.
    if (resumeList.isNotEmpty()) {
      requireView().findViewById<TextView>(R.id.messageData).visibility =
        View.GONE
      requireView().findViewById<SwipeMenuRecyclerView>(R.id.rviPrequadres).visibility =
        View.VISIBLE
      dataExpense()
    } else {
      requireView().findViewById<TextView>(R.id.messageData).visibility =
        View.VISIBLE
      requireView().findViewById<SwipeMenuRecyclerView>(R.id.rviPrequadres).visibility =
        View.GONE
    }

    // Only a count of exactly one uses the singular label; 0 or 3 both get the plural.
    if(resumeList.size == 1) {
      requireView().findViewById<TextView>(R.id.tviCountPrequadres).text = resumeList.size.toString() + " cierre de caja"
    } else {
      requireView().findViewById<TextView>(R.id.tviCountPrequadres).text = resumeList.size.toString() + " cierres de caja"
    }
  }

  override fun successCashCloseDoc(obj: Any?) {
  }

  override fun successDetailCashClose(obj: Any?) {
  }

  override fun errorCashClose() {
  }

  companion object {

    fun newInstance(): CashCloseFragment {
      return CashCloseFragment()
    }

  }

}
