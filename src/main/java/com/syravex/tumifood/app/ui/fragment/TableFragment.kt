/*
 * Fetches the tables for the session user's warehouse through TablePresenter and keeps only those
 * whose flag_free is 0. These are shown in a three-column grid, with their count displayed
 * alongside. The session user is read once in initUI, and each onResume then attaches a new
 * presenter and requests the list again. The presenter replies through listTabletSuccess or
 * listTabletError. Tapping a table either shows a message or, for reservation code "AM", writes
 * the table into the session, saves an AddFoodEntity and opens DetailTableActivity. Loading
 * indicators and the drawer are delegated to the host's OnDashboardListener.
 */
package com.syravex.tumifood.app.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager

import com.project.posandroid.data.entity.AddFoodEntity
import com.project.posandroid.data.entity.TableFoodEntity
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.R
import com.syravex.tumifood.app.ui.activity.DetailTableActivity
import com.syravex.tumifood.app.ui.adapter.TableAdapter
import com.syravex.tumifood.app.ui.core.BaseFragment
import com.syravex.tumifood.presenter.TablePresenter
import com.syravex.tumifood.utils.Util
import com.syravex.tumifood.view.LogoutView
import com.syravex.tumifood.view.OnDashboardListener
import com.syravex.tumifood.view.TableView

import kotlinx.android.synthetic.main.fragment_table.*

/**
 * Fragmento de mesas.
 */
class TableFragment : BaseFragment(), TableView, TableAdapter.OnTableListener {

    private var adapter: TableAdapter? = null
    private var user: UserEntity? = null
    private var presenter: TablePresenter? = null
    private var mListener: OnDashboardListener? = null
    // Every table returned by the presenter, replaced on each successful response.
    private var tableFoodList: ArrayList<TableFoodEntity> = ArrayList()
    // Tables with flag_free equal to 0; the adapter is given this same list, and sizeTable shows
    // its size.
    private var tableFoodFilterList: ArrayList<TableFoodEntity> = ArrayList()

    companion object {
        fun newInstance(): TableFragment {
            return TableFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_table, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Util.logout(activity, object :LogoutView{
            override fun logoutSuccessful() {

            }
        })
        initUI()
    }

    private fun initUI() {
        // The session is read only here and again for an "AM" tap, so onResume reuses this user
        // for its requests.
        user = PreferenceHelper().getUserSession(activity)
        rviQuotation.layoutManager = GridLayoutManager(activity, 3)
        mListener?.closeDrawer()
        btnMenu.setOnClickListener {
            mListener?.openDrawer()
        }
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    private fun loadData(){
        presenter = TablePresenter()
        presenter?.attachedView(this)
        // The request is sent only when there is a user with a token; warWarehousesId is forced
        // non-null with !!.
        if (user != null){
            user?.tokenDevice?.let {
                presenter?.
                    getListTablet(user?.tokenDevice!!, user?.warWarehousesId!!)
            }
        }
    }

    private fun listTablet() {
        // A fresh adapter is built on each successful response and pointed at the filtered list.
        adapter = TableAdapter()
        adapter?.tabletFoodList = tableFoodFilterList
        adapter?.listener = this
        rviQuotation.adapter = adapter
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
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

    override fun showLoading() {
        mListener?.showLoading()
    }

    override fun hideLoading() {
        mListener?.hideLoading()
    }

    override fun showMessage(message: String) {
        try {
            // The toast is shown only while the fragment has an activity, and any exception it
            // raises is ignored.
            if (activity != null){
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
            }
        }catch (e: Exception){
        }

    }

    override fun listTabletSuccess(obj: Any) {
        // Responses that arrive after the view is destroyed are dropped, since sizeTable and the
        // grid would no longer exist.
        if (view == null) return
        try {
            // Both lists are emptied before refilling. For example, tables with flag_free 0, 1 and
            // 0 leave two rows, and sizeTable shows "2".
            tableFoodList.clear()
            tableFoodFilterList.clear()
            // The unchecked cast makes a non-list response fail inside the try, which leads to the
            // error toast instead of a crash.
            tableFoodList = obj as ArrayList<TableFoodEntity>
            tableFoodList.forEach {
                if (it.flag_free == 0){
                    tableFoodFilterList.add(it)
                }
            }
            listTablet()
            sizeTable.text = tableFoodFilterList.size.toString()
        }catch (e: Exception){
            Toast.makeText(activity, "Existen problemas en listar las mesas", Toast.LENGTH_SHORT).show()
        }
    }

    override fun listTabletError() {
        if (view == null) return
        showMessage(getString(R.string.message_error_list_tablet))
    }

    override fun onTableClick(obj: Any) {
        val foodSelection = obj as TableFoodEntity
        // A table with a non-empty group_table cannot be opened; the user is told which table it
        // is grouped with.
        if (foodSelection.group_table != null){
            if (foodSelection.group_table.length > 0){
                showMessage("Esta mesa está agrupada con la mesa ${foodSelection.group_table}")
                return
            }
        }

        // "AD" tables only show a message, and codes other than "AD" and "AM" do nothing.
        if (foodSelection.reservation_code == "AD"){
            showMessage(getString(R.string.food_direct_attention))
        } else if (foodSelection.reservation_code == "AM"){
            // Rereads the saved session and clears productNewList, then stores the table name and
            // floor so the detail screen starts from this table.
            user = PreferenceHelper().getUserSession(activity)
            user?.productNewList?.clear()
            user?.nameTable = foodSelection.table_name
            user?.floorTable = foodSelection.floor.toInt()
            PreferenceHelper().saveUserSession(context, user)
            val addFoodEntity = AddFoodEntity()
            // The values detailTable 2 and isAddFood false are saved before DetailTableActivity is
            // opened.
            addFoodEntity.detailTable = 2
            addFoodEntity.isAddFood = false
            PreferenceHelper().saveAddFood(context, addFoodEntity)
            val data = Bundle()
            data.putSerializable("food_selection", foodSelection)
            nextData(DetailTableActivity::class.java, data, true)
        }
    }
}
