/*
 * Shows a list of CommandEntity records as rows that can be expanded, in one of two modes chosen
 * by typeView. In sales mode a row shows the document's state, with cancel, reprint, send and
 * resend controls. In order mode a row shows a pay button and a total recomputed from its active
 * items. onBindViewHolder stores each row's CommandEntity in itemView.tag and its position in
 * contentCommand's tag, and the click handlers set up once per holder read these back when
 * clicked. Expanding a row calls loadFood, which builds a nested CommandFoodAdapter and may attach
 * a swipe handler; user actions go to the host through CommandListener or itemTouchView.
 */
package com.syravex.tumifood.app.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.project.posandroid.data.entity.CommandEntity
import com.project.posandroid.data.utils.JsonUtils
import com.syravex.tumifood.R
import com.syravex.tumifood.persistences.SunatLog
import com.syravex.tumifood.utils.Constant
import com.syravex.tumifood.utils.CustomDialog
import com.syravex.tumifood.utils.Util
import com.syravex.tumifood.view.ItemTouchView

/**
 * isSale is read once per holder, in CommandsHolder's init, to decide whether the select-all row
 * or the payment-type row is hidden. itemTouchView turns swiping on the outer list on and off, and
 * receives resend requests.
 */
class CommandsAdapter(var isSale:Boolean, var itemTouchView: ItemTouchView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list for the rows. Setting it does not notify the adapter. updateCommand and
     * removedCommand, and the position tag used as posCommand, all index into this list.
     */
    var commands: ArrayList<CommandEntity> = arrayListOf()
    /**
     * Every call goes through ?., so while this is null, taps on cancel, pay, print, delete and
     * send do nothing.
     */
    var mListener: CommandListener? = null
    /**
     * Taken from the parent in onCreateViewHolder before the holder is built. Sales-mode binding
     * reads it with !! for color lookups, and it is also passed to the dialogs.
     */
    var context: Context? = null
    /**
     * Binding compares this with Constant.VIEW_SALES, and any other value gets order-mode binding.
     * loadFood compares it with Constant.VIEW_COMMANDS to decide on swipe-to-delete, and also
     * passes it to the nested adapter.
     */
    var typeView:Int = -1
    /**
     * Replaced by every loadFood call, so it only ever refers to the nested adapter of the row
     * loaded last.
     */
    var adapter:CommandFoodAdapter? = null
    /**
     * Checked after both mode branches, so when true it hides the pay button even though order
     * mode has just made it VISIBLE.
     */
    var hidePayCommand:Boolean = false
    /**
     * Overwritten with idsd_other on every bind, so it holds the value of whichever row was bound
     * last.
     */
    var codeSunat:Int = 0
    var order:Boolean = false
    /**
     * In sales mode the cancel button shows only when this string equals Util.dateToday().
     */
    var dateCancelSale:String = ""
    override fun getItemCount(): Int {
        return commands.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // onCreateViewHolder only ever returns CommandsHolder, so this check just guards the cast.
        if(holder is CommandsHolder){

            val command : CommandEntity = commands[position]

            // Click handlers wired in the holder's init read the command back from this tag when
            // clicked, so they act on whatever command was bound last to this recycled view.
            holder.itemView.tag = command

            val linear : RelativeLayout = holder.itemView.findViewById(R.id.contentCommand)
            // loadFood reads this back as an Int and passes it as posCommand to deleteItem.
            // removedCommand rebinds every row, which keeps these tags in step with the list.
            linear.tag = position

            val serie : TextView = holder.itemView.findViewById(R.id.serie)
            // For example, serie "F001" and number 23 would show as "F001-23".
            serie.text = command.serie + "-" + command.number

            val numberTable : TextView = holder.itemView.findViewById(R.id.numberTable)
            numberTable.text = command.tableCode

            val tviTypePayment : TextView = holder.itemView.findViewById(R.id.tviTypePayment)
            tviTypePayment.text = command.typePaymentName

            codeSunat = command.idsd_other

            val llaContentOption : LinearLayout = holder.itemView.findViewById(R.id.llaContentOption)
            // Reset on every bind because a recycled view may still have this GONE from a canceled
            // row it showed before.
            llaContentOption.visibility = View.VISIBLE

            // Set on each bind, so it captures this row's command. The document is checked with
            // validateStatusSunat at click time. If the check fails, only an info dialog is shown,
            // and its accept handler does nothing.
            holder.itemView.findViewById<Button>(R.id.btnCancelarSale).setOnClickListener {

                if(validateStatusSunat(command)){
                    val commandEntity = holder.itemView.tag as CommandEntity
                    mListener?.cancelSale(commandEntity)
                } else {
                    CustomDialog(object :
                        CustomDialog.OnDialogListener {
                        override fun onAcceptDialog(index: Int) {

                        }

                        override fun onCancelDialog(index: Int) {}
                    }).createCustomDialog("","No es posible anular el comprobante",this.context,0,true,false).show()
                }
            }

            if(typeView == Constant.VIEW_SALES){

                // A canceled sale gets red styling, white text, no option or select-all rows, and
                // a zero total, whatever its amount is.
                if(command.saleStateId == Constant.SALE_CANCELED){

                    llaContentOption.visibility = View.GONE

                    val llaRootCommand : LinearLayout = holder.itemView.findViewById(R.id.llaRootCommand)
                    llaRootCommand.tag = "8"

                    val llaSelectAll: LinearLayout =holder.itemView.findViewById(R.id.llaSelectAll)
                    llaSelectAll.visibility = View.GONE

                    // This changes the shared entity itself. Afterwards loadFood leaves these
                    // items' isChecked alone, and swiping one only redraws it instead of calling
                    // deleteItem.
                    command.items.forEach {
                        it.flagActive = 0
                    }

                    llaRootCommand.setBackgroundResource(R.drawable.shape_content_command_round_red)
                    holder.itemView.findViewById<ImageView>(R.id.printerCook).setImageResource(R.drawable.ic_cocina_icono_white)
                    holder.itemView.findViewById<ImageView>(R.id.reprintSale).setImageResource(R.drawable.ic_printer)
                    holder.itemView.findViewById<ImageView>(R.id.imgDismiss).setImageResource(R.drawable.ic_do_not_disturb_on_white)
                    holder.itemView.findViewById<TextView>(R.id.tviCommandNumber).setTextColor(ContextCompat.getColor(context!!,R.color.colorWhite))
                    serie.setTextColor(ContextCompat.getColor(context!!,R.color.colorWhite))
                    holder.itemView.findViewById<TextView>(R.id.tviTableNumber).setTextColor(ContextCompat.getColor(context!!,R.color.colorWhite))
                    numberTable.setTextColor(ContextCompat.getColor(context!!,R.color.colorWhite))
                    holder.itemView.findViewById<TextView>(R.id.tviUserName).setTextColor(ContextCompat.getColor(context!!,R.color.colorWhite))
                    holder.itemView.findViewById<TextView>(R.id.nameUser).setTextColor(ContextCompat.getColor(context!!,R.color.colorWhite))
                    holder.itemView.findViewById<TextView>(R.id.nameUser).text = command.employeeName.toString() + " " + command.employeeLastname
                    holder.itemView.findViewById<TextView>(R.id.tviTotalCommandsText).setTextColor(ContextCompat.getColor(context!!,R.color.colorWhite))

                    val totalCommands : TextView = holder.itemView.findViewById(R.id.totalCommands)
                    totalCommands.setTextColor(ContextCompat.getColor(context!!,R.color.colorWhite))
                    totalCommands.text = Util.formatDecimalWithSign(0f)

                    // INVISIBLE rather than GONE, so both buttons keep their space in the layout.
                    holder.itemView.findViewById<Button>(R.id.btnCancelarSale).visibility = View.INVISIBLE
                    holder.itemView.findViewById<Button>(R.id.btnPayCommand).visibility = View.INVISIBLE

                }else{

                    val llaRootCommand : LinearLayout = holder.itemView.findViewById(R.id.llaRootCommand)
                    llaRootCommand.tag = "3"

                    llaRootCommand.setBackgroundResource(R.drawable.shape_content_command_round)
                    holder.itemView.findViewById<ImageView>(R.id.printerCook).setImageResource(R.drawable.ic_cocina_icono)
                    holder.itemView.findViewById<ImageView>(R.id.reprintSale).setImageResource(R.drawable.ic_printer_black)
                    holder.itemView.findViewById<ImageView>(R.id.imgDismiss).setImageResource(R.drawable.ic_do_not_disturb_on)
                    holder.itemView.findViewById<TextView>(R.id.tviCommandNumber).setTextColor(ContextCompat.getColor(context!!,R.color.colorBlack))
                    serie.setTextColor(ContextCompat.getColor(context!!,R.color.colorBlack))
                    holder.itemView.findViewById<TextView>(R.id.tviTableNumber).setTextColor(ContextCompat.getColor(context!!,R.color.colorBlack))
                    numberTable.setTextColor(ContextCompat.getColor(context!!,R.color.colorBlack))
                    holder.itemView.findViewById<TextView>(R.id.tviUserName).setTextColor(ContextCompat.getColor(context!!,R.color.colorBlack))
                    holder.itemView.findViewById<TextView>(R.id.nameUser).setTextColor(ContextCompat.getColor(context!!,R.color.colorBlack))
                    holder.itemView.findViewById<TextView>(R.id.tviTotalCommandsText).setTextColor(ContextCompat.getColor(context!!,R.color.colorBlack))

                    val totalCommands : TextView = holder.itemView.findViewById(R.id.totalCommands)
                    totalCommands.setTextColor(ContextCompat.getColor(context!!,R.color.colorBlack))

                    val btnCancelarSale : Button = holder.itemView.findViewById(R.id.btnCancelarSale)

                    // The cancel button is only offered on the day that matches dateCancelSale.
                    // Within that day, a command with a non-null sal_cash_desk_closing_id loses
                    // the button and gets a gray background.
                    if(dateCancelSale == Util.dateToday()){

                        btnCancelarSale.visibility = View.VISIBLE

                        if(command.sal_cash_desk_closing_id != null){
                            btnCancelarSale.visibility = View.GONE

                            llaRootCommand.setBackgroundResource(R.drawable.shape_content_command_round_gray)
                        }else{
                            btnCancelarSale.visibility = View.VISIBLE

                            if(llaRootCommand.tag == "8"){
                                llaRootCommand.setBackgroundResource(R.drawable.shape_content_command_red)
                                llaContentOption.visibility = View.GONE
                            }else{
                                llaRootCommand.setBackgroundResource(R.drawable.shape_content_command)
                            }
                        }


                    }else{
                        btnCancelarSale.visibility = View.INVISIBLE
                    }


                    // In sales mode the pay and status controls are hidden and reprint, send and
                    // resend are shown. The document-type switch below then narrows resend.
                    val btnPayCommand : Button = holder.itemView.findViewById(R.id.btnPayCommand)
                    btnPayCommand.visibility = View.GONE
                    val statusCommands : ImageView = holder.itemView.findViewById(R.id.statusCommands)
                    statusCommands.visibility = View.GONE
                    val reprintSale : ImageView = holder.itemView.findViewById(R.id.reprintSale)
                    reprintSale.visibility = View.VISIBLE
                    val printerSend = holder.itemView.findViewById<ImageView>(R.id.printerSend)
                    printerSend.visibility = View.VISIBLE
                    val nameUser : TextView = holder.itemView.findViewById(R.id.nameUser)
                    nameUser.text = command.employeeName.toString() + " " + command.employeeLastname
                    val iviResendSunat : ImageView = holder.itemView.findViewById(R.id.iviResendSunat)
                    iviResendSunat.visibility = View.VISIBLE

                    val totalCommands2 : TextView = holder.itemView.findViewById(R.id.totalCommands)
                    // The stored amount is shown as it is, not recomputed from the items as order
                    // mode does.
                    totalCommands2.text = Util.formatDecimalWithSign(command.amount.toFloat())


                    // For "FAC"/"BLT" the background set here replaces the gray or plain one
                    // chosen above. For "NVT" the resend icon is hidden. Any other code keeps the
                    // resend icon VISIBLE and the background chosen above.
                    when(command.typeDocumentCode){
                        "FAC", "BLT" -> {
                            if(validateStatusSunat(command)){
                                llaRootCommand.setBackgroundResource(R.drawable.shape_content_command_round)
                                iviResendSunat.visibility = View.GONE
                            } else {
                                llaRootCommand.setBackgroundResource(R.drawable.shape_round_yellow_3)
                                iviResendSunat.visibility = View.VISIBLE

                                if(llaRootCommand.tag == "8"){
                                    llaContentOption.visibility = View.GONE
                                    llaRootCommand.setBackgroundResource(R.drawable.shape_content_command_red)
                                }else{
                                    llaRootCommand.setBackgroundResource(R.drawable.shape_round_yellow_3)
                                    iviResendSunat.visibility = View.VISIBLE
                                }

                            }
                        }
                        "NVT" -> {
                            iviResendSunat.visibility = View.GONE
                        }
                    }

                }

            }else{
                // Order mode shows the pay and status controls, hides every sales control, and
                // takes the name from nameEmployee/lastnameEmployee instead of employeeName.
                val statusCommands : ImageView = holder.itemView.findViewById(R.id.statusCommands)
                statusCommands.visibility = View.VISIBLE
                val btnPayCommand : Button = holder.itemView.findViewById(R.id.btnPayCommand)
                btnPayCommand.visibility = View.VISIBLE
                val reprintSale : ImageView = holder.itemView.findViewById(R.id.reprintSale)
                reprintSale.visibility = View.GONE
                val printerSend = holder.itemView.findViewById<ImageView>(R.id.printerSend)
                printerSend.visibility = View.GONE
                val iviResendSunat : ImageView = holder.itemView.findViewById(R.id.iviResendSunat)
                iviResendSunat.visibility = View.GONE
                val btnCancelarSale : Button = holder.itemView.findViewById(R.id.btnCancelarSale)
                btnCancelarSale.visibility = View.GONE
                val nameUser : TextView = holder.itemView.findViewById(R.id.nameUser)
                nameUser.text = command.nameEmployee.toString() + " " + command.lastnameEmployee

                // The total counts only items with flagActive 1. For example, price 10 × quantity
                // 2 plus one additional at 1.5 × 2 gives 20 + 3 = 23, and items with any other
                // flagActive add nothing.
                var total = 0f

                command.items.forEach {

                    if(it.flagActive == 1){

                        var totalExtra = 0f
                        if(it.dataOrder != null){
                            if(it.dataOrder!!.additional.size > 0){
                                it.dataOrder!!.additional.forEach{item ->
                                    val totalTemp = item.price * item.quantity
                                    totalExtra += totalTemp
                                }
                            }
                        }

                        val subtotal = (it.price * it.quantity) + totalExtra
                        total += subtotal
                    }
                }

                val totalCommands : TextView = holder.itemView.findViewById(R.id.totalCommands)
                totalCommands.text = Util.formatDecimalWithSign(total)

            }

            // Runs after both mode branches, so it takes priority over their pay-button
            // visibility.
            if(hidePayCommand){
                holder.itemView.findViewById<Button>(R.id.btnPayCommand).visibility = View.INVISIBLE
            }

            val llaRootCommand : LinearLayout = holder.itemView.findViewById(R.id.llaRootCommand)
            llaRootCommand.tag = "0"

            val statusCommands : ImageView = holder.itemView.findViewById(R.id.statusCommands)
            // quotationStatus 2 selects the partial icon and any other value selects the pending
            // icon.
            statusCommands.setImageResource(if(command.quotationStatus == 2) R.drawable.ic_items_caja_parcial else R.drawable.ic_items_caja_pendiente)

            val contentFood : LinearLayout = holder.itemView.findViewById(R.id.contentFood)
            // Every bind collapses the item list, so a recycled view never shows another row's
            // expanded items. Only a tap on contentCommand makes it visible again.
            contentFood.visibility = View.GONE

            val contentDismiss : LinearLayout = holder.itemView.findViewById(R.id.contentDismiss)
            contentDismiss.visibility = View.GONE


        }
    }

    /**
     * Decides whether a document passes its status check. Its result enables the cancel button and
     * picks the background and resend icon. "NVT" always passes, and any code other than
     * "FAC"/"BLT" fails. A canceled "FAC"/"BLT" fails unless salTypeDocumentId is 5. Otherwise, if
     * sunat_log is present it is checked as JSON. Without a log, the document passes only if hash
     * is non-null and non-empty.
     */
    fun validateStatusSunat(saleDocument:CommandEntity):Boolean{
        when(saleDocument.typeDocumentCode){
            "FAC", "BLT" -> {
                if(saleDocument.saleStateId == Constant.SALE_CANCELED && saleDocument.salTypeDocumentId != 5)return false
                return try {
                    when {
                        saleDocument.sunat_log!=null->{
                            // If parsing throws, or the !! meets a null result, the catch below
                            // returns false.
                            val sunatLog = JsonUtils.jsonStringToObject<SunatLog>(saleDocument.sunat_log!!, SunatLog::class.java)!!
                            when {
                                // When a ticket is present, only its cod_sunat ("0" or "0000")
                                // decides the result. The top-level mensaje and cod_sunat are
                                // checked only when there is no ticket.
                                sunatLog.ticket!=null->
                                    sunatLog.ticket!!.cod_sunat=="0000"||sunatLog.ticket!!.cod_sunat=="0"
                                sunatLog.mensaje=="1033"->true
                                sunatLog.cod_sunat=="0" || sunatLog.cod_sunat=="0000" ->true
                                else -> false
                            }
                        }
                        saleDocument.hash != null && saleDocument.hash != ""->true
                        else->false
                    }
                }catch (e:Exception){ e.printStackTrace();false }
            }
            "NVT" -> return true
        }
        return false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view = LayoutInflater.from(parent.context).inflate(R.layout.row_commands,parent,false)
        // Must be set before CommandsHolder is built, because the holder's init creates a
        // LinearLayoutManager with this context.
        this.context = parent.context

        return CommandsHolder(view)
    }



    /**
     * Callbacks to the host, and most parameters are typed Any, so receivers must cast. cancelSale
     * comes from both btnCancelarSale and tviCancelAll. convertCommandToSale comes from the pay
     * button, and deleteItem from the item swipe. printCook and reprintSale come after a confirm
     * dialog, and sendVoucher from printerSend.
     */
    interface CommandListener {
        fun sendVoucher(command: CommandEntity)
        fun printCook(command: Any)
        fun reprintSale(command: Any)
        fun deleteItem(item:Any,listFoods:Any,position:Int,posCommand:Int,length:Int)
        fun convertCommandToSale(items:Any,documentId:Int)
        fun cancelSale(command:Any)
    }

    /**
     * Listeners are wired once here. They read itemView.tag and the position tag when clicked, so
     * onBindViewHolder must have run first.
     */
    inner class CommandsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Holds the helper attached by the last loadFood call so it can be detached before a new
         * one is attached. Without this, repeated expansions would stack swipe handlers on the
         * same list.
         */
        private var foodTouchHelper: ItemTouchHelper? = null

        init {

            val rvi : RecyclerView = itemView.findViewById(R.id.rviFoodCommand)
            rvi.layoutManager = LinearLayoutManager(context)

            // Expanding loads the items with nothing selected and turns off swiping on the outer
            // list, so that swipes on items reach the inner helper. contentDismiss turns outer
            // swiping back on.
            itemView.findViewById<RelativeLayout>(R.id.contentCommand).setOnClickListener{

                loadFood(false)

                itemTouchView.isSwipeEnabled(false)

                val contentFood : LinearLayout = itemView.findViewById(R.id.contentFood)
                contentFood.visibility = View.VISIBLE

                val contentDismiss : LinearLayout = itemView.findViewById(R.id.contentDismiss)
                contentDismiss.visibility = View.VISIBLE
            }

            // Clears select-all and reloads the items unselected, but does not make contentFood
            // visible.
            itemView.findViewById<ImageView>(R.id.statusCommands).setOnClickListener{
                itemView.findViewById<CheckBox>(R.id.cboSelectAll).isChecked = false

                loadFood(false)
            }

            // Collapses the row and turns outer-list swiping back on, undoing what the
            // contentCommand tap did.
            itemView.findViewById<LinearLayout>(R.id.contentDismiss).setOnClickListener{

                itemTouchView.isSwipeEnabled(true)

                val contentFood : LinearLayout = itemView.findViewById(R.id.contentFood)
                contentFood.visibility = View.GONE

                val contentDismiss : LinearLayout = itemView.findViewById(R.id.contentDismiss)
                contentDismiss.visibility = View.GONE
            }


            // Unlike btnCancelarSale, this asks for cancellation without calling
            // validateStatusSunat first.
            itemView.findViewById<TextView>(R.id.tviCancelAll).setOnClickListener {
                val commandEntity = itemView.tag as CommandEntity
                mListener?.cancelSale(commandEntity)
            }

            // Builds the list to convert from the items the user checked. Items that are combo
            // parts are skipped here and only added through their parent. For each entry in a
            // checked combo's productCombo, the last combo-part item with a matching warProductId
            // and deletedBy 0 is marked checked and appended. For example, a checked combo with
            // two matching components yields three items.
            itemView.findViewById<Button>(R.id.btnPayCommand).setOnClickListener{

                val command = itemView.tag as CommandEntity

                val lisFoodItems = command.items

                val listItems = arrayListOf<CommandEntity.ItemProduct>()

                lisFoodItems.forEach{ item ->

                    if(item.isInCombo == 1){

                    }else{

                        if(item.isChecked){

                            listItems.add(item)

                            if(item.productCombo != null){
                                if(item.productCombo!!.size > 0){

                                    item.productCombo!!.forEach {
                                        val filterFood = lisFoodItems.filter { it2 ->
                                            it2.warProductId == it.productIdPerCombo && it2.deletedBy == 0
                                        }

                                        if(filterFood.isNotEmpty()){
                                            val lastProduct = filterFood.filter { it.isInCombo == 1 }.lastOrNull()?.also {
                                                it.isChecked = true
                                            }

                                            if(lastProduct != null) listItems.add(lastProduct)
                                        }

                                    }

                                }
                            }

                        }
                    }
                }
                // command.id is passed as documentId.
                mListener?.convertCommandToSale(listItems,command.id)
            }

            itemView.findViewById<ImageView>(R.id.reprintSale).setOnClickListener{
                CustomDialog(object :
                    CustomDialog.OnDialogListener {
                    // The entity's items are replaced with only the items that have a name,
                    // changing the shared command before reprintSale gets it.
                    override fun onAcceptDialog(index: Int) {
                        val commandEntity = itemView.tag as CommandEntity

                        val listFood:ArrayList<CommandEntity.ItemProduct> = arrayListOf()
                        commandEntity.items.forEach {
                            if(it.name != null) listFood.add(it)
                        }
                        commandEntity.items = listFood
                        mListener?.reprintSale(commandEntity)
                    }

                    override fun onCancelDialog(index: Int) {}
                }).createCustomDialog("","Va a imprimir el recibo. ¿Desea continuar?",context,-1,true,true).show()
            }

            itemView.findViewById<ImageView>(R.id.printerCook).setOnClickListener{
                CustomDialog(object :
                    CustomDialog.OnDialogListener {
                    override fun onAcceptDialog(index: Int) {
                        val commandEntity = itemView.tag as CommandEntity
                        mListener?.printCook(commandEntity)
                    }

                    override fun onCancelDialog(index: Int) {}
                }).createCustomDialog("","Va a imprimir el ticket de cocina. ¿Desea continuar?",context,-1,true,true).show()
            }

            // Rebuilds the item list with every active item either checked or unchecked to match
            // the box.
            itemView.findViewById<CheckBox>(R.id.cboSelectAll).setOnClickListener{
                if(itemView.findViewById<CheckBox>(R.id.cboSelectAll).isChecked){
                    loadFood(true)
                }else{
                    loadFood(false)
                }
            }

            itemView.findViewById<ImageView>(R.id.iviResendSunat).setOnClickListener {
                val command = itemView.tag as CommandEntity
                // Resend goes through itemTouchView by command id, not through mListener.
                itemTouchView.resendSaleSunat(command.id)
            }

            // isSale is fixed for the adapter, so this is done once per holder and not on each
            // bind.
            if(isSale){
                itemView.findViewById<LinearLayout>(R.id.llaSelectAll).visibility = View.GONE
            }else{
                itemView.findViewById<LinearLayout>(R.id.llaSelectAll).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.llaTypePayment).visibility = View.GONE

            }
        }

        /**
         * Each call builds a new CommandFoodAdapter for this row. foods holds named items that are
         * not combo parts and is what gets displayed, and allFoods holds every named item and is
         * passed to deleteItem. Items with flagActive 0 keep their isChecked; every other item
         * takes isSelectAll.
         */
        fun loadFood(isSelectAll: Boolean) {

            val itemView = this.itemView

            val command = itemView.tag as CommandEntity

            val linear : RelativeLayout = itemView.findViewById(R.id.contentCommand)
            // Set by onBindViewHolder; it is the row's position in commands.
            val posCommand = linear.tag as Int


            command.items.forEach {
                if(it.flagActive == 0){
                }else{
                    it.isChecked = isSelectAll
                }
            }

            val foodAdapter = CommandFoodAdapter()
            adapter = foodAdapter

            adapter?.typeView = typeView

            adapter?.saleStateId = command.saleStateId.toInt()

            val listFood:ArrayList<CommandEntity.ItemProduct> = arrayListOf()
            command.items.forEach {
                if(it.name != null && it.isInCombo == 0){
                    listFood.add(it)
                }
            }

            adapter?.foods = listFood

            val listFoodSale:ArrayList<CommandEntity.ItemProduct> = arrayListOf()
            command.items.forEach {
                if(it.name != null){
                    listFoodSale.add(it)
                }
            }
            adapter?.allFoods = listFoodSale

            // Swipe-to-delete is attached only when typeView is 1. Each loadFood call replaces
            // the ItemTouchHelper previously attached to the list.
            foodTouchHelper?.attachToRecyclerView(null)
            foodTouchHelper = null
            if(typeView == Constant.VIEW_COMMANDS){

                // Swipes left or right, with no drag directions, so onMove's result does not
                // matter.
                val itemTouchHelper = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

                    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

                        // This is a position within foodAdapter.foods, meaning the displayed
                        // items, not within command.items.
                        val position = viewHolder.adapterPosition

                        val foodItem = foodAdapter.foods!![position]

                        // Counts displayed items still active before this swipe. For example, 3
                        // shown with one at flagActive 0 gives 2.
                        val length = foodAdapter.foods!!.filter { it.flagActive != 0 }.count()

                        // Items of a canceled sale are forced inactive, so swiping them never
                        // reaches deleteItem.
                        if (command.saleStateId == Constant.SALE_CANCELED) {
                            foodItem.flagActive = 0
                        }

                        if(foodItem.flagActive != 0){

                            mListener?.deleteItem(foodItem,foodAdapter.allFoods!!,position,posCommand,length)

                        }else{
                            // Nothing was removed, so redrawing the row brings it back into place
                            // after the swipe.
                            foodAdapter.notifyItemChanged(position)
                        }

                    }

                    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                        return true
                    }
                }

                val itemTouchHelper2 = ItemTouchHelper(itemTouchHelper)
                itemTouchHelper2.attachToRecyclerView(itemView.findViewById(R.id.rviFoodCommand))
                foodTouchHelper = itemTouchHelper2

            }

            itemView.findViewById<RecyclerView>(R.id.rviFoodCommand).adapter = adapter

            // Set again on each loadFood, and it reads the tag when clicked, so it sends the row's
            // current command.
            itemView.findViewById<ImageView>(R.id.printerSend).setOnClickListener {
                val commandEntity = itemView.tag as CommandEntity
                mListener?.sendVoucher(commandEntity)
            }

        }
    }

    /**
     * Replaces the entity and rebinds only that row. position must be a valid index into commands.
     */
    fun updateCommand(position: Int, command: CommandEntity) {
        commands[position] = command
        notifyItemChanged(position)
    }

    fun removedCommand(position: Int){
        commands.removeAt(position)
        // Rebinds every row rather than one, so the position tags on the rows after the removed
        // one are refreshed.
        this.notifyDataSetChanged()
    }

}
