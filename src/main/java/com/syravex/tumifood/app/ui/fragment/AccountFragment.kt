/*
 * Shows the expense entries for one selected day in a swipeable list, with their total and count.
 * Setup runs only inside the Util.logout callback, which reads the session user, builds the list
 * and creates the presenter. After that, onResume, a date change and a delete each fetch the list
 * again through ExpensePresenter using the user's tokenDevice, initDate and accountConstant. The
 * presenter reports back through successExpense or errorExpense, and those redraw the list. Row
 * taps and delete buttons in AccountAdapter call the fragment through OnExpenseListener, which
 * either opens CreateAccountActivity or asks the presenter to delete.
 */
package com.syravex.tumifood.app.ui.fragment

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.project.posandroid.data.entity.ExpensesEntity
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.R
import com.syravex.tumifood.app.ui.activity.CreateAccountActivity
import com.syravex.tumifood.app.ui.core.BaseFragment
import com.syravex.tumifood.presenter.ExpensePresenter
import com.syravex.tumifood.utils.StringUtils
import com.syravex.tumifood.utils.Util
import com.syravex.tumifood.view.ExpenseView
import com.syravex.tumifood.view.LogoutView
import com.syravex.tumifood.view.OnDashboardListener
import com.syravex.tumifood.view.OnExpenseListener
import kotlinx.android.synthetic.main.fragment_account.*
import kotlinx.android.synthetic.main.row_swipe_expense.view.*
import java.util.Calendar

class AccountFragment : BaseFragment(), ExpenseView, OnExpenseListener {

    private var mListener: OnDashboardListener? = null
    private var presenter: ExpensePresenter?=null
    private var user: UserEntity?=null
    /**
     * Query date sent to the presenter. The picker writes it as year-month-day, and
     * Util.dateSeparator splits it back into year, month and day to reopen the picker on the same
     * day.
     */
    private var initDate: String =Util.dateToday()
    /**
     * Holds the presenter's last result. successExpense replaces this reference, and dataExpense
     * passes the same list object to the adapter.
     */
    private var expenses: ArrayList<ExpensesEntity> =ArrayList<ExpensesEntity>()
    /**
     * Passed unchanged as the third argument of every getExpenses call and never modified here.
     */
    private var accountConstant = 1

