/*
 * Shows catalog products as rows and keeps the order selection, arraySelect, matched to the
 * product list saved in the user session. Each row shows the product's price and how much of it is
 * selected. Adding a product opens a waiter-code dialog, looks up the employee over the network,
 * then runs addProduct. Removing and typing a quantity change the selection directly. Each of
 * these paths writes the list back through PreferenceHelper and passes it to
 * OnFoodListener.onFoodChanged. A combo product brings its components along as zero-priced entries
 * marked isInCombo, looked up in allFoods.
 */
package com.syravex.tumifood.app.ui.adapter

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.project.posandroid.data.entity.EmployeesEntity
import com.project.posandroid.data.entity.ProductEntity
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.rest.entity.ApiClient
import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.R
import com.syravex.tumifood.utils.CustomDialog
import com.syravex.tumifood.utils.Util
import com.syravex.tumifood.view.FoodView

import kotlinx.android.synthetic.main.row_food.view.*

import java.util.UUID

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FoodAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Rows currently displayed; setListFood replaces this list and refreshes the adapter.
     */
    var foods = ArrayList<ProductEntity>()
    /**
     * Selected entries. One product id can appear many times, once per add, each with its own
     * random key. Combo components sit here too, flagged with isInCombo.
     */
    var arraySelect = ArrayList<ProductEntity>()
    /**
     * Used only to resolve combo components by id; when several entries share an id, the last one
     * is taken.
     */
    var allFoods = ArrayList<ProductEntity>()
    var listener: OnFoodListener? = null
    var foodView: FoodView? = null
    /**
     * Passed to Util.priceDefault when each row's price is formatted.
     */
    var priceId: String? = null
    /**
     * Session snapshot. Its productList is overwritten with arraySelect and saved after each
     * change.
     */
    private var user: UserEntity? = null
    var i:Int = 0
    var typeAdd: Int = 0

    /**
     * onFoodChanged receives the whole selection list, or an empty list from changeValues.
     * onFoodItem receives the row's catalog product on a long press of the row. onFoodDetail
     * receives a mapped product with quantity raised by one and a fresh key.
     */
    interface OnFoodListener {
        fun onFoodChanged(obj: Any)
        fun onFoodItem(obj: Any)
        fun onFoodDetail(obj: Any)
    }

    /**
     * Loads the stored selection so rows show existing quantities from the first bind.
     */
    init {
        user = PreferenceHelper().getUserSession(context!!)
        if (user?.productList != null) {
            this.arraySelect = user?.productList as ArrayList<ProductEntity>
        } else {
            this.arraySelect = ArrayList<ProductEntity>()
        }
    }

    override fun getItemCount(): Int {
        return this.foods!!.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.row_food, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Fills a row from foods[position] and decides which quantity control to show. The catalog
     * item is stored in itemView.tag, where every row listener reads it at event time.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val itemView = holder.itemView
            val food = foods[position]
            // Copies createdBy and commentary from the first selected entry with the same id onto
            // the catalog item itself. Entities later built from the tag therefore start with
            // those values.
            val index = getProductPositionForId(food.id)
            if (index != -1) {
                food.createdBy = arraySelect[index]!!.createdBy
                food.commentary = arraySelect[index]!!.commentary
            }

            itemView.tag = food

            itemView.nameFood.text = food.name

            if (food.description != null && food.description!!.isNotEmpty()) {
                itemView.descriptionFood.visibility = View.VISIBLE
                itemView.descriptionFood.text = food.description
            } else {
                itemView.descriptionFood.visibility = View.GONE
            }
            itemView.priceFood.text = Util.formatDecimal(Util.priceDefault(food, priceId))

            // When flagUniversalPromo is 0, the shown quantity is the count of non-combo entries
            // with this id; three adds give 3.0 and show the add/remove buttons. Any other flag
            // shows the typed quantity of the first such entry and shows the edit field instead.
            var quantity = when (food.flagUniversalPromo) {
                0 -> {
                    itemView.eteQuantity.visibility = View.GONE
                    itemView.llaContentAddRemove.visibility = View.VISIBLE
                    val list = arraySelect.filter { it.id == food.id && !it.isInCombo }
                    list.size.toFloat()
                }
                else -> {
                    val quantitySelect = getProductQuantity(food.id)
                    itemView.eteQuantity.visibility = View.VISIBLE
                    itemView.llaContentAddRemove.visibility = View.GONE
                    quantitySelect
                }
            }

            // A quantity of zero switches the row to the unselected background and hides the
            // quantity badge.
            if (quantity != 0f) {
                itemView.quantityFood.text = quantity.toString()
                itemView.eteQuantity.hint = quantity.toString()
                itemView.llaQuantityFood.visibility = View.VISIBLE
                itemView.llaRowFood.setBackgroundResource(R.drawable.shadow_11738)
            } else {
                itemView.llaRowFood.setBackgroundResource(R.drawable.shadow_11254)
                itemView.llaQuantityFood.visibility = View.GONE
                itemView.quantityFood.text = ""
                itemView.eteQuantity.hint = ""
            }
        }
    }

    /**
     * Returns the quantity of the first entry with this id that is not a combo component, or 0f
     * when there is none.
     */
    fun getProductQuantity(id: Int): Float {
        for (i in arraySelect.indices) {
            if (arraySelect[i].id == id) {
                if (!arraySelect[i].isInCombo) {
                    return arraySelect[i].quantity
                }
            }
        }
        return 0f
    }

    /**
     * Asks for a waiter code before anything is added. The code from the dialog goes to the
     * employee lookup together with this row view, so the product can be added once the lookup
     * succeeds.
     */
    fun dialogSelectEmployedCode(view: View) {
        val mozoCodeStr = context.getString(R.string.codigo_stylish)
        val dialog = CustomDialog(object : CustomDialog.OnDialogObjectListener {
            override fun onAcceptDialog(obj: Any?) {
                // The accepted dialog value is converted to an Int code.
                val employeeCode = obj.toString().toInt()
                Util.hideSoftKeyboard(context as Activity)
                // The session's tokenDevice authorises the lookup request.
                getUserForWaiterCode(user!!.tokenDevice!!, employeeCode, view)
            }
            override fun onCancelDialog(obj: Any?) {
            }
        }).createWaiterCodeDialog("", mozoCodeStr, context as Activity, 0, false, true)

        dialog.setOnCancelListener {
            dialog.setCancelable(false)
        }
        dialog.show()
    }

    /**
     * Shows loading, then runs the request asynchronously; both callbacks hide loading before
     * doing anything else. Only a successful response reaches addProduct.
     */
    fun getUserForWaiterCode(token: String, code: Int, itemView: View) {
        foodView?.showLoading()
        val callTurn = ApiClient.getPosAndroidSalesInterface(token).getEmployeeSearchByCode(code)
        var employeesEntity: EmployeesEntity? = null
        callTurn.enqueue(object : Callback<EmployeesEntity> {
            override fun onFailure(call: Call<EmployeesEntity>?, t: Throwable?) {
                foodView?.hideLoading()
                t?.printStackTrace()
                foodView?.showMessage(t?.localizedMessage ?: t.toString())
            }  override fun onResponse(call: Call<EmployeesEntity>?, response: Response<EmployeesEntity>?) {
                foodView?.hideLoading()
                when (response!!.isSuccessful) {
                    true -> {
                        // A successful response must carry a body. The employee it holds becomes
                        // createdBy on the entries that addProduct creates.
                        employeesEntity = response.body()!!
                        Log.i("ID-", employeesEntity!!.id.toString())
                        addProduct(itemView, employeesEntity)
                    }
                    else -> {
                        // Error bodies are read as JSON with a "message" field; another shape
                        // shows the HTTP status message instead.
                        val errors = try {
                            JSONObject(response.errorBody()?.string())
                        } catch (e: Exception) {
                            JSONObject()
                        }
                        val messageElements = errors.optString("message", response.message())
                        foodView?.showMessage(messageElements)
                    }
                }
            }
        })
    }

    /**
     * Appends one selection for the row's product, plus one entry per resolvable combo component.
     * It then saves the session, reports the list and rebinds every row.
     */
    fun addProduct(itemView: View, employeesEntity: EmployeesEntity?) {
        // Re-reads the session and rebuilds arraySelect from it before appending, so the saved
        // list is the base for the change.
        user = PreferenceHelper().getUserSession(context!!)
        // Starts from an empty list when the session holds no product list yet.
        this.arraySelect = (user?.productList ?: ArrayList<ProductEntity>()) as ArrayList<ProductEntity>
        // The row tag set in onBindViewHolder supplies the product; it is passed through
        // Util.mapperToProductEntity before any field is set.
        val companyObj = itemView.tag as ProductEntity
        val product = Util.mapperToProductEntity(companyObj)

        val productCombo = product.productCombo

        if (productCombo != null && productCombo.size > 0) {
            // Raises the tagged product's quantity by one. A catalog quantity of 0 therefore gives
            // an entry holding 1.
            product.quantity = product.quantity + 1f
            // A fresh key separates this entry from earlier entries of the same product.
            product.key = UUID.randomUUID().toString()
            if (employeesEntity != null) {
                product.createdBy = employeesEntity.id
            }
            this.arraySelect.add(product)

            // Components whose id is not found in allFoods are skipped. A combo with two
            // components, both found, grows arraySelect by three entries.
            for (item in productCombo) {
                val list = allFoods.filter { it.id == item.productIdPerCombo }
                if (list.isNotEmpty()) {
                    val comboItem = Util.mapperToProductEntity(list.last())
                    comboItem.categoryComboId = product.categoryId
                    comboItem.price = 0f
                    comboItem.commentary = "Pertenece a un combo"
                    comboItem.isInCombo = true
                    if (employeesEntity != null) {
                        comboItem.createdBy = employeesEntity.id
                    }
                    this.arraySelect.add(comboItem)
                }
            }

        } else {
            product.quantity = product.quantity + 1f
            product.key = UUID.randomUUID().toString()
            if (employeesEntity != null) {
                product.createdBy = employeesEntity.id
            }
            this.arraySelect.add(product)
        }
        // Writes the grown list back to the session before notifying, so the saved session already
        // matches what listeners receive.
        user!!.productList = this.arraySelect
        PreferenceHelper().saveUserSession(context!!, user)
        Log.i("COUNT ", "" + this.arraySelect.size)
        listener?.onFoodChanged(this.arraySelect)
        notifyDataSetChanged()
    }


    /**
     * Returns the first index with this id, whether or not the entry is a combo component, or -1
     * when there is none.
     */
    fun getProductPositionForId(id: Int): Int {
        for (i in this.arraySelect.indices) {
            if (this.arraySelect[i].id == id) {
                return i
            }
        }
        return -1
    }

    /**
     * Listeners are attached once per holder. Each reads the product from itemView.tag when it
     * fires, so it follows whatever row was bound last.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // A long press on the food item opens the detail view instead of adding to the
            // selection.
            itemView.foodItem.setOnLongClickListener {
                val companyObj = Util.mapperToProductEntity(itemView.tag as ProductEntity)
                // This changes a copy of the catalog item, not the item itself, before passing it
                // to the detail listener.
                companyObj.quantity = companyObj.quantity + 1f
                companyObj.key = UUID.randomUUID().toString()
                listener?.onFoodDetail(companyObj)
                true
            }

            itemView.eteQuantity.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                // Typed amounts set the quantity rather than adding to it. An empty field or a
                // lone dot counts as zero and removes the selection.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    var amount = if (s.toString() != "" && s.toString() != ".") {
                        s.toString().toFloat()
                    } else {
                        0f
                    }
                    if (amount != 0f) {
                        val companyObj = itemView.tag as ProductEntity
                        val product = Util.mapperToProductEntity(companyObj)
                        itemView.quantityFood.text = amount.toString()
                        itemView.eteQuantity.hint = amount.toString()
                        itemView.llaQuantityFood.visibility = View.VISIBLE
                        itemView.llaRowFood.setBackgroundResource(R.drawable.shadow_11738)
                        val productCombo = product.productCombo
                        // For a combo, the first entry with the combo's id is replaced, or the
                        // product is appended if absent. Each found component is then replaced or
                        // appended the same way, by the first entry with its id.
                        if (productCombo != null && productCombo.size > 0) {
                            product.quantity = amount
                            product.key = UUID.randomUUID().toString()
                            val position = getProductPositionForId(product.id)
                            if (position == -1) {
                                arraySelect.add(product)
                            } else {
                                arraySelect[position] = product
                            }

                            for (item in productCombo) {
                                val list = allFoods.filter { it.id == item.productIdPerCombo }
                                if (list.isNotEmpty()) {
                                    val comboItem = Util.mapperToProductEntity(list.last())
                                    comboItem.categoryComboId = product.categoryId
                                    comboItem.price = 0f
                                    comboItem.commentary = "Pertenece a un combo"
                                    comboItem.isInCombo = true
                                    val position = getProductPositionForId(comboItem.id)
                                    if (position == -1) {
                                        arraySelect.add(comboItem)
                                    } else {
                                        arraySelect[position] = comboItem
                                    }
                                }
                            }
                        } else {
                            product.quantity = amount
                            product.key = UUID.randomUUID().toString()
                            // A plain product replaces its first non-combo entry. Typing 2.5
                            // leaves one entry with quantity 2.5f instead of adding a new one.
                            val position = arraySelect.indexOfFirst { it.id == product.id && !it.isInCombo }
                            if (position == -1) {
                                arraySelect.add(product)
                            } else {
                                arraySelect[position] = product
                            }
                        }
                    } else {
                        itemView.llaRowFood.setBackgroundResource(R.drawable.shadow_11254)
                        itemView.eteQuantity.hint = ""
                        itemView.llaQuantityFood.visibility = View.GONE

                        // Zeroing a combo removes the first entry with the combo's id and then the
                        // last combo entry of each component.
                        val companyObj = itemView.tag as ProductEntity
                        val list = arraySelect.filter { it.id == companyObj.id }
                        val productCombo = companyObj.productCombo

                        if (productCombo != null && productCombo.size > 0) {
                            if (list.isNotEmpty()) {
                                val internItem = list.last()
                                val position = getProductPositionForId(internItem.id)
                                arraySelect.removeAt(position)
                            }

                            if (productCombo.size > 0) {
                                for (item in productCombo) {
                                    val comboList = arraySelect.filter { it.id == item.productIdPerCombo && it.isInCombo }
                                    if (comboList.isNotEmpty()) {
                                        val internItem = comboList.last()
                                        // Removes one combo entry per component, so each zeroing
                                        // drops a single set of components even if the combo was
                                        // added several times.
                                        arraySelect.remove(internItem)
                                    }
                                }
                            }
                        } else {
                            if (list.isNotEmpty()) {
                                // Sorting on !isInCombo puts non-combo entries after combo ones,
                                // so last() is a standalone entry when one exists. If every match
                                // is a combo component, nothing is removed. Removal goes by
                                // identity, so only that exact instance is dropped.
                                val internItem =
                                    list.sortedWith(compareBy<ProductEntity> { !it.isInCombo }).last()
                                if (!internItem.isInCombo) {
                                    val position = arraySelect.indexOfFirst { it === internItem }
                                    arraySelect.removeAt(position)
                                }
                            }
                        }
                    }
                    // Saves and reports after every keystroke. No notifyDataSetChanged happens
                    // here; the row's views were already updated directly above.
                    user!!.productList = arraySelect
                    PreferenceHelper().saveUserSession(context, user)
                    listener?.onFoodChanged(arraySelect)
                    // Replaces the row's click listener on each text change; the click passes the
                    // tagged catalog product to onFoodItem.
                    itemView.llaRowFood.setOnClickListener {
                        listener!!.onFoodItem(itemView.tag as ProductEntity)
                    }
                }
            })
            // The add button does not change the selection itself. It opens the waiter-code
            // dialog, and the product is added only after the employee lookup succeeds.
            itemView.addQuantity.setOnClickListener {
                val companyObj = itemView.tag as ProductEntity
                val product = Util.mapperToProductEntity(companyObj)
                val quantity = when (product.flagUniversalPromo) {
                    0 -> {
                        val list = arraySelect.filter { it.id == product.id && !it.isInCombo }
                        list.size.toFloat()
                    }
                    else -> {
                        getProductQuantity(product.id)
                    }
                }
               dialogSelectEmployedCode(itemView)

            }

            // Removes one selection of the row's product. For a combo, this also removes the last
            // combo entry of each component.
            itemView.removeQuantity.setOnClickListener {
                // Refreshes only the session object; arraySelect keeps its in-memory contents,
                // which then overwrite the stored list.
                user = PreferenceHelper().getUserSession(context)

                val companyObj = itemView.tag as ProductEntity
                val list = arraySelect.filter { it.id == companyObj.id }
                val productCombo = companyObj.productCombo

                if (productCombo != null && productCombo.size > 0) {
                    if (list.isNotEmpty()) {
                        val internItem = list.last()
                        arraySelect.remove(internItem)
                    }

                    if (productCombo.size > 0) {
                        for (item in productCombo) {
                            val comboList = arraySelect.filter { it.id == item.productIdPerCombo && it.isInCombo }
                            if (comboList.isNotEmpty()) {
                                val internItem = comboList.last()
                                arraySelect.remove(internItem)
                            }
                        }
                    }
                } else {
                    if (list.isNotEmpty()) {
                        val internItem =
                            list.sortedWith(compareBy<ProductEntity> { !it.isInCombo }).last()
                        if (!internItem.isInCombo) {
                            arraySelect.remove(internItem)
                        }
                    }
                }

                // Rebinds all rows so counts and backgrounds reflect the removal, then persists
                // and reports the list.
                notifyDataSetChanged()
                user!!.productList = arraySelect
                PreferenceHelper().saveUserSession(context, user)
                listener?.onFoodChanged(arraySelect)

            }

            // A long press on the row body passes the catalog product to onFoodItem; the listener
            // must be set first.
            itemView.llaRowFood.setOnLongClickListener {
                listener!!.onFoodItem(itemView.tag as ProductEntity)
                true
            }
        }
    }

    /**
     * Takes the caller's list as the displayed rows; allFoods is a separate list.
     */
    fun setListFood(array: ArrayList<ProductEntity>) {
        this.foods = array
        notifyDataSetChanged()
    }


    /**
     * Sends an empty list to onFoodChanged without touching arraySelect or the saved session.
     */
    fun changeValues() {
        this.listener?.onFoodChanged(ArrayList<Any>())
    }


}
