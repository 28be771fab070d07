/*
 * Shows the cart of products saved in the user session and lets the user edit lines, swipe them
 * away, add extras, comments or promotions, and then start a sale or print a ticket. Products flow
 * from the UserEntity saved by PreferenceHelper into `foods`, then into FoodDetailAdapter. Adapter
 * callbacks write every change back to the session and recompute counts and totals. The `flowSale`
 * extra picks the checkout path: 2 builds a fast sale through SaleFastPresenter, 0 opens document
 * and payment option dialogs, and any other value asks for a waiter code first. Presenter
 * callbacks then open the next screen or re-enable the cart button.
 */
package com.syravex.tumifood.app.ui.activity

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.project.posandroid.data.entity.AddFoodEntity
import com.project.posandroid.data.entity.ClientsEntity
import com.project.posandroid.data.entity.CompanyEntity
import com.project.posandroid.data.entity.DataSendCreateSaleEntity
import com.project.posandroid.data.entity.EmployeesEntity
import com.project.posandroid.data.entity.FeatureEntity
import com.project.posandroid.data.entity.PaymentEntity
import com.project.posandroid.data.entity.Printer
import com.project.posandroid.data.entity.ProductEntity
import com.project.posandroid.data.entity.SaleDocumentEntity
import com.project.posandroid.data.entity.TypePaymentEntity
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.R
import com.syravex.tumifood.app.ui.adapter.FoodDetailAdapter
import com.syravex.tumifood.app.ui.adapter.PromotionAdapter
import com.syravex.tumifood.app.ui.core.PrinterActivity
import com.syravex.tumifood.presenter.SaleFastPresenter
import com.syravex.tumifood.utils.CustomDialog
import com.syravex.tumifood.utils.EthernetPrinterInstance
import com.syravex.tumifood.utils.ShowMsg
import com.syravex.tumifood.utils.TicketGenerator
import com.syravex.tumifood.utils.Util
import com.syravex.tumifood.utils.UtilsBitmap
import com.syravex.tumifood.view.LogoutView
import com.syravex.tumifood.view.SaleFastView

/**
 * Acts as the adapter's listener, as the listener for several CustomDialog dialogs and as the
 * SaleFastView for the presenter, so most dialog and network results come back through the
 * overrides below.
 */
class ShoppingCarActivity: PrinterActivity(), FoodDetailAdapter.OnFoodDetailListener, CustomDialog.OnDialogListener, CustomDialog.OnDialogCustomSale, SaleFastView, CustomDialog.OnDialogExtras {

    private var adapter : FoodDetailAdapter? = null
    private var user : UserEntity? = null
    private var customDialog : CustomDialog? = null
    /**
     * Written only by calculateTotal. Read when building a PaymentEntity.
     */
    private var subTotal : Float = 0f
    /**
     * Either equal to subTotal or subTotal plus tax, depending on the company's taxIgv flag. This
     * value is what the cart shows.
     */
    private var total : Float = 0f
    /**
     * Holds the full session product list, combo items included. The adapter only receives the
     * non-combo items.
     */
    private var foods : ArrayList<ProductEntity> = arrayListOf()
    private var dialog: Dialog? = null
    private var priceId : String = ""
    private var company : CompanyEntity? = null
    private var presenter: SaleFastPresenter? = null
    private var dialogQuotation : Dialog? = null
    private var dialogPay : Dialog? = null
    private var dialogExtras : Dialog? = null
    /**
     * Used as a 1-based index. onOpenPaymentOption reads the type_documents entry at typeDocument
     * - 1, and saleSuccess maps 1, 2 and 3 to document codes. A value of -1 selects printing
     * instead of a sale.
     */
    private var typeDocument : Int = 1
    private var dialogSale : Dialog? = null
    private var employeesEntity: EmployeesEntity? =null
    private var bitmapLogo : Bitmap? = null
    /**
     * Starts as an empty Printer, so it is never null. initUI replaces it with the first saved
     * printer whose mainPrinter is 1.
     */
    private var printer : Printer? = Printer()

