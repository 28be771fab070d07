/*
 * Shows the result screen after a completed sale, with its payment breakdown and tax totals, and
 * prints the sale receipt and the kitchen tickets. onCreate runs initUI, which reads the sale,
 * payment, customer and flow flags from the intent extras and fills the views. It then runs
 * loadData, which loads the session user and products and either downloads a QR bitmap or goes
 * straight to defaultprinter. defaultprinter picks the main printer, builds the receipt through
 * buildTicketDocument, and may auto-print it and schedule autoprintercook. The fields printer,
 * receipt, ticketCook, name and firstOriginal are mutable state that these methods overwrite, so
 * call order matters. A Handler timer closes the screen after 30 or 60 seconds unless a button
 * cancels it first.
 */
package com.syravex.tumifood.app.ui.activity

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.project.posandroid.data.entity.AddFoodEntity
import com.project.posandroid.data.entity.ClientsEntity
import com.project.posandroid.data.entity.CompanyEntity
import com.project.posandroid.data.entity.EmployeesEntity
import com.project.posandroid.data.entity.PaymentEntity
import com.project.posandroid.data.entity.Printer
import com.project.posandroid.data.entity.ProductEntity
import com.project.posandroid.data.entity.SaleDocumentEntity
import com.project.posandroid.data.entity.TypePaymentEntity
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.rest.entity.raw.SaleDocumentRaw
import com.project.posandroid.data.storage.PreferenceHelper
import com.project.posandroid.data.utils.JsonUtils
import com.syravex.tumifood.R
import com.syravex.tumifood.app.ui.adapter.TypePaymentSuccessAdapter
import com.syravex.tumifood.app.ui.core.PrinterActivity
import com.syravex.tumifood.presenter.SuccessSaleFastPresenter
import com.syravex.tumifood.utils.Constant
import com.syravex.tumifood.utils.DownloadImage
import com.syravex.tumifood.utils.EthernetPrinterInstance
import com.syravex.tumifood.utils.ShowMsg
import com.syravex.tumifood.utils.StringUtils
import com.syravex.tumifood.utils.TicketGenerator
import com.syravex.tumifood.utils.Util
import com.syravex.tumifood.utils.UtilsBitmap
import com.syravex.tumifood.view.SuccessSaleFastView

import kotlinx.android.synthetic.main.activity_success_sale_fast.*

