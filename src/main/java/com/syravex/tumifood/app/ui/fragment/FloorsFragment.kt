/*
 * Shows the tables of one floor in a three-column grid, with a "Sin Mesa" entry first, and passes
 * taps and long taps to the callback that is set. The caller fills tableFoodList and floor and
 * sets floorView or tableDetailView before the fragment resumes. onResume then rebuilds the list
 * and the adapter. When both callbacks are set, floorView wins.
 */
package com.syravex.tumifood.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.project.posandroid.data.entity.TableFoodEntity
import com.syravex.tumifood.R
import com.syravex.tumifood.app.ui.adapter.TableFoodAdapter
import com.syravex.tumifood.app.ui.core.BaseFragment
import com.syravex.tumifood.view.FloorView
import com.syravex.tumifood.view.TableDetailView

class FloorsFragment : BaseFragment(), TableFoodAdapter.OnTableListener {

    var adapter: TableFoodAdapter? = null
    var tableFoodList: ArrayList<TableFoodEntity> = ArrayList()

    /**
     * Matched against each table's floor in initUI, and only equal tables are shown.
     */
    var floor: String = ""
    var flowSale: Int = 0

    var floorView: FloorView? = null
    var tableDetailView : TableDetailView? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_floors, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // initUI runs on every resume, so each return to the fragment filters the list again and
        // builds a new adapter.
        initUI()
        adapter?.documents = tableFoodList
        adapter?.notifyDataSetChanged()
    }

    /**
     * Builds the shown list and replaces tableFoodList with it. For example, tables on floors A, A
     * and B with floor "A" give [Sin Mesa, A1, A2].
     */
    private fun initUI() {
        val items: ArrayList<TableFoodEntity> = ArrayList()

        items.add(0, TableFoodEntity("Sin Mesa", 1, -1, "SM"))
        for (table in tableFoodList) {
            if (table.floor == floor) {
                items.add(table)
            }
        }
        tableFoodList = items

        val recyclerView: RecyclerView = requireView().findViewById(R.id.rviTable)
        recyclerView.layoutManager = GridLayoutManager(activity, 3)
        adapter = TableFoodAdapter()
        adapter?.documents = tableFoodList
        adapter?.context = activity
        adapter?.listener = this
        recyclerView.adapter = adapter
    }

    /**
     * floorView takes priority, and tableDetailView is used only when floorView is null.
     */
    override fun onTableClick(obj: Any) {
        if (floorView!=null){
            floorView?.tableOnClick(obj)
        }else{
            tableDetailView?.tableOnClick(obj)
        }
    }

    override fun onLongTableClick(obj: Any) {
        if (floorView!=null){
            floorView?.tableOnLongClick(obj)
        }else{
            tableDetailView?.tableOnLongClick(obj)
        }
    }
}