    /**
     * Stays -1 unless the intent extras supply a value. Both checkout buttons branch on it.
     */
    private var flowSale : Int = -1
    /**
     * createSaleFast puts the whole total into one amount: 1 goes to cash, 2 to visa, 3 to
     * masterCard.
     */
    private var saleFastPayment : Int = 1
    private var typeService = ""
    private var customerFast : ClientsEntity? = null
    private var paymentFast : PaymentEntity? = null
    private var saleDocumentFast: SaleDocumentEntity? = null
    /**
     * A new, empty entity. It is only saved, with clearFoodList set, when the user confirms
     * clearing the cart.
     */
    private var addFood: AddFoodEntity = AddFoodEntity()
    private var typeAdd = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_shopping_car)
        Util.logout(this, object : LogoutView {
            override fun logoutSuccessful() {

            }
        })
        // initUI must run first, because it sets `foods` and `priceId`, which loadFoods hands to
        // the adapter.
        initUI()
        loadFoods()
    }

    private fun initUI() {
        this.company = PreferenceHelper().getCompany(this)
        this.user = PreferenceHelper().getUserSession(this)
        // Requires a saved session user. The `!!` throws if there is none.
        this.bitmapLogo = UtilsBitmap.getBitmapPath(this.user!!.pathLogo)
        this.intent?.extras?.let {
            flowSale = it.getInt("flow_sale")
            typeAdd = it.getInt("type_add")
            saleFastPayment = it.getInt("SALE_FAST_PAYMENT")
            this.user = it.getSerializable("USER_ENTITY") as UserEntity
            this.user = PreferenceHelper().getUserSession(this)
            // The session's productList must really be an ArrayList, or this cast fails.
            this.foods = this.user?.productList as ArrayList<ProductEntity>
            priceId = this.user?.priceList?.id.toString()
            PreferenceHelper().saveUserSession(this, this.user)
        }
        // The first printer flagged as main wins. If none is flagged, the default empty Printer
        // stays.
        for (p in PreferenceHelper().getPrinters(this)) {
            if (p.mainPrinter != null && p.mainPrinter == 1) {
                this.printer = p
                break
            }
        }
        if (this.user?.companySettings != null && this.user?.companySettings?.first() != null) {
            findViewById<TextView>(R.id.llaTextTable).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.llaTextTotalAmount).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.nroTable).text =  this.user?.nameTable
        // Counts and totals are computed from the session before the adapter exists. initCountFood
        // does not touch the adapter.
        initCountFood()
        findViewById<RecyclerView>(R.id.rviFoodsCar).layoutManager = LinearLayoutManager(this)
        customDialog = CustomDialog(this)
        // Swiping a row left or right deletes it through the adapter. See createHelperCallback.
        ItemTouchHelper(createHelperCallback()).attachToRecyclerView(findViewById<RecyclerView>(R.id.rviFoodsCar))

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            onBackPressed()
        }

        findViewById<TextView>(R.id.iviClearCar).setOnClickListener {
            // Uses dialog index 1, which onAcceptDialog treats as "empty the cart and leave".
            dialog = customDialog?.createCustomDialog(getString(R.string.app_name), getString(R.string.message_clean_car), this, 1, true, true)
            dialog?.show()
        }
        findViewById<TextView>(R.id.successShop).setOnClickListener {
            if (flowSale == 2) {
                flowSaleFast()
            } else {
                flowSale()
            }
        }
        if (flowSale == 0 || flowSale == 2) {
            findViewById<LinearLayout>(R.id.llaContentTable).visibility = View.GONE
        }
        findViewById<LinearLayout>(R.id.llaContentTable).visibility = View.GONE
        findViewById<LinearLayout>(R.id.carContainer).setOnClickListener {
            // Disabled right away so a second tap cannot start a second sale. errorSales,
            // errorSeries, employeesSuccessful, employeesUnsuccessful and cancelling the
            // waiter-code dialog turn it back on.
            findViewById<LinearLayout>(R.id.carContainer).isEnabled = false
            if (flowSale == 2) {
                flowSaleFast()
            } else {
                flowSale()
            }
        }
        findViewById<TextView>(R.id.tviBackTable).setOnClickListener {
            // Persists the current session and flags any stored AddFoodEntity with clearFoodList
            // before closing. The flag and the session are both saved before finish runs.
            PreferenceHelper().saveUserSession(this, this.user)
            val mAddFood  = PreferenceHelper().getAddFood(this)
            if (mAddFood != null) {
                mAddFood.isClearFoodList = true
                PreferenceHelper().saveAddFood(this, mAddFood)
            }
            finish()
        }

        // When the stored AddFoodEntity has detailTable 1, the cart is read-only: the clear and
        // checkout controls are hidden, the back-to-table button is shown and the container tap is
        // disabled.
        if (PreferenceHelper().getAddFood(this)?.detailTable == 1) {
            findViewById<TextView>(R.id.iviClearCar).visibility = View.GONE
            findViewById<TextView>(R.id.successShop).visibility = View.GONE
            findViewById<TextView>(R.id.tviBackTable).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.carContainer).isEnabled = false
        } else {
            findViewById<TextView>(R.id.iviClearCar).visibility = View.VISIBLE
            findViewById<TextView>(R.id.successShop).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tviBackTable).visibility = View.GONE
            findViewById<LinearLayout>(R.id.carContainer).isEnabled = true
        }

        findViewById<ImageView>(R.id.iviChat).setOnClickListener {
            nextData(ChatActivity::class.java, null, true)
        }
    }

    override fun onBackPressed() {
        // Saves the session so edits survive leaving by the back button. onAcceptDialog(1) and
        // errorSales also leave through here.
        PreferenceHelper().saveUserSession(this, this.user)
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
    }

    private fun flowSaleFast() {
        // A new presenter is created and attached on every checkout. Its results arrive at this
        // activity's SaleFastView overrides.
        presenter = SaleFastPresenter()
        presenter?.attachedView(this)

        createSaleFast()
    }

    private fun flowSale() {
        // Needs the adapter built by loadFoods, because the `!!` is applied to its nullable
        // result. An empty cart only shows a message.
        if (adapter?.foods?.isNotEmpty()!!) {
            if (flowSale != 0) {
                typeService = "AM"
                // Any flow other than 0 goes through the waiter-code prompt in onAcceptDialog(3)
                // before a sale.
                onAcceptDialog(3)
            } else {
                typeService = "AD"
                // When the user has exactly one last-sale entry, the document picker is skipped
                // and document type 1 is used directly. Otherwise the sale options dialog opens.
                if (this.user?.lastSales != null && this.user?.lastSales?.size == 1) {
                    onOpenPaymentOption(1)
                } else {
                    try {
                        dialogSale = CustomDialog.createCustomOptionSale(this, this, false)
                        dialogSale?.show()
                    }catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } else {
            dialog = customDialog?.createCustomDialog(getString(R.string.app_name), getString(R.string.message_no_food_car), this, 1, true, false)
            dialog?.show()
        }
    }

    private fun loadFoods() {
        adapter = FoodDetailAdapter()
        // Combo items are kept out of the visible list. They remain in `foods` and in the session.
        adapter?.foods = foods.filter {!it?.isInCombo!!} as ArrayList<ProductEntity>
        adapter?.listener = this
        adapter?.priceId = priceId
        findViewById<RecyclerView>(R.id.rviFoodsCar).adapter = adapter
    }

    private fun initCountFood() {
        // Re-reads the list from the in-memory user each time, so counts follow the latest
        // productList set by onFoodChanged or updateFood.
        this.foods = this.user?.productList as ArrayList<ProductEntity>
        // Items with a quantity below one still count as one unit
        val quantityF = (foods.filter {!it?.isInCombo!!}).sumByDouble {
            // Example: quantities 2, 0.5 and 1 give 2 + 1 + 1 = 4 units on the badge.
            if (it.quantity >= 1F) {
                it.quantity.toDouble()
            } else {
                1.0
            }
        }.toFloat()

        findViewById<TextView>(R.id.tviFoodSize).text = quantityF.toInt().toString()
        // Counts distinct product ids. Two lines with the same id but different keys count as one.
        findViewById<TextView>(R.id.tviFoodCar).text = foods.filter{!it?.isInCombo!!}.groupBy { it.id }.size.toString()

        calculateTotal(foods)

        findViewById<TextView>(R.id.llaTextTotalAmount).text = "S/ " + Util.formatDecimal(total)
    }

    private fun createSale() {
        val payment = PaymentEntity()
        adapter?.foods?.let { calculateTotal(it) }

        payment.subtotal = subTotal
        payment.total = total
        payment.typeDocument = 4
        val listPayment = ArrayList<Int>()
        listPayment.add(3)
        payment.typePayment = listPayment
        this.customerFast = null
        this.paymentFast = payment
        presenter?.createSaleDocument(this.user!!, null, payment, this.company!!, null, "CLIENTE", typeService, this, employeesEntity, "" )
    }

    private fun createSaleFast() {
        val payment = PaymentEntity()
        // Recomputes subTotal and total from the adapter's visible items, so the payment matches
        // what is on screen.
        adapter?.foods?.let { calculateTotal(it) }

        payment.subtotal = subTotal
        payment.total = total
        payment.igvTotal = total * 0.15254238f
        payment.gravada = total - payment.igvTotal
        payment.typeDocument = typeDocument
        val listPayment = ArrayList<Int>()
        listPayment.add(saleFastPayment)
        // Example: a total of 23.6 with saleFastPayment 2 sets visa to 23.6 and typePayment to
        // [2]. Any other code still goes into the list but sets no amount.
        if (saleFastPayment == 1)
            payment.cash = total
        else if (saleFastPayment == 2)
            payment.visa = total
        else if (saleFastPayment == 3) {
            payment.masterCard = total
        }
        payment.typePayment = listPayment
        payment.typePaymentSelectSale = this.user!!.typePayments.filter { it.id == saleFastPayment }.onEach { it.amount = total }
        // The sale uses the user's generic customer. saleSuccess later sends the same customer on.
        this.customerFast = this.user?.genericCustomer
        this.paymentFast = payment
        presenter?.createSaleDocument(this.user!!, this.user!!.genericCustomer, payment, this.company!!, this.user!!.genericCustomer?.id.toString(), this.user!!.genericCustomer?.name, typeService, this, "" )
    }

    override fun calculateTotal(productList: List<ProductEntity>) {
        // Combo items are filtered out again here, so callers may pass either the full list or the
        // adapter's list.
        subTotal = Util.calculateSubTotal((productList.filter {!it.isInCombo}), priceId)
        // When taxIgv is 1, no tax is added. Otherwise the total is subTotal plus whatever
        // Util.getIGV returns for it.
        if (this.company?.taxIgv == 1) {
            total = subTotal
        } else {
            total = subTotal + Util.getIGV(subTotal)
        }
    }

    override fun changeDiscount() {
        // Replaces `foods` with the adapter's list, which has no combo items, until initCountFood
        // reloads it from the session.
        foods = adapter?.foods as ArrayList<ProductEntity>
        calculateTotal(foods)
        findViewById<TextView>(R.id.llaTextTotalAmount).text = "S/ " +  Util.formatDecimal(total)
    }

    override fun onAdditional(any: Any) {
        val product = any as ProductEntity
        val listAdditional = PreferenceHelper().productAdditional(this)
        // Nothing opens if no additional products are stored in preferences.
        if (listAdditional != null) {
            val dialog = CustomDialog.createFoodDetailExtras(this, this, listAdditional, priceId, product)
            dialog?.show()
        }
    }

    override fun onDetailExtras(o: Any) {
        val product = o as ProductEntity
        val list = ArrayList<String>()
        // Only the names of the product's commentary entries are passed to the extras dialog.
        product.productCommentary.map { list.add(it.name) }
        dialogExtras = CustomDialog.createFoodExtras(this, this, list, priceId, product)
        dialogExtras?.show()
    }

    override fun additional(obj: Any?) {
        val product = obj as ProductEntity
        updateFood(product)
        // Recounts after the update, so the badge and total reflect the new extras.
        initCountFood()
    }

    private fun updateFood(product: ProductEntity) {
        // Matches on both id and key, because the same product id can appear in several lines. A
        // matching line must exist, since first() throws otherwise.
        val aux = foods.filter { p ->  ((p.id == product.id) && (p.key == product.key) )}.first()
        val index = foods.indexOf(aux)
        foods[index] = product

        // The in-memory user and the saved session get the same updated list, so later reads
        // agree.
        this.user?.productList = foods
        PreferenceHelper().saveUserSession(this, this.user)

        adapter?.notifyDataSetChanged()
    }

    override fun onItemChanged(any: Any) {
        val product = any as  ProductEntity
        updateFood(product)
    }

    override fun onFoodChanged(any: Any) {
        val list = any as ArrayList<ProductEntity>
        // The adapter's whole list replaces the session list. initCountFood then copies it back
        // into `foods` and refreshes the counts.
        this.user?.productList = list
        PreferenceHelper().saveUserSession(this, this.user)
        initCountFood()
    }

    private fun createHelperCallback(): ItemTouchHelper.Callback {
        // A drag flag of 0 disables reordering. LEFT and RIGHT are separate bits, so adding them
        // enables both swipe directions.
        return object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT + ItemTouchHelper.RIGHT) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, swipeDir: Int) {
                val idItem = viewHolder.adapterPosition
                adapter?.deleteItem(idItem)
            }
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                return false
            }
        }
    }

    override fun onAcceptDialog(index: Int) {
        if (index == 1) {
            // Index 1 empties the cart: it clears the session products, flags clearFoodList on a
            // new AddFoodEntity and leaves.
            this.user?.productList = arrayListOf()
            PreferenceHelper().saveUserSession(this, this.user)
            addFood.isClearFoodList = true
            PreferenceHelper().saveAddFood(this, addFood)
            onBackPressed()
        } else if (index == 3) {
            // Index 3 asks for a waiter code. The entered code and the device token go to
            // getUserForWaiterCode, and employeesSuccessful continues the flow from there.
            presenter = SaleFastPresenter()
            presenter?.attachedView(this)
            val title = getString(R.string.codigo_stylish)
            CustomDialog(object : CustomDialog.OnDialogObjectListener {
                override fun onAcceptDialog(any: Any?) {
                    val codeUser: Int? = any.toString().toInt()
                    Util.hideSoftKeyboard(this@ShoppingCarActivity)
                    presenter?.getUserForWaiterCode(this@ShoppingCarActivity.user?.tokenDevice!!, codeUser!!)
                }

                override fun onCancelDialog(any: Any?) {
                    findViewById<LinearLayout>(R.id.carContainer).isEnabled = true
                }

            }).createWaiterCodeDialog("", title, this, 0, false, true).apply {
                // Cancelling the dialog turns the cart container back on so checkout can be
                // retried.
                this.setOnCancelListener {
                    this@ShoppingCarActivity.findViewById<LinearLayout>(R.id.carContainer).isEnabled = true
                    this.setCancelable(false)
                    }
            }.takeIf { !isFinishing }?.show()
            dialogQuotation?.dismiss()
        }

        // The generic confirmation dialog is dismissed for every index, not only for 1 and 3.
        dialog?.dismiss()
    }

    override fun onCancelDialog(index: Int) {
        if (index == 3) {
            dialogQuotation?.dismiss()
        }

        dialog?.dismiss()
    }

    override fun onOpenPaymentOption(o: Any?) {
        typeDocument = o as Int
        if (typeDocument != -1) {
            // With exactly one payment type, the payment dialog is skipped and that payment type
            // is passed on at once.
            if (this.user?.typePayments != null && this.user?.typePayments?.size == 1) {
                val list = ArrayList<TypePaymentEntity>()
                this.user?.typePayments?.let { list.addAll(it) }
                onSuccessSale(list)
            } else {
                // Example: typeDocument 2 uses the second entry of type_documents as the dialog
                // title.
                dialogPay = CustomDialog.createCustomOptionPayment(this, this, resources.getStringArray(R.array.type_documents)[typeDocument - 1])
                dialogPay?.show()
            }
        } else {
            val ticketGenerator = TicketGenerator()
            if (this.printer != null) {
                ticketGenerator.typePrinter = this.printer!!.typeConnection.toInt()
                ticketGenerator.typePaper = this.printer!!.widthPaper!!
                val list = arrayListOf<String>()
                list.add(this.user?.companyName.toString())
                list.add("MESA #" + this.user?.nameTable)

                // Reloads the session user, then swaps in the adapter's visible items as the
                // products to print.
                this.user = PreferenceHelper().getUserSession(this)
                this.user?.productList = adapter?.foods
                val listProduct = arrayListOf<ProductEntity>()
                for(product in this.user!!.productList){
                    // Sets each product's price in place from the current price list before the
                    // ticket is built.
                    product.price = Util.priceDefault(product, priceId)
                    listProduct.add(product)
                }
                val ticket = ticketGenerator.ticketCommandShoppingCar(list, this.user?.priceList?.id.toString(), listProduct, "")
                if (ticket != null) {
                    // A typeConnection of 1 goes to printTicketBT. Any other value goes to
                    // printByLAN with the printer's paper width.
                    if (this.printer != null && this.printer!!.typeConnection == 1L)
                        printTicketBT(ticket, false)
                    else
                        printByLAN(ticket, this.printer!!.widthPaper!!)
                }
            }
        }
    }

    override fun onSuccessSale(o: Any?) {
        if (flowSale == 2) {
            saleDocumentFast = o as SaleDocumentEntity
        }
        val listTypePayment: ArrayList<TypePaymentEntity>
        listTypePayment = o as ArrayList<TypePaymentEntity>

        // Saves the adapter's items to the session before opening CreateSaleFastActivity, and
        // passes along the flow, the document type and the chosen payment types.
        val bundle = Bundle()
        bundle.putInt("flow_sale", flowSale)
        bundle.putInt("type_document", typeDocument)
        val modePayment = DataSendCreateSaleEntity()
        modePayment.setTypePaymentEntityArrayList(listTypePayment)
        this.user?.productList = adapter?.foods
        PreferenceHelper().saveUserSession(this, this.user)
        bundle.putSerializable("mode_payment", modePayment)
        nextData(CreateSaleFastActivity::class.java, bundle, false)
    }

    override fun hideLoading() {
        findViewById<RelativeLayout>(R.id.rlayLoading).visibility = View.GONE
    }

    override fun showLoading() {
        findViewById<RelativeLayout>(R.id.rlayLoading).visibility = View.VISIBLE
    }

    override fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun customerSuccess(`object`: Any) {

    }

    override fun customerSuccessByName(`object`: Any) {

    }

    override fun noFoundCustomer(`object`: Any?) {

    }

    override fun errorCustomer() {

    }

    override fun saleSuccess(`object`: Any) {
        showMessage(getString(R.string.pedido_realizado))
        PreferenceHelper().saveUserSession(this, this.user)
        val sale = `object` as SaleDocumentEntity
        // Document types 1, 2 and 3 get fixed codes. Any other value keeps the code the sale came
        // back with.
        when (this.typeDocument) {
            1 -> sale.typeDocumentCode = "NVT"
            2 -> sale.typeDocumentCode = "BLT"
            3 -> sale.typeDocumentCode = "FAC"
        }
        val bundle = Bundle()
        bundle.putSerializable("customer", this.user?.genericCustomer)
        bundle.putSerializable("payment", paymentFast)
        bundle.putSerializable("sale", sale)
        bundle.putSerializable("flow_sale", this.flowSale)
        bundle.putSerializable("EMPLOYEE", this.employeesEntity)
        // Needs intent extras to be present because of the `!!`. Without an init_fragment value,
        // -1 is passed on.
        bundle.putInt("init_fragment", this.intent.extras?.getInt("init_fragment", -1)!!)

        // Flow 1 passes 1000 as INDEX_PRINT_TICKET_COOK. Every other flow marks the sale as
        // SALE_FAST and passes -1.
        if (flowSale == 1) {
            bundle.putInt("INDEX_PRINT_TICKET_COOK", 1000)
        } else {
            bundle.putBoolean("SALE_FAST", true)
            bundle.putInt("INDEX_PRINT_TICKET_COOK", -1)
        }
        // The customer name is only sent for document type 1.
        if (this.typeDocument == 1) {
            bundle.putString("name_customer", this.user?.genericCustomer?.name)
        }
        nextData(SuccessSaleFastActivity::class.java, bundle, false)
    }

    override fun errorSales(`object`: String) {
        // The cart button is re-enabled first, so it works again whatever the user does with the
        // dialog.
        findViewById<LinearLayout>(R.id.carContainer).isEnabled = true
        val dialog = CustomDialog(object : CustomDialog.OnDialogListener {
            override fun onAcceptDialog(index: Int) {
                // Accepting empties the saved cart, sets detailTable 3 on the stored AddFoodEntity
                // (creating one if none exists) and leaves. The dialog cannot be cancelled, and
                // onCancelDialog does nothing.
                this@ShoppingCarActivity.user = PreferenceHelper().getUserSession(this@ShoppingCarActivity)
                this@ShoppingCarActivity.user?.productList?.clear()
                PreferenceHelper().saveUserSession(this@ShoppingCarActivity, this@ShoppingCarActivity.user)
                var addFood = PreferenceHelper().getAddFood(this@ShoppingCarActivity)
                if (addFood == null) {
                    addFood = AddFoodEntity()
                }
                addFood.detailTable = 3
                PreferenceHelper().saveAddFood(this@ShoppingCarActivity, addFood)
                onBackPressed()
            }

            override fun onCancelDialog(index: Int) {

            }
        }).createCustomDialog("", `object`, this, 0, true, "Ir al listado de ventas", false)
        dialog.setCancelable(false)
        dialog.takeIf { !isFinishing }?.show()
    }

    override fun errorSeries(`object`: String) {
        findViewById<LinearLayout>(R.id.carContainer).isEnabled = true
        showMessage(`object`)
    }

    override fun onPromotions(value: Any) {
        val product = value as ProductEntity
        CustomDialog(object : CustomDialog.OnDialogObjectListener {
            override fun onAcceptDialog(obj: Any?) {
                if (obj != null) {
                    val list = obj as List<PromotionAdapter.ProductInvolved?>
                    // Each selected promotion line becomes a FeatureEntity with the same id,
                    // quantity and name. A null result leaves the product unchanged.
                    val promotions = list.map {
                        val feature = FeatureEntity()
                        feature.id = it!!.id
                        feature.quantity = it.quantity
                        feature.name = it.name
                        feature
                    } as ArrayList<FeatureEntity>
                    product.productsPerPromotion = promotions
                    // updateFood persists the product with its new promotions and refreshes the
                    // list.
                    updateFood(product)
                }
            }

            override fun onCancelDialog(value: Any?) {

            }

        }).createPromotionsDialog(this, product).show()
    }

    override fun dniSuccess(any: Any) {

    }

    override fun errorDni() {

    }

    override fun rucSuccess(any: Any) {

    }

    override fun noFoundRuc() {

    }

    override fun updateSuccess(any: Any) {
        TODO("not implemented")
    }

    override fun updateError() {
        TODO("not implemented")
    }

    override fun errorRuc() {

    }

    override fun errorCustomerByName() {
        TODO("not implemented")
    }

    override fun errorVerifyRUCBilling() {
        TODO("not implemented")
    }

    override fun calculatePaymentSale(position: Int) {
        TODO("not implemented")
    }

    override fun employeesSuccessful(any: Any) {
        // Stores the employee who gave the waiter code. It is later sent to
        // SuccessSaleFastActivity.
        employeesEntity = any as EmployeesEntity
        findViewById<LinearLayout>(R.id.carContainer).isEnabled = true

        // Uses the same rule as the flow-0 branch of flowSale: one last sale opens document type
        // 1, otherwise the sale options dialog appears.
        if (this.user?.lastSales != null && this.user?.lastSales?.size == 1) {
            onOpenPaymentOption(1)
        } else {
            dialogSale = CustomDialog.createCustomOptionSale(this, this, false)
            dialogSale?.show()
        }
    }

    override fun employeesUnsuccessful(any: Any) {
        findViewById<LinearLayout>(R.id.carContainer).isEnabled = true
    }

    override fun errorCustomerMessage(message: String) {
        TODO("not implemented")
    }

    private fun printByLAN(receipt: String, typePaper: Int) {
        // Only the copy with a trailing newline goes to standard output. The printer receives the
        // receipt unchanged.
        var r = receipt
        r += "\n"
        print(r)
        val ethernetPrinterInstance = EthernetPrinterInstance(this)
        // The printer's address comes from the main printer chosen in initUI.
        ethernetPrinterInstance.ip = this.printer?.addressDevices
        val codePage = 0
        val initOk = ethernetPrinterInstance.initializeObject( 0, codePage)
        if (initOk) {
            // Prints with the logo bitmap loaded in initUI and the user's font-size flag.
            ethernetPrinterInstance.setReceipt(receipt, null, bitmapLogo, false, typePaper, this.user!!.flagSizeFont)
            ethernetPrinterInstance.runPrintReceiptSequence()
        } else {
            // If the printer object fails to initialize, nothing is printed and only this message
            // appears.
            ShowMsg.showMsg("No se pudo vincular con la impresora, verifique su conexi\u00f3n.", this).show()
        }
    }
}
