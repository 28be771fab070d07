/*
 * Shows a live kitchen list of the active sale documents for the logged-in user's company, read
 * from the Firebase Realtime Database, with one row per table and a nested list of that table's
 * foods. onActivityCreated reads the user session and builds the query, then calls initUI,
 * loadCook (which builds and attaches the FirebaseRecyclerAdapter) and loadData (which creates the
 * presenter). The adapter listens only between onStart and onStop, and onActivityCreated runs
 * before onStart, so the adapter exists by then. Swiping a food opens a confirmation dialog when
 * its flag_dispatch is 1. Accepting sends state 2 through the presenter, and the fields idFood,
 * pos and adapterFood carry the swiped row from the swipe to the dialog and presenter callbacks.
 */
package com.syravex.tumifood.app.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.firebase.ui.database.FirebaseRecyclerAdapter
import com.firebase.ui.database.FirebaseRecyclerOptions
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.R
import com.syravex.tumifood.app.ui.adapter.CookFoodAdapter
import com.syravex.tumifood.app.ui.core.BaseFragment
import com.syravex.tumifood.presenter.CookPresenter
import com.syravex.tumifood.utils.CustomDialog
import com.syravex.tumifood.utils.FoodEntity
import com.syravex.tumifood.utils.TableEntity
import com.syravex.tumifood.utils.Util
import com.syravex.tumifood.view.CookView
import com.syravex.tumifood.view.LogoutView
import com.syravex.tumifood.view.OnDashboardListener