class SuccessSaleFastActivity : PrinterActivity(), SuccessSaleFastView,
    DownloadImage.OnDownloadImageListener {

    internal var customer: ClientsEntity? = null
    internal var user: UserEntity? = null
    // Required: initUI, loadData and the ticket builders all dereference it with !!.
    internal var sale: SaleDocumentEntity? = null
    internal var presenter: SuccessSaleFastPresenter? = null
    private var name: String? = null
    private var dni: String? = null
    private var ruc: String? = null
    private var subtotal = 0.0f
    private var total = 0.0f
    private var idPrice: String? = null
    // Copied from payment.typeDocument in loadData; the values 1, 2 and 3 select the receipt
    // title, summary code and footer in buildTicketDocument.
    private var typeReceipt = 0
    private var receipt: String? = null
    private var ticketCook: String? = null
    private var printer: Printer? = null
    private var productList = ArrayList<ProductEntity>()
    // Read from the extras with default -1; the value 1000 switches the screen to the order
    // layout, hides the receipt button and prints the kitchen ticket at once.
    private var printerCook = -1
    private var ticketGenerator = TicketGenerator()
    private var company: CompanyEntity? = null
    private var bitmapLogo: Bitmap? = null
    private var bitmapQr: Bitmap? = null
    // Read with default -1. The values 0 and 2 show butSend and 1 hides it; 1 shortens the
    // auto-close timer; only 0 allows the automatic kitchen print in defaultprinter.
    private var flowSale: Int = 0
    private var saleFast: Boolean = false
    private var nameCustomer: String? = null
    private var initFragment: Int = 0
    private var waiterNames: String = ""
    // Set to true in loadData when printerCook is not 1000, so that the first manual kitchen print
    // is labelled without "COPIA"; autoprintercook clears it.
    private var firstOriginal: Boolean = false
    private var employeeEntity: EmployeesEntity? = null

    // Holds only the auto-close callback; removeCallbacksAndMessages(null) on it does not cancel
    // the Handler instances created in defaultprinter.
    private val handler = Handler()

    private var typePaymentList = ArrayList<TypePaymentEntity>()
    private var payment: PaymentEntity? = null

    private var typePaymentSuccessAdapter: TypePaymentSuccessAdapter =
        TypePaymentSuccessAdapter()

    private val downloadImage: DownloadImage = DownloadImage()

    // When 1, product and additional discounts are ignored in getTicketProductsDetail; getInt
    // gives 0 when the extra is absent.
    private var quotation: Int = -1

    private var idSale: String? = null
    // Printed as the ticket number on the receipt header through getTicketCompanyDetail.
    private var ticket: String? = null
    private var hash: String? = null
    private var urlInvoice: String? = null


    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_success_sale_fast)
        Util.logout(this, SuccessSaleFastLogoutView())
        // initUI must run before loadData, because loadData dereferences payment and sale, which
        // only initUI assigns from the extras.
        initUI()
        loadData()
    }

    private fun initUI() {

        user = PreferenceHelper().getUserSession(this)
        presenter = SuccessSaleFastPresenter()
        // The presenter calls back into showLoading, hideLoading, showMessage and getContext.
        presenter!!.attachedView(this)

        company = PreferenceHelper().getCompany(this)

        val bundle: Bundle? = intent.extras
        // The extras are required: without them payment and sale stay null and the payment!!
        // dereferences below throw.
        if (bundle != null) {
            customer = bundle.getSerializable("customer") as ClientsEntity?
            payment = bundle.getSerializable("payment") as PaymentEntity
            sale = bundle.getSerializable("sale") as SaleDocumentEntity
            nameCustomer = bundle.getString("name_customer", "")
            employeeEntity = bundle.getSerializable("EMPLOYEE") as EmployeesEntity?
            initFragment = bundle.getInt("init_fragment", -1)
            printerCook = bundle.getInt("INDEX_PRINT_TICKET_COOK", -1)

            flowSale = bundle.getInt("flow_sale", -1)
            saleFast = bundle.getBoolean("SALE_FAST", false)
            quotation = bundle.getInt("quotation")

            // Values other than 0, 1 and 2 leave butSend as the layout defines it.
            if (flowSale == 0) {
                butSend.visibility = View.VISIBLE
            }
            if (1 == flowSale) {
                butSend.visibility = View.GONE
            }
            if (2 == flowSale) {
                butSend.visibility = View.VISIBLE
            }
            if (sale?.ticket != null){
                ticket = sale?.ticket
            } else {
                // Left-pad the document number with zeros up to 8 digits
                val lengOriginal = sale?.number!!.length
                // For number "123", count is 5 and ticket becomes serie + " - 00000123"; a number
                // of 8 or more digits gives a zero or negative count, so the loop adds nothing and
                // nothing is cut.
                val count = 8 - lengOriginal
                var corre = ""
                for (i in 0 until count) {
                    corre += "0"
                }
                ticket = sale?.serie + " - " + corre + sale?.number
            }
            hash = sale?.hash
            urlInvoice = sale?.urlInvoice
            idSale = sale!!.id.toString()

            // The waiter name printed on tickets comes from the passed employee, or else from the
            // session user.
            if (employeeEntity != null) {
                waiterNames = employeeEntity?.name!! + " " + employeeEntity?.lastname
            } else {
                waiterNames = "${user?.name} ${user?.lastname}"
            }
        }

        rviTypePaymentSuccess.layoutManager = LinearLayoutManager(this)

        // The cast requires the payment types to be an ArrayList at runtime, otherwise it throws
        // ClassCastException.
        typePaymentList = payment!!.typePaymentSelectSale as ArrayList<TypePaymentEntity>
        typePaymentSuccessAdapter.setArrayList(typePaymentList)

        // Sums the amounts of the selected payment types, for example 20.0 + 15.5 gives 35.5 shown
        // with the "S/" sign.
        tviTotalPayment.text = StringUtils.formatDecimalWithSign(getTotalPayment(typePaymentList), "S/")
        tviGravada.text = Util.formatDecimal(payment!!.gravada!!)
        tviExonerada.text = Util.formatDecimal(payment!!.exonerada!!)
        tviInafecta.text = Util.formatDecimal(payment!!.inafectas!!)
        tviICBPER.text = Util.formatDecimal(payment!!.icbper!!)
        tviIGV.text = Util.formatDecimal(payment!!.igvTotal!!)
        tviValService.text = Util.formatDecimal(payment!!.services!!)
        tviServicePercent.text = "OTROS CARGOS(SERVICIOS - ${payment!!.porcentService} %)"

        rviTypePaymentSuccess.adapter = typePaymentSuccessAdapter

        // For name "A", lastName "B" and rzSocial "C", fullName is "A B" and name becomes "A BC":
        // no separator is put between the person name and the business name.
        if (customer != null) {
            dni = customer?.dni
            ruc = customer?.ruc
            val fullName = if (customer?.name != null) "${customer?.name!!} ${if (customer?.lastName != null) customer?.lastName else ""}" else ""
            val rzSocial = if (customer?.rzSocial != null) customer?.rzSocial!! else ""
            name = fullName.trim() + rzSocial.trim()
        } else {
            // nameCustomer is read with an empty-string default, so a missing extra gives an empty
            // name rather than the anonymous label.
            if (nameCustomer != null){
                name = nameCustomer
            } else {
                name = getString(R.string.anonimo)
            }
        }

        if (initFragment != 1) {
            btnNewSale.visibility = View.VISIBLE
        }
        // flowSale 1 closes the screen after 30 s; every other value waits 60 s.
        val timeSecond = if (flowSale != 1) 60000L else 30000L

        handler.postDelayed({
            // The timeout goes through onBackPressed, so the sale is cleared and the activity
            // finishes exactly as on a manual back.
            onBackPressed()
        }, timeSecond)

        butSend.setOnClickListener(SendEmailClickListener(this))

        btnBack.setOnClickListener {
            handler.removeCallbacksAndMessages(null)
            // removeCallbacksAndMessages is also called inside onBackPressed; cancelling here
            // first keeps the timer from firing during the exit.
            onBackPressed()
        }

        // Reprints the receipt as a copy: the main printer is looked up again and
        // buildTicketDocument(true, …) adds " - COPIA" to the title.
        btnPrint.setOnClickListener {
            Toast.makeText(this, "Imprimiendo... Por favor espere", Toast.LENGTH_SHORT).show()

            val prefenceHelper = PreferenceHelper()
            val printerListSession = prefenceHelper.getPrinters(this)
            for (pr in printerListSession) {
                if (pr.mainPrinter != null && pr.mainPrinter == 1) {
                    printer = pr
                    break
                }
            }

            ticketGenerator.setTypePrinter(printer!!.typeConnection!!.toInt())
            ticketGenerator.setTypePaper(printer!!.widthPaper!!)
            receipt = buildTicketDocument(true, productList)

            receipt?.let {
                // typeConnection 1 goes through printTicketBT; every other connection type goes
                // through printByLAN with isKitchen false.
                if ( printer != null && printer!!.typeConnection == 1L) {
                    printTicketBT(receipt!!, bitmapQr, bitmapLogo, printer!!.widthPaper!!)
                } else {
                    printByLAN(receipt!!, bitmapQr, bitmapLogo, false, printer!!.widthPaper!!)
                }
            }
        }

        btnPrintCook.setOnClickListener {
            Toast.makeText(this, "Imprimiendo... Por favor espere", Toast.LENGTH_SHORT).show()
            // isCopy true makes autoprintercook label the ticket "COPIA" unless firstOriginal is
            // still set.
            autoprintercook(true)
        }

        btnNewSale.setOnClickListener {
            // Same cleanup as onBackPressed: the session order is cleared and the timer cancelled
            // before finishing.
            clearSale()
            handler.removeCallbacksAndMessages(null)
            finish()
        }

        // With printerCook 1000 the cook panel replaces the sale detail panel; defaultprinter
        // fills its texts later.
        if (printerCook == 1000) {
            tviTitleSaleFast.text = getString(R.string.pedido_exitoso).toString()
            tviNewSale.text = getString(R.string.nuevo_pedido).toString()
            llaContentCook.visibility = View.VISIBLE
            llaContentDetail.visibility = View.GONE
        } else {
            llaContentCook.visibility = View.GONE
            llaContentDetail.visibility = View.VISIBLE
        }

        iviChat.setOnClickListener {
            nextData(ChatActivity::class.java, null, true)
        }
    }

    private fun loadData() {
        // payment.typeDocument must be non-null; it selects the receipt type used by
        // buildTicketDocument.
        typeReceipt = payment?.typeDocument!!
        user = PreferenceHelper().getUserSession(this)
        // The customer's price list, when present, overrides the user's; idPrice is then used by
        // Util.priceDefault for every product line.
        idPrice = user?.priceList?.id
        if (customer != null) {
            if (customer?.priceList != null) {
                idPrice = customer?.priceList?.id
            }
        }
        company = PreferenceHelper().getCompany(this)
        // The products printed on all tickets come from the session user, not from the extras, and
        // must be an ArrayList at runtime.
        productList = user?.productList!! as ArrayList<ProductEntity>
        total = payment!!.total!!
        subtotal = payment!!.subtotal!!

        val discount = payment!!.discount!!
        // The discount row is shown only for a positive discount; zero or negative values hide it.
        if (discount > 0.0f) {
            llaDscto.visibility = View.VISIBLE
            tvidscto.text = Util.formatDecimalWithSign(payment!!.discount!!)
        } else {
            llaDscto.visibility = View.GONE
        }
        tvitotaldscto.text = Util.formatDecimalWithSign(total)

        tviVuelto.text = StringUtils.formatDecimalWithSign(payment!!.vuelto!!)

        // The QR request URL is built from the sale's id, series, number, taxes, total, date,
        // customer fields and hash.
        var url =
            "${System.getProperty("posandroid.qr.url", "https://qr.pos-vendor.example/")}qr-code-by-params?sale_id=${sale!!.id}&ruc_emisor=${sale!!.customerRuc}&tipo_doc_cliente=${sale!!.customerFlagTypePerson}&serie=${sale!!.serie}&correlativo=${sale!!.number}&igv=${sale!!.taxes}&total=${sale!!.amount}&fecha=${sale!!.createAt}&tipo_doc_cliente=${sale!!.customerFlagTypePerson}&doc_cliente=${sale!!.customerRuc}&hash=${sale!!.hash}"

        Log.i("URL - QR", url)

        bitmapLogo = UtilsBitmap.getBitmapPath(user!!.pathLogo)

        // The QR image is downloaded only when typeDocumentCode is non-null and not "NVT". Both
        // download callbacks call defaultprinter, so printing waits for the download result; in
        // every other case defaultprinter runs at once without a QR.
        if (sale!!.typeDocumentCode != null) {
            if (sale!!.typeDocumentCode != "NVT") {
                downloadImage.downloadImage(url, null, this, -1)
            } else {
                defaultprinter()
            }
        } else {
            defaultprinter()
        }

        // With printerCook 1000 the kitchen ticket is printed right away as an original; otherwise
        // firstOriginal lets the first manual kitchen print go out without "COPIA".
        if (printerCook == 1000) {
            Log.i("PRINTER: ", "PRINTER 2")
            autoprintercook(false)
        } else {
            firstOriginal = true
        }
    }

    // On a failed download printing still proceeds, with bitmapQr left null so the receipt has no
    // QR.
    override fun onDownloadImageError(index: Int) {
        defaultprinter()
    }

    override fun onDownloadImageSuccess(index: Int, bitmap: Bitmap) {
        bitmapQr = bitmap //qr
        defaultprinter()
    }

    // Returns 0 for an empty list; the result is the amount paid, not the sale total.
    private fun getTotalPayment(typePaymentList: ArrayList<TypePaymentEntity>): Float {
        var totalPayment = 0.0f
        typePaymentList.forEach {
            totalPayment += it.amount
        }

        return totalPayment
    }

    // Selects the first printer whose mainPrinter is 1 and configures the ticket generator for it.
    // If no printer matches, the printer field keeps its previous value, which is null on first
    // use.
    private fun defaultprinter() {
        val prefenceHelper = PreferenceHelper()
        val printerListSession = prefenceHelper.getPrinters(this)
        for (pr in printerListSession) {
            if (pr.mainPrinter != null && pr.mainPrinter == 1) {
                printer = pr
                ticketGenerator.setTypePrinter(printer!!.typeConnection!!.toInt())
                ticketGenerator.setTypePaper(printer!!.widthPaper!!)
                break
            }
        }
        if (printer != null) {
            // The print buttons depend on printerCheck being 1; with printerCook 1000 only the
            // cook button can show.
            btnPrint.visibility = if (printer!!.printerCheck!! == 1) View.VISIBLE else View.GONE
            if (printerCook == 1000) {
                btnPrint.visibility = View.GONE
                btnPrintCook.visibility = if (printer!!.printerCheck!! == 1) View.VISIBLE else View.GONE
            } else {
                btnPrintCook.visibility = View.VISIBLE
            }
        } else {
            btnPrint.visibility = View.GONE
            btnPrintCook.visibility = View.GONE
        }

        // In the order layout the receipt text is replaced by ticketCook, which still holds its
        // previous value at this point; the panel shows the cook detail, the order number and the
        // customer name.
        if (printerCook == 1000) {
            receipt = ticketCook
            tviDetailCook.text = ticketGenerator.ticketCookDetail(productList)
            tviNumber.text = "#${sale?.number}"
            tviCustomer.text = name
        }

        // Nothing is printed automatically without a main printer or when its printerCheck is not
        // 1.
        if ( printer == null || printer!!.printerCheck!! != 1){
            return
        }
        // Built from the full product list, with no area filtering, using the table label from
        // getNumeroMesa.
        ticketCook = ticketGenerator.ticketCook(getNumeroMesa(), name, productList, Util.convertDate(sale?.createAt)
            , waiterNames)

        if (printerCook != 1000) {
            // The automatic receipt is built as an original (isCopy false).
            receipt = buildTicketDocument(false, productList)
        }

        if (printerCook != 1000 && receipt != null) {
            if ( printer != null && printer!!.typeConnection == 1L) {
                // Automatic printing happens only when the printer's autoPrinter flag is 1.
                if ( printer?.autoPrinter == 1) {
                    printTicketBT(receipt!!, bitmapQr, bitmapLogo, printer!!.widthPaper!!)
                }
            } else {
                if ( printer?.autoPrinter == 1) {
                    printByLAN(receipt!!, bitmapQr, bitmapLogo, false, printer!!.widthPaper!!)
                }
            }
        }

        // The automatic kitchen print needs autoPrinterCookAD 1 and flowSale 0. It runs after
        // 12000 ms for typeConnection 1 with 58 paper width, after 0 ms for other widths on that
        // connection, and after 4000 ms for every other connection. These Handlers are separate
        // from the field, so leaving the screen does not cancel them.
        if (printer?.autoPrinterCookAD == 1 && flowSale == 0) {
            try {
                if (printer != null && printer!!.typeConnection == 1L) {
                    if (printer!!.widthPaper == TicketGenerator.TYPE_PAPER_58) {
                        Handler().postDelayed({
                            autoprintercook(false)
                        }, 12000)
                    } else {
                        Handler().postDelayed({
                            autoprintercook(false)
                        }, 0)
                    }
                } else {
                    Handler().postDelayed({
                        autoprintercook(false)
                    }, 4000)
                }
            } catch (e:Exception) {
                e.printStackTrace()
            }
        }
    }

    // Prints kitchen tickets, one per area printer when the user has area printers, or one on the
    // main printer otherwise.
    private fun autoprintercook(isCopy: Boolean) {
        val prefenceHelper = PreferenceHelper()
        var areaPrinterList = prefenceHelper.getPrinters(this)
        var activeAreaPrinter = false
        // A null or empty areaPrinters list falls back to the printers stored in preferences.
        if (user!!.areaPrinters != null && (user!!.areaPrinters as List<*>).size > 0) {
            areaPrinterList = user!!.areaPrinters!!
            activeAreaPrinter = true
        }

        var isMainPrinter = false

        areaPrinterList.forEach {
            // The printer field is overwritten on every iteration, so after the loop it points at
            // the last printer visited; btnPrint and defaultprinter select the main printer again
            // before using it.
            printer = it

            // In area mode every printer is used. Otherwise only the first printer with
            // mainPrinter 1 is used, because isMainPrinter turns true after that first match.
            if ((activeAreaPrinter == false && printer?.mainPrinter == 1 && isMainPrinter == false)
                || activeAreaPrinter == true) {
                ticketGenerator.setTypePrinter(printer!!.typeConnection!!.toInt())
                ticketGenerator.setTypePaper(printer!!.widthPaper!!)

                val productAreaPrinterList = ArrayList<ProductEntity>()

                // For product areas [1, 1, 2] and area printers 1 and 2, the first prints two
                // products and the second one; a printer with no matching product prints nothing.
                if (activeAreaPrinter == true) {
                    for (product in productList) {
                        if (product.areaId == printer?.areaId) {
                            productAreaPrinterList.add(product)
                        }
                    }
                } else {
                    productAreaPrinterList.addAll(productList)
                }

                if (customer != null) {
                    dni = customer!!.dni
                    ruc = customer!!.ruc
                    // Unlike initUI, this name is not trimmed: name "A" with no lastName and
                    // rzSocial "C" gives "A C".
                    name = (if (customer!!.name != null) "${customer!!.name} ${if (customer!!.lastName != null) customer!!.lastName else ""}" else "") +
                            if (customer!!.rzSocial != null) customer!!.rzSocial else ""
                } else {
                    if (nameCustomer != null){
                        name = nameCustomer
                    } else {
                        name = getString(R.string.anonimo)
                    }
                }

                if (productAreaPrinterList.size > 0){
                    var numberTable = getNumeroMesa()
                    // Only copies are affected: the first copy after loadData prints without
                    // "COPIA" and clears firstOriginal. With several area printers in one pass,
                    // only the first printer gets that unmarked label.
                    if (isCopy) {
                        if (firstOriginal == true) {
                            numberTable = getNumeroMesa()
                            firstOriginal = false
                        } else {
                            numberTable = "${getNumeroMesa()} - COPIA"
                        }
                    }
                    ticketCook = ticketGenerator.ticketCook(numberTable, name, productAreaPrinterList, Util.convertDate(sale?.createAt)
                        , waiterNames)
                    ticketCook?.let {
                        if (printer != null && printer!!.typeConnection == 1L) {
                            Log.i("PRINTER: ", "PRINTER 3")
                            // This printTicketBT overload takes only the text and a true flag,
                            // without bitmaps or paper width.
                            printTicketBT(ticketCook!!, true)
                        } else {
                            printByLAN(ticketCook!!, null, null, true, printer?.widthPaper!!)
                        }
                    }
                }
                isMainPrinter = true
            }
        }
    }

    // Builds the full receipt as title + company header + product lines + tax summary + footer, in
    // that order; isCopy only changes the title.
    private fun buildTicketDocument(isCopy: Boolean, productList: ArrayList<ProductEntity>): String? {
        val ticketData = StringBuilder()

        //NOTA DE VENTA
        //BOLETA
        //FACTURA
        val ticketCompanyDetail = getTicketCompanyDetail(sale!!)
        val ticketDataHeader = ticketGenerator.createTicketData(ticketCompanyDetail, sale!!.number, saleFast, user!!.flagShowCompanyInfo)

        // Products inside a combo are left out of the top-level list.
        val product_list = ticketGenerator.createTicketProductDetail(getTicketProductsDetail(productList.filter { !it.isInCombo }))

        val msg_ticket_list = ArrayList<String?>()
        val promo_message = user?.printMessage
        msg_ticket_list.add("Gracias por su compra.")

        // A single payment type prints its name; zero, several or a missing list print "PAGO
        // MIXTO".
        val name_payment: String = if (payment != null && payment?.typePaymentSelectSale != null && payment?.typePaymentSelectSale?.size == 1) {
            payment?.typePaymentSelectSale?.get(0)?.name!!
        } else "PAGO MIXTO"

        // The hash and invoice URL are replaced with empty strings so the footer never shows
        // "null".
        if (hash == null) hash = ""
        if (urlInvoice == null) { urlInvoice = "" }

        var titleTicket = ""
        var summary = ""

        // Any typeReceipt other than 1, 2 or 3 leaves both the title and the summary code empty.
        when (typeReceipt) {
            1 -> {
                titleTicket = ticketGenerator.createHeader("NOTA DE VENTA")
                if (isCopy == true) {
                    titleTicket = ticketGenerator.createHeader("NOTA DE VENTA - COPIA")
                }
                summary = "NVT"
            }
            2 -> {
                titleTicket = ticketGenerator.createHeader("BOLETA DE VENTA ELECTRONICA")
                if (isCopy == true) {
                    titleTicket = ticketGenerator.createHeader("BOLETA DE VENTA ELECTRONICA - COPIA")
                }
                summary = "BLT"
            }
            3 -> {
                titleTicket = ticketGenerator.createHeader("FACTURA DE VENTA ELECTRONICA")
                if (isCopy == true) {
                    titleTicket = ticketGenerator.createHeader("FACTURA DE VENTA ELECTRONICA - COPIA")
                }
                summary = "FAC"
            }
        }

        // The service amount and percentage default to 0 and "0" when the sale has none.
        val taxes: Float = if(sale?.services != null) sale?.services!!.toFloat() else 0.0f
        val taxesNumber: String = if(sale?.service_percent != null) sale?.service_percent!! else "0"
        // The first argument is the sale amount minus its discount; the cash value is the sum of
        // the payment types from calculateCash.
        val summaryTicketDetail = ticketGenerator.createTicketSummaryTypeIGV(
            sale?.amount!!.toFloat() - sale?.discount!!,
            sale?.taxes!!.toFloat(),
            sale?.subtotal!!.toFloat(),
            payment?.vuelto!!,
            calculateCash(),
            payment?.discount!!,
            summary,
            taxes, //service amount
            taxesNumber, //service number
            sale!!.subtotal!!.toFloat(),
            payment!!.exonerada!!,
            payment!!.inafectas!!,
            payment!!.icbper!!
        )

        // Type 1 adds only a request message. Every other type adds the hash, the extra
        // commentary, the warehouse message and the electronic-representation lines; outside 2 and
        // 3 the document word is empty. The list accepts nulls from the sale and user fields.
        when (typeReceipt) {
            1 -> {
                val smsRecs = "Solicite su comprobante en caja."
                msg_ticket_list.add(smsRecs)
            }
            else -> {
                val typeRecs = when (typeReceipt) {
                    2 -> "BOLETA"
                    3 -> "FACTURA"
                    else -> ""
                }
                msg_ticket_list.add("HASH: $hash")
                msg_ticket_list.add(sale!!.commentary_extra)
                msg_ticket_list.add(ticketGenerator.drawSeparator2())
                msg_ticket_list.add(user!!.warWarehousesPrintMessage)
                msg_ticket_list.add(ticketGenerator.drawSeparator2())
                msg_ticket_list.add("Representacion impresa de una")
                msg_ticket_list.add("$typeRecs DE VENTA ELECTRONICA")
                msg_ticket_list.add("Consulte su comprobante en:")
                msg_ticket_list.add("http://receipts.example")
            }
        }

        // Only the first dataClient entry is read, and when several of its payments have a
        // non-empty operation number the last one wins.
        var numOperation = ""
        var payments : Array<SaleDocumentRaw.Payments>? = null
        if (sale?.dataClient != null) {
            val dataClient = sale?.dataClient!!
            if (dataClient.isNotEmpty()) {
                payments = sale?.dataClient?.get(0)?.payments
                payments!!.forEach {
                    if (it.operationNumber != null && it.operationNumber != ""){
                        numOperation = it.operationNumber
                    }
                }
            }
        }

        val ticketFooter = ticketGenerator.createFooter(user, msg_ticket_list, name_payment, waiterNames, numOperation)

        ticketData.append("$titleTicket$ticketDataHeader$product_list$summaryTicketDetail$ticketFooter")
        return ticketData.toString()
    }

    private fun getTicketCompanyDetail(sale: SaleDocumentEntity): TicketGenerator.TicketCompanyDetail {
        val ticketCompanyDetail = TicketGenerator.TicketCompanyDetail()
        // Company name and address appear only when flagShowCompanyInfo is 1; the warehouse block
        // below is always filled.
        if (user!!.flagShowCompanyInfo == 1) {
            ticketCompanyDetail.companyName = user!!.companyName
            ticketCompanyDetail.address = user!!.companyAddress
            ticketCompanyDetail.addressDistricProvinceDepartment =
                "${company!!.district} - ${company!!.province} - ${company!!.department}"

        }

        ticketCompanyDetail.warehousesName = user!!.warWarehousesRzsocial
        ticketCompanyDetail.warehousesRuc = user!!.warWarehousesRuc
        ticketCompanyDetail.warehousesAddress = user!!.warWarehousesAddress
        ticketCompanyDetail.warehousesDistrict = user!!.warWarehousesDistrict
        ticketCompanyDetail.warehousesDistrictProvinceDepartment = "${user!!.warWarehousesDistrict} - ${user!!.warWarehousesProvince} - ${user!!.warWarehousesdepartment}"
        ticketCompanyDetail.warehousesPhone = user!!.warWarehousesPhone

        // The printed date is today's date from Util.dateTodayTicket, not the sale's creation
        // date.
        ticketCompanyDetail.date = Util.dateTodayTicket()
        ticketCompanyDetail.tikMaq = ticket

        ticketCompanyDetail.customerAddress = customer?.address
        ticketCompanyDetail.customerPhone = customer?.phone

        Log.i("CUSTOMER", JsonUtils.generateJSONObject(customer)!!.toString())
        // For dni "88888888" the customer lines follow typePerson; otherwise they follow
        // flagTypePerson. A null customer or any other value matches no branch, so no customer
        // name or document is printed.
        if (customer?.dni == "88888888") {
            when (customer?.typePerson) {
                1 -> {
                    // In this branch type 1 prints the name only when it is not "CLIENTE
                    // GENERICO", and it never prints a document number.
                    if (customer?.name != "CLIENTE GENERICO") {
                        ticketCompanyDetail.nameCustomer = name
                    }
                }
                2 -> {
                    if (ruc != null && ruc != "") {
                        ticketCompanyDetail.rucCustomer = "RUC: $ruc"
                    }
                    // Both type 2 branches also print the company's own RUC line.
                    ticketCompanyDetail.setRUC("Ruc: ${company?.ruc}")
                    ticketCompanyDetail.nameCustomer = name
                }
                3 -> {
                    if (dni != null && dni != "") {
                        ticketCompanyDetail.rucCustomer = "CE: ${dni}"
                    }
                    ticketCompanyDetail.nameCustomer = name
                }
            }
        } else {
            when (customer?.flagTypePerson) {
                1 -> {
                    if (dni != null && dni != "") {
                        ticketCompanyDetail.rucCustomer = "DNI: $dni"
                    }
                    ticketCompanyDetail.nameCustomer = name
                }
                2 -> {
                    if (ruc != null && ruc != "") {
                        ticketCompanyDetail.rucCustomer = "RUC: $ruc"
                    }
                    ticketCompanyDetail.setRUC("Ruc: ${company?.ruc}")
                    ticketCompanyDetail.nameCustomer = name
                }
                3 -> {
                    if (dni != null && dni != "") {
                        ticketCompanyDetail.rucCustomer = "CE: ${dni}"
                    }
                    ticketCompanyDetail.nameCustomer = name
                }
            }
        }

        return ticketCompanyDetail
    }

    // Builds the printed lines: each additional comes before the product it belongs to.
    private fun getTicketProductsDetail(productList: List<ProductEntity>): List<TicketGenerator.ProductDetail> {
        val productsDetailList = arrayListOf<TicketGenerator.ProductDetail>()
        productList.forEach {
            val productDetail = TicketGenerator.ProductDetail()
            productDetail.nameProduct = it.name

            val discount = if (quotation == Constant.CONVERT_QUOTATION) 0.0f else it.discount
            // Unit price is the list price minus the discount, for example 10 - 2 = 8, and with
            // quantity 3 the total is 24.
            val priceByQuantity = Util.priceDefault(it, idPrice) - discount
            productDetail.unitPrice = Util.formatDecimal(priceByQuantity)
            productDetail.totalPrice = priceByQuantity * it.quantity
            productDetail.contentProduct = ""
            productDetail.setInCombo(it.isInCombo)
            productDetail.quantity = it.quantity
            productDetail.qualityProduct = it.quantity

            // Each promotion item adds one "name xquantity" line to the product's content text.
            it.productsPerPromotion.forEach { productsInPromotion ->
                productDetail.contentProduct += "${productsInPromotion.name} x${productsInPromotion.quantity}\n"
            }

            if (it.additionals.isNotEmpty()){
                it.additionals.forEach {
                    val additionalDetail = TicketGenerator.ProductDetail()
                    additionalDetail.nameProduct = it.name
                    additionalDetail.quantity = it.quantity
                    additionalDetail.qualityProduct = it.quantity

                    // Additionals use the price list only when they have one, otherwise their base
                    // price. The unit price shown is before the discount, while the total
                    // subtracts it: price 5, discount 1 and quantity 2 show unit 5 and total 8.
                    val price = if (it.priceList.size > 0) Util.priceDefault(it, idPrice) else it.price
                    val discount = if (quotation == Constant.CONVERT_QUOTATION) 0.0f else it.discount
                    additionalDetail.unitPrice = Util.formatDecimal(price)
                    additionalDetail.totalPrice = (price - discount) * it.quantity
                    productsDetailList.add(additionalDetail)
                }
            }
            productsDetailList.add(productDetail)
        }
        return productsDetailList
    }

    // Same sum as getTotalPayment but read straight from payment; it throws if the payment list is
    // null.
    private fun calculateCash(): Float {
        var totalPayment = 0.0f
        payment!!.typePaymentSelectSale!!.forEach {
            totalPayment += it.amount
        }

        return totalPayment
    }

    // Does not call super: the cleanup and finish here replace the default back behaviour, and
    // every exit path comes through this method or repeats it.
    override fun onBackPressed() {
        handler.removeCallbacksAndMessages(null)
        clearSale()
        finish()
    }

    // Empties the session order and table, sets the clear flags and saves them, so the next sale
    // starts from an empty list. A missing AddFoodEntity is created so the clear flag is still
    // stored.
    private fun clearSale() {
        user?.productList = ArrayList()
        user?.nameTable = ""
        user?.setAddFood(false)
        user?.setClearList(true)
        PreferenceHelper().saveUserSession(this, user)

        var addFood = PreferenceHelper().getAddFood(this)
        if (addFood == null) addFood = AddFoodEntity()
        addFood.setClearFoodList(true)
        PreferenceHelper().saveAddFood(this, addFood)
    }

    // Connects to the printer's addressDevices and sends the text together with the optional QR
    // and logo; isKitchen selects the kitchen sequence. The text is also written to standard
    // output. A failed connection shows a dialog; an exception shows a message.
    private fun printByLAN(receiptText: String, bitmapQR: Bitmap?, bitmapLogo: Bitmap?, isKitchen: Boolean, typePaper: Int) {
        try {
            val text = receiptText + "\n"
            print(text)

            val instance = EthernetPrinterInstance(applicationContext)
            instance.setIp(printer?.addressDevices)
            val isConnected = instance.initializeObject(0, 0)
            if (isConnected) {
                // The table line is added only when the sale has a non-empty table code.
                if (sale!!.tableCode != null && sale!!.tableCode != ""){
                    instance.setNumTable("Mesa #${sale!!.tableCode}")
                }
                instance.setReceipt(receiptText, bitmapQR, bitmapLogo, isKitchen, typePaper, user!!.flagSizeFont!!)
                instance.runPrintReceiptSequence(isKitchen)
            } else {
                val msg = "No se pudo vincular con la impresora, verifique su conexión."
                val dialog = ShowMsg.showMsg(msg, this)
                dialog.setOnDismissListener(PrintByLanDismissListener)
                dialog.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "No se pudo vincular con la impresora, verifique su conexi\u00f3n.", Toast.LENGTH_SHORT).show()
        }
    }

    private fun getNumeroMesa(): String {
        // A series containing "C" in any case gives the "(Comanda)" label, for example serie
        // "C001", table "5" and number "12" give "(Comanda) Mesa #5 Pedido #12"; any other series
        // gives "(Cobrada)".
        if (sale?.serie!!.contains("C", true)) {
            return "(Comanda) Mesa #${user?.nameTable} Pedido #${sale?.number}"
        } else {
            return "(Cobrada) Mesa #${user?.nameTable} Pedido #${sale?.number}"
        }
    }

    // Presenter callbacks that show and hide the loading overlay and display toasts.
    override fun showLoading() {
        rlayLoading.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        rlayLoading.visibility = View.GONE
    }

    override fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun getContext(): Context {
        return this
    }
}