    private var adapter: AccountAdapter?=null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_account, container, false)
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // UI and presenter exist only once logoutSuccessful runs. Until then, presenter is null
        // and every presenter?. call does nothing.
        Util.logout(activity as Activity, object : LogoutView {
            override fun logoutSuccessful() {
                user = PreferenceHelper().getUserSession(activity)
                initUI()
                initPresenter()
            }
        })

    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume. If the presenter has not been created yet, loadExpense does
        // nothing, and the first fetch comes from initPresenter.
        user = PreferenceHelper().getUserSession(activity as Context)
        loadExpense()
    }

    private fun initUI(){
        rviExpenses.layoutManager = LinearLayoutManager(activity as Context)
        adapter = AccountAdapter()
        adapter!!.expenseView=this
        adapter!!.listener = this
        // Throws if the fragment has no context. initUI must therefore run while the fragment is
        // attached.
        adapter!!.context = context!!


        rviExpenses.adapter = adapter
        mListener?.closeDrawer()

        btnMenu.setOnClickListener {
            mListener?.openDrawer()
        }

        btnDate.setOnClickListener {
            getDatePicker()
        }
        fabCreateExpenses.setOnClickListener {
            // A null bundle opens CreateAccountActivity without the "expense" entry, unlike
            // selectedExpense.
            nextData(CreateAccountActivity::class.java,null,true)
        }
    }

    override fun onDestroy() {
        presenter?.detachView()
        super.onDestroy()
    }

    private fun initPresenter(){
        presenter = ExpensePresenter()
        presenter?.attachedView(this)
        loadExpense()
    }
    private fun loadExpense(){
        // Needs a session user with a non-null tokenDevice. Otherwise the cast to String throws.
        presenter?.getExpenses(user?.tokenDevice as String, initDate, accountConstant)
    }
    private fun dataExpense(){
        adapter?.expenses = expenses
        // The total comes from AccountAdapter.getTotal, so it leaves out inactive and pre-closed
        // entries.
        tviTotalExpense.text = adapter?.getTotal()?.let { Util.formatDecimalWithSign(it) }

        adapter?.notifyDataSetChanged()
    }

    private fun getDatePicker() {
        val calendar = Calendar.getInstance()
        val year = calendar[Calendar.YEAR]
        val mount = calendar[Calendar.MONTH]
        val day = calendar[Calendar.DAY_OF_MONTH]
        // The picker month is zero-based, so the listener adds one. The same parts build the
        // day/month/year text shown in textDate and the year-month-day value stored in initDate.
        val datePickerDialog = DatePickerDialog(activity as Context,
            DatePickerDialog.OnDateSetListener { view, y, m, d ->
                val date = Util.monthFormatter(d) + "/" + Util.monthFormatter(m + 1) + "/" + y.toString()
                initDate = "$y-${Util.monthFormatter(m + 1)}-${Util.monthFormatter(d)}"
                textDate.text = date
                presenter?.getExpenses(user?.tokenDevice as String, initDate, accountConstant)
            },
            year, mount, day
        )
        val dp = datePickerDialog.datePicker
        // Capping at one second before now blocks future days.
        dp.maxDate = System.currentTimeMillis() - 1000
        val intDate = Util.dateSeparator(initDate)
        // Overrides the calendar defaults so the picker opens on the current initDate. The month
        // goes back to zero-based with the minus one.
        datePickerDialog.updateDate(intDate[0], intDate[1] - 1, intDate[2])
        datePickerDialog.show()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement OnDashboardListener, or attaching throws.
        if (context is OnDashboardListener) {
            mListener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // The view is detached here and again in onDestroy. The presenter object itself is kept.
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
        Util.showMessage(activity as Context, message)
    }


    override fun successImage(`object`: Any?) {
    }

    override fun errorImage() {
    }

    override fun successTypeExpenses(`object`: Any?) {
    }

    override fun errorTypeExpenses() {
    }

    /**
     * Clearing first also empties the list the adapter still holds, before the presenter's list
     * replaces it. The count label uses the singular form only when there is exactly one entry, so
     * zero entries give "0 a cuentas".
     */
    override fun successExpense(`object`: Any?) {
        expenses.clear()
        expenses = `object` as ArrayList<ExpensesEntity>
        if (expenses.isNotEmpty()){
            messageData.visibility=View.GONE
            rviExpenses.visibility=View.VISIBLE
            dataExpense()
        }
        else{
            messageData.visibility=View.VISIBLE
            rviExpenses.visibility=View.GONE
            tviTotalExpense.text = Util.formatDecimalWithSign(0f)
        }
        if(expenses.size==1) tviCountExpenses.text = expenses.size.toString()+" a cuenta"
        else tviCountExpenses.text = expenses.size.toString()+" a cuentas"
    }

    /**
     * The previous expenses list is kept, so the count shows the last loaded size while the list
     * is hidden and the total shows zero.
     */
    override fun errorExpense() {
        showMessage(getString(R.string.error_expenses))
        messageData.visibility=View.VISIBLE
        rviExpenses.visibility=View.GONE
        if(expenses.size==1) tviCountExpenses.text = expenses.size.toString()+" a cuenta"
        else tviCountExpenses.text = expenses.size.toString()+" a cuentas"
        tviTotalExpense.text = Util.formatDecimalWithSign(0f)
    }

    /**
     * Sends the tapped entity under "expense" with "expense_key" set to 1, which distinguishes
     * this launch from the FAB's bundle-less one.
     */
    override fun selectedExpense(`object`: Any?) {
          val expenses = `object` as ExpensesEntity
        val b = Bundle()
        b.putInt("expense_key",1)
        b.putSerializable("expense",expenses)
        nextData(CreateAccountActivity::class.java,b,true)
    }

    override fun successListEmployees(`object`: Any?, monto: Double) {
    }

    override fun deleteSuccess(`object`: Any?) {
        val expense = `object` as ExpensesEntity
        // Asks for a fresh list. The lines below redraw from the list already held, and any new
        // result is applied when successExpense runs.
        presenter?.getExpenses(user?.tokenDevice as String, initDate,accountConstant)


        adapter?.expenses = expenses

        adapter?.getTotal()?.let { amountUpdate(it) }

        adapter?.notifyDataSetChanged()
    }

    override fun errorDelete() {
        showMessage(getString(R.string.expense_deleted))
    }



    /**
     * Renders expense rows. It reads only `expenses`, and `context` must be set before the first
     * bind.
     */
    class AccountAdapter : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
        var expenses: ArrayList<ExpensesEntity> = ArrayList<ExpensesEntity>()
        var listener: OnExpenseListener? =null
        var expenseView: ExpenseView? = null
        lateinit var context: Context
        override fun getItemCount() = expenses.size

        /**
         * Finds the row with equals. Nothing happens when the entity is not in the list.
         */
        fun removedExpense(expense: ExpensesEntity){
            val pos = expenses.indexOf(expense)
            if(pos!=-1){
                expenses.removeAt(pos)
                notifyItemRemoved(pos)
            }
        }
        /**
         * Every bind resets the swipe menu and sets colours on both branches, because recycled row
         * views keep state from earlier items.
         */
        override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
            if (holder is ExpenseHolder ) {
                val item=expenses[position]
                holder.itemView.tag=item
                holder.itemView.swipeExpense.smoothCloseEndMenu()
                holder.itemView.tviDescription.text = item.name
                holder.itemView.tviTypePayment.text = StringUtils.formatDecimalWithSign(item.amount)

                holder.itemView.llaContent.setOnClickListener {
                    listener?.selectedExpense(item)
                }

                // Expenses already tied to a cash desk pre-closing cannot be deleted
                holder.itemView.btnDelete.setOnClickListener {
                    // Delete requests are sent only for rows with no pre-closing id.
                    if(item.salCashDeskPreClosingId==null)
                    listener?.deleteExpense(item, position)
                }


                // A flagActive of 0 marks an inactive row: red background and swipe disabled.
                if(item.flagActive.toInt()==0){
                    holder.itemView.swipeExpense.setSwipeEnable(false)
                    holder.itemView.llaContent.setBackgroundColor(context.resources.getColor(R.color.colorRed4))
                    holder.itemView.tviDescription.setTextColor(context.resources.getColor(R.color.colorWhite))
                    holder.itemView.tviTypePayment.setTextColor(context.resources.getColor(R.color.colorWhite))
                }else{
                    holder.itemView.swipeExpense.setSwipeEnable(true)
                    holder.itemView.llaContent.setBackgroundColor(context.resources.getColor(R.color.colorWhite))
                    holder.itemView.tviDescription.setTextColor(context.resources.getColor(R.color.colorBlack))
                    holder.itemView.tviTypePayment.setTextColor(context.resources.getColor(R.color.colorBlack))
                }

                // Applied after the active check, so a pre-closed row turns gray with white text.
                // Its swipe setting still follows flagActive.
                if (item.salCashDeskPreClosingId!=null){
                    holder.itemView.llaContent.setBackgroundColor(context.resources.getColor(R.color.colorGray5))
                    holder.itemView.tviDescription.setTextColor(context.resources.getColor(R.color.colorWhite))
                    holder.itemView.tviTypePayment.setTextColor(context.resources.getColor(R.color.colorWhite))
                }

            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.row_swipe_expense, parent, false)
            return ExpenseHolder(itemView)
        }

        /**
         * Adds only rows with a null pre-closing id and a flagActive other than "0". For example,
         * amounts 10 (active), 5 (flag "0") and 3 (pre-closed) give 10. An empty list gives 0 and
         * never null.
         */
        fun getTotal():Float?{
            var sum = 0f
            expenses.forEach {
               if (it.salCashDeskPreClosingId==null&&it.flagActive!="0") sum += it.amount
            }
            return sum
        }

        inner class ExpenseHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView)
    }

    /**
     * Always sets the total text. The count label changes only once the adapter exists.
     */
    override fun amountUpdate(monto: Float) {
        tviTotalExpense.text = Util.formatDecimalWithSign(monto)
        if (adapter != null) {
            if(expenses.size==1) tviCountExpenses.text = expenses.size.toString()+" a cuenta"
            else tviCountExpenses.text = expenses.size.toString()+" a cuentas"
        }
    }

    override fun deleteExpense(`object`: Any?, position: Int) {
        val expenses= `object` as ExpensesEntity
        // Deletes by id together with the entity and the user's token. The row position is not
        // used.
        presenter?.deleteExpenses(expenses.id, expenses , user?.tokenDevice as String)
    }

    companion object {
        /**
         * Takes no arguments. The fragment's state is filled in by the lifecycle methods above.
         */
        fun newInstance(): AccountFragment {
            return AccountFragment()
        }
    }

}
