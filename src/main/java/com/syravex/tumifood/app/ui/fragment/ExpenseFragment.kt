/*
 * Shows one day's expenses in a list with a total and a count, and lets the user pick another
 * date, create an expense, open one for editing or delete one. The fragment is the presenter's
 * view: once Util.logout calls back logoutSuccessful, it reads the user session, builds the nested
 * adapter and creates the presenter. Every load passes the session token, the chosen date and a
 * constant to getExpenses. Results come back through successExpense or errorExpense, which fill
 * the adapter and set the labels. The adapter reports row taps and delete taps through
 * OnExpenseListener, and the fragment forwards deletions to the presenter.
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
import androidx.recyclerview.widget.RecyclerView
import com.project.posandroid.data.entity.ExpensesEntity
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.R
import com.syravex.tumifood.app.ui.activity.CreateExpenseActivity
import com.syravex.tumifood.app.ui.core.BaseFragment
import com.syravex.tumifood.presenter.ExpensePresenter
import com.syravex.tumifood.utils.StringUtils
import com.syravex.tumifood.utils.Util
import com.syravex.tumifood.view.ExpenseView
import com.syravex.tumifood.view.LogoutView
import com.syravex.tumifood.view.OnDashboardListener
import com.syravex.tumifood.view.OnExpenseListener
import kotlinx.android.synthetic.main.fragment_expense.*
import kotlinx.android.synthetic.main.row_swipe_expense.view.*
import java.util.Calendar

class ExpenseFragment : BaseFragment(), ExpenseView, OnExpenseListener {
    private var mListener: OnDashboardListener? = null
    private var presenter: ExpensePresenter? = null
    private var adapter : ExpenseAdapter? = null
    private var user: UserEntity? = null
    /**
     * The date picker overwrites this with year, month and day joined by hyphens, and
     * Util.dateSeparator splits it again when the picker reopens.
     */
    private var initDate = Util.dateToday()
    /**
     * Replaced on each successful load. dataExpense hands this same list object to the adapter, so
     * the count labels and the rows read one list.
     */
    private var expenses = arrayListOf<ExpensesEntity>()
    /**
     * Never changed in this code, so every getExpenses call passes 0.
     */
    private var expensesConstant = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_expense, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter and presenter are created only inside this callback. Until it runs, they
        // stay null and every safe call on them below does nothing.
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
        // The session is read again and the list reloaded on each resume, so changes made in
        // CreateExpenseActivity show up on return. Before initPresenter has run, presenter is null
        // and the load does nothing.
        user = PreferenceHelper().getUserSession(activity)
        loadExpense()
    }

    private fun initUI(){
        rviExpenses.layoutManager = LinearLayoutManager(activity)
        adapter = ExpenseAdapter()
        adapter?.expenseView = this
        adapter?.listener = this
        // Throws if the fragment has no context. The adapter's lateinit context must be set before
        // any row is bound, because onBindViewHolder reads colors from it.
        adapter?.context = context!!
        rviExpenses.adapter = adapter
        mListener?.closeDrawer()
        btnMenu.setOnClickListener { mListener?.openDrawer() }
        btnDate.setOnClickListener { getDatePicker() }
        fabCreateExpenses.setOnClickListener { nextData(CreateExpenseActivity::class.java, null, true) }
    }

    override fun onDestroy() {
        presenter?.detachView()
        super.onDestroy()
    }

    companion object {
        fun newInstance(): ExpenseFragment {
            return ExpenseFragment()
        }
    }

    private fun initPresenter() {
        presenter = ExpensePresenter()
        presenter?.attachedView(this)
        loadExpense()
    }

    private fun loadExpense(){
        // Needs a session with a token: the cast throws when user or tokenDevice is null.
        presenter?.getExpenses(user?.tokenDevice as String, initDate, expensesConstant)
    }

    private fun dataExpense(){
        adapter?.expenses = expenses
        // The total comes from the adapter's getTotal, so rows that are inactive or already in a
        // pre-closing are left out.
        tviTotalExpense.text = adapter?.getTotal()?.let { Util.formatDecimalWithSign(it) }
        adapter?.notifyDataSetChanged()
    }

    private fun getDatePicker() {
        val mYear: Int
        val mMonth: Int
        val mDay: Int
        val c = Calendar.getInstance()
        mYear = c.get(Calendar.YEAR)
        mMonth = c.get(Calendar.MONTH)
        mDay = c.get(Calendar.DAY_OF_MONTH)
        val datePickerDialog = DatePickerDialog(activity, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            val finalDate: String = Util.monthFormatter(dayOfMonth)+ "/" + Util.monthFormatter(monthOfYear +1)+ "/" + year.toString()
            initDate =  year.toString() + "-" +Util.monthFormatter(monthOfYear +1) + "-" + Util.monthFormatter(dayOfMonth)
            textDate.text = finalDate
            presenter?.getExpenses(user?.tokenDevice as String, initDate, expensesConstant)
        }, mYear, mMonth, mDay)
        val calendar: DatePicker = datePickerDialog.datePicker
        // Future dates cannot be picked
        calendar.maxDate = System.currentTimeMillis() - 1000
        // The parts are read as year, month and day; subtracting 1 turns the month back into the
        // zero-based value DatePicker expects.
        Util.dateSeparator(initDate).let { datePickerDialog.updateDate(it[0], it[1]-1, it[2]) }
        datePickerDialog.show()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnDashboardListener) {
            mListener = context
        } else {
            // Any host that does not implement OnDashboardListener fails here, because drawer and
            // loading calls go through mListener.
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        presenter?.detachView()
        mListener = null
    }

    override fun showLoading() { mListener?.showLoading()
    }

    override fun hideLoading() { mListener?.hideLoading()
    }

    override fun showMessage(message: String) {
        Util.showMessage(activity, message)
    }

    override fun successExpense(`object`: Any?) {
        // Clearing first also empties the list the adapter holds from the previous load, before
        // the reference is swapped for the new one.
        expenses.clear()
        expenses = `object` as ArrayList<ExpensesEntity>
        if(!expenses.isEmpty()){
            messageData.visibility = View.GONE
            rviExpenses.visibility = View.VISIBLE
            dataExpense()
        }else{
            messageData.visibility = View.VISIBLE
            rviExpenses.visibility = View.GONE
            tviTotalExpense.text = Util.formatDecimalWithSign(0.toFloat())
        }
        // One expense reads "1 gasto"; zero or two read "0 gastos" or "2 gastos".
        if(expenses.size == 1){
            tviCountExpenses.text = expenses.size.toString() + " gasto"
        }else{
            tviCountExpenses.text = expenses.size.toString() + " gastos"
        }
    }

    override fun errorExpense() {
        showMessage(getString(R.string.error_expenses))
        messageData.visibility = View.VISIBLE
        rviExpenses.visibility = View.GONE
        // The list is not cleared on error, so the count shows the size left by the last
        // successful load, while the total is set to zero.
        if(expenses.size == 1){
            tviCountExpenses.text = expenses.size.toString() + " gasto"
        }else{
            tviCountExpenses.text = expenses.size.toString() + " gastos"
        }
        tviTotalExpense.text = Util.formatDecimalWithSign(0.toFloat())
    }

    override fun successImage(`object`: Any?) {}

    override fun errorImage() {}

    override fun successTypeExpenses(`object`: Any?) {}

    override fun errorTypeExpenses() {}

    override fun successListEmployees(`object`: Any?, total: Double) {}

    override fun selectedExpense(`object`: Any?) {
        val expensesEntity = `object` as ExpensesEntity
        val bundle = Bundle()
        bundle.putInt("expense_key", 1)
        bundle.putSerializable("expense", expensesEntity)
        nextData(CreateExpenseActivity::class.java, bundle,true)
    }

    override fun deleteSuccess(`object`: Any?) {
        val expensesEntity = `object` as ExpensesEntity
        // The reload's result arrives later through successExpense. The lines below rebind the
        // list that is current now and recompute its total in the meantime.
        presenter?.getExpenses(user?.tokenDevice as String, initDate, expensesConstant)
        adapter?.expenses = expenses
        adapter?.getTotal()?.let { amountUpdate(it) }
        adapter?.notifyDataSetChanged()
    }

    override fun errorDelete() {
        showMessage(getString(R.string.expense_deleted))
    }

    override fun deleteExpense(`object`: Any?,position: Int) {
        val expensesEntity = `object` as ExpensesEntity
        presenter?.deleteExpenses(expensesEntity.id, expensesEntity, user?.tokenDevice as String)
    }

    /**
     * The count is updated only once the adapter exists; the total label is always set.
     */
    override fun amountUpdate(amount: Float) {
        tviTotalExpense.text = Util.formatDecimalWithSign(amount)
        if(adapter != null){
            if(expenses.size == 1){
                tviCountExpenses.text = expenses.size.toString() + " gasto"
            }else{
                tviCountExpenses.text = expenses.size.toString() + " gastos"
            }
        }
    }

    /**
     * Binds each expense to a swipeable row and colors it by state. It only reports taps back to
     * the listener and does not remove rows itself.
     */
    class ExpenseAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        lateinit var context: Context
        var expenseView: ExpenseView? = null
        var listener: OnExpenseListener? = null
        var expenses = arrayListOf<ExpensesEntity>()

        override fun getItemCount(): Int {
            return expenses.size
        }

        /**
         * Finds the row by equality. If the expense is not in the list, nothing changes.
         */
        fun removedExpense(expense: ExpensesEntity) {
            val position = expenses.indexOf(expense)
            if (position != -1) {
                expenses.removeAt(position)
                notifyItemRemoved(position)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ExpenseHolder) {
                val expense = expenses[position]
                holder.itemView.tag = expense
                // Rows are recycled, so a swipe menu left open by the previous item is closed on
                // every bind.
                holder.itemView.swipeExpense.smoothCloseEndMenu()
                holder.itemView.tviDescription.text = expense.name
                holder.itemView.tviTypePayment.text = StringUtils.formatDecimalWithSign(expense.amount)


                holder.itemView.llaContent.setOnClickListener { listener?.selectedExpense(expense) }

                // Expenses already in a cash desk pre-closing cannot be deleted
                holder.itemView.btnDelete.setOnClickListener {
                    if(expense.salCashDeskPreClosingId == null) {
                        // The position is the one captured at bind time and is passed along with
                        // the expense.
                        listener?.deleteExpense(expense,position)
                    }
                }

                // flagActive must hold an integer string, or parseInt throws. The value 0 disables
                // swiping and paints the row red. Both branches set the background and both text
                // colors, so a recycled row does not keep the previous item's colors.
                if(Integer.parseInt(expense.flagActive) == 0){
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

                // This runs after the active check, so gray overrides red or white. The swipe
                // setting chosen above is left as it is.
                if(expense.salCashDeskPreClosingId != null){
                    holder.itemView.llaContent.setBackgroundColor(context.resources.getColor(R.color.colorGray5))
                    holder.itemView.tviDescription.setTextColor(context.resources.getColor(R.color.colorWhite))
                    holder.itemView.tviTypePayment.setTextColor(context.resources.getColor(R.color.colorWhite))
                }

            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.row_swipe_expense, parent, false)
            return ExpenseHolder(view)
        }

        inner class ExpenseHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        // Sums the active expenses that are not yet in a cash desk pre-closing
        fun getTotal(): Float? {
            var amount = 0.toFloat()
            expenses.iterator().forEach {
                if(it.salCashDeskPreClosingId == null){
                    // Example: amounts 10 (active), 5 (flagActive "0") and 3 (with a pre-closing
                    // id) give 10. An empty list gives 0, so the result is never null here.
                    if(it.flagActive != "0"){
                        amount += it.amount
                    }
                }
            }
            return amount
        }
    }

}