class CookFragment : BaseFragment(), CookView, CookFoodAdapter.CookFoodListener,
    CustomDialog.OnDialogListener {

    private var mListener: OnDashboardListener? = null
    private var presenter: CookPresenter? = null

    private var query: Query? = null
    private var adapterF: FirebaseRecyclerAdapter<TableEntity, CookHolder>? = null
    private var user: UserEntity? = null

    /**
     * Inner adapter of the table row where the last swipe happened, used to redraw that row after
     * the presenter or dialog answers.
     */
    var adapterFood: CookFoodAdapter? = null
    /**
     * Id of the food awaiting confirmation, where -1 means none, so onAcceptDialog sends nothing.
     */
    private var idFood: Int = -1
    /**
     * Adapter position of the last swiped food inside adapterFood.
     */
    var pos: Int = -1

    private var customDialog: CustomDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_cook, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        user = PreferenceHelper().getUserSession(activity)

        val mDatabase = FirebaseDatabase.getInstance().getReference("SaleDocuments")

        // Reads children of SaleDocuments/<company id> whose flag_active equals true, one
        // TableEntity each.
        query = mDatabase.child(user?.cmsCompaniesId.toString()).orderByChild("flag_active").equalTo(true)

        Util.logout(activity, object : LogoutView{
            override fun logoutSuccessful() {
            }

        })
        // loadCook must run after the query is assigned above, because updateTable dereferences it
        // with !!.
        initUI()
        loadCook()
        loadData()
    }

    private fun initUI() {

        val layoutManagerF = LinearLayoutManager(activity)
        // With reverseLayout, position 0 is drawn at the bottom, and onDataChanged scrolls to the
        // last position, which sits at the top.
        layoutManagerF.reverseLayout = true

        val recyclerView: RecyclerView = requireView().findViewById(R.id.rviCooking)
        recyclerView.layoutManager = layoutManagerF

        customDialog = CustomDialog(this)
        mListener?.closeDrawer()
        val btnMenu = requireView().findViewById<ImageView>(R.id.btnMenu)
        btnMenu.setOnClickListener {
            mListener?.openDrawer()
        }
    }

    private fun loadData() {
        presenter = CookPresenter()
        presenter?.attachedView(this)

    }

    private fun loadCook() {

        var rlayLoading = requireView().findViewById<RelativeLayout>(R.id.rlayLoading)
        // The overlay stays visible until the adapter reports either data or an error.
        rlayLoading.visibility = View.VISIBLE

        updateTable()

        val recyclerView: RecyclerView = requireView().findViewById(R.id.rviCooking)
        recyclerView.adapter = adapterF

    }

    private fun updateTable() {

        val options = FirebaseRecyclerOptions.Builder<TableEntity>()
            .setQuery(query!!, TableEntity::class.java)
            .build()

        // Each snapshot child is bound to a CookHolder that shows the table code and builds its
        // own food list.
        adapterF = object : FirebaseRecyclerAdapter<TableEntity, CookHolder>(options) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CookHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_cook, parent, false)
                return CookHolder(view)
            }

            override fun onBindViewHolder(holder: CookHolder, position: Int, table: TableEntity) {

                val textView = holder.itemView.findViewById<TextView>(R.id.numberTable)
                textView.text = table.table_code

                holder.loadFood(table)
            }

            // Runs after each batch of snapshot updates: hides the loader, shows the active table
            // count and scrolls to the last row. For example, 3 tables show "3" and scroll to
            // position 2.
            override fun onDataChanged() {
                super.onDataChanged()

                var rlayLoading = requireView().findViewById<RelativeLayout>(R.id.rlayLoading)
                rlayLoading.visibility = View.GONE

                val textView = requireView().findViewById<TextView>(R.id.tviFoodPending)
                textView.text = itemCount.toString()

                val recyclerView: RecyclerView = requireView().findViewById(R.id.rviCooking)
                val manager: RecyclerView.LayoutManager = recyclerView.layoutManager!!
                manager.scrollToPosition(itemCount - 1)


            }

            // Only hides the loader, so a failed read leaves the list as it was and shows no
            // message.
            override fun onError(error: DatabaseError?) {
                super.onError(error)
                var rlayLoading = requireView().findViewById<RelativeLayout>(R.id.rlayLoading)
                rlayLoading.visibility = View.GONE

            }

        }

    }

    override fun onStart() {
        super.onStart()
        // Firebase updates reach the list only while the fragment is started; onStop below stops
        // them.
        adapterF?.startListening()
    }

    override fun onStop() {
        super.onStop()
        adapterF?.stopListening()
    }

    /**
     * Inner class so that the swipe callback can write the fragment's pos and adapterFood and open
     * its dialog.
     */
    inner class CookHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var adapterTemp: CookFoodAdapter? = null

        init {
            val recyclerView: RecyclerView = itemView.findViewById(R.id.rviFoods)
            recyclerView.layoutManager = LinearLayoutManager(context)
        }

        /**
         * A fresh CookFoodAdapter is built on every bind, so the nested list always matches the
         * latest snapshot of the table. Foods with flag_dispatch 2, the state onAcceptDialog
         * sends, are left out; for example, flags [0, 1, 2] show two foods.
         */
        fun loadFood(table: TableEntity) {

            adapterTemp = CookFoodAdapter()
            adapterTemp?.foods = table.items.filter { it -> it.getFlag_dispatch() != 2 } as ArrayList<FoodEntity>
            adapterTemp?.listener = this@CookFragment

            // Swiping a dispatched food left or right asks to confirm its removal
            val itemTouchHelperCallback: ItemTouchHelper.SimpleCallback =
                object : ItemTouchHelper.SimpleCallback(
                    0,
                    ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
                ) {
                    // Drag directions are 0 and this returns false, so rows can be swiped but
                    // never reordered.
                    override fun onMove(
                        recyclerView: RecyclerView,
                        viewHolder: RecyclerView.ViewHolder,
                        target: RecyclerView.ViewHolder
                    ): Boolean {
                        return false
                    }

                    // Records the row and its adapter before deciding, so cookStateSuccess and
                    // onCancelDialog know which row to redraw.
                    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                        val position = viewHolder.adapterPosition

                        val food = adapterTemp?.foods?.get(position)

                        pos = position
                        adapterFood = adapterTemp
                        when (direction) {
                            ItemTouchHelper.LEFT, ItemTouchHelper.RIGHT -> {
                                // Only foods with flag_dispatch 1 go to the dialog; any other
                                // swipe is undone by redrawing the row, which brings the swiped
                                // view back.
                                if (food!=null && food.getFlag_dispatch()==1){
                                    dialogSuccessDeleted(food.id)
                                }else{
                                    adapterTemp?.notifyItemChanged(viewHolder.adapterPosition)
                                }
                            }
                        }
                    }
                }

            val itemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)

            // The helper is attached to the same rviFoods list that receives adapterTemp below.
            itemTouchHelper.attachToRecyclerView(itemView.findViewById(R.id.rviFoods))


            val recyclerViewF: RecyclerView = itemView.findViewById(R.id.rviFoods)
            recyclerViewF.adapter = adapterTemp

        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement OnDashboardListener, or attaching fails with a
        // RuntimeException.
        if (context is OnDashboardListener) {
            mListener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unhooks the presenter so it no longer calls back into this fragment.
        presenter?.detachView()
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    override fun showLoading() {
        mListener?.showLoading()
    }

    override fun hideLoading() {
        mListener?.hideLoading()
    }

    override fun showMessage(message: String) {
        if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun cookStateSuccess() {
        // Redraws the swiped food so that its row shows the new state.
        adapterFood?.notifyItemChanged(pos)
    }

    override fun cookStateError() {
        var message: String = activity!!.getString(R.string.MESSAGE_ERROR)
        showMessage(message)
    }

    /**
     * Forwards the action code from the food adapter, together with the food id and the user's
     * device token, to the presenter.
     */
    override fun onFoodChanged(obj: Any, action: Int) {
        val food = obj as FoodEntity
        presenter?.changedStateFood(user?.tokenDevice.toString(), action, food.id)
    }


    /**
     * Stores the id for onAcceptDialog, and the dialog can't be cancelled, so the user has to
     * choose accept or cancel.
     */
    internal fun dialogSuccessDeleted(idFood: Int) {
        this.idFood = idFood
        val customDlg = customDialog?.createCustomDialog(
            getString(R.string.app_name),
            getString(R.string.message_delete_item), activity,
            0,
            true,
            true
        )
        customDlg?.setCancelable(false)
        customDlg?.show()
    }

    override fun onAcceptDialog(optionId: Int) {
        if (idFood != -1) {
            // State 2 is the value loadFood filters out, so on the next snapshot the food leaves
            // the list.
            presenter?.changedStateFood(user?.tokenDevice.toString(), 2, idFood)
        }
    }

    override fun onCancelDialog(optionId: Int) {
        // Redraws the swiped row so that it slides back into view.
        adapterFood?.notifyItemChanged(pos)
    }

    companion object {

        fun newInstance(): CookFragment {
            return CookFragment()
        }
    }
}
