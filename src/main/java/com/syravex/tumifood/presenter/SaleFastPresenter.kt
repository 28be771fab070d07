/*
 * Builds sale documents from the user's cart, payment and customer data and posts them to the
 * sales API. It also looks up, creates and updates customers and finds waiters by code. Each
 * public method enqueues a Retrofit call and reports back through the attached SaleFastView,
 * usually as showLoading first and then hideLoading with a success or error callback. The view
 * lives in saleView: attachedView sets it, detachView clears it, and every callback checks it for
 * null, so results that arrive after detaching are dropped. createConvertQuotation builds a
 * document and hands it to convertQuotationToSaleDocument, and both sale paths fall back to
 * validateInternetConnection when the server's error cannot be read.
 */
package com.syravex.tumifood.presenter

import android.app.Activity
import android.content.Context
import android.util.Log

import com.google.gson.GsonBuilder
import com.project.posandroid.data.entity.ClientsEntity
import com.project.posandroid.data.entity.CompanyEntity
import com.project.posandroid.data.entity.EmployeesEntity
import com.project.posandroid.data.entity.PaymentEntity
import com.project.posandroid.data.entity.ProductEntity
import com.project.posandroid.data.entity.SaleDocumentEntity
import com.project.posandroid.data.entity.TypePaymentEntity
import com.project.posandroid.data.entity.UserEntity
import com.project.posandroid.data.rest.entity.ApiClient
import com.project.posandroid.data.rest.entity.raw.ClientsRaw
import com.project.posandroid.data.rest.entity.raw.SaleDocumentRaw
import com.project.posandroid.data.rest.entity.raw.SaleDocumentRaw.DataClient
import com.project.posandroid.data.rest.entity.raw.SaleDocumentRaw.DataOrder
import com.project.posandroid.data.rest.entity.raw.SaleDocumentRaw.Feature
import com.project.posandroid.data.rest.entity.raw.SaleDocumentRaw.ItemProduct
import com.project.posandroid.data.rest.entity.raw.SaleDocumentRaw.Payments
import com.project.posandroid.data.rest.entity.response.ClientDniResponse
import com.project.posandroid.data.rest.entity.response.ClientRucDataResponse
import com.syravex.tumifood.R
import com.syravex.tumifood.utils.InternetConnection
import com.syravex.tumifood.utils.Util
import com.syravex.tumifood.view.LogoutView
import com.syravex.tumifood.view.SaleFastView

import java.util.ArrayList

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Presenter for the fast-sale screen; apart from the view and activity it keeps no state between
 * calls, so every document is rebuilt from the arguments of the call that sends it.
 */
class SaleFastPresenter : Presenter<SaleFastView> {


    /**
     * Passed to Util.logout in the last fallback of createSaleDocument's response handling; the
     * caller sets it, and it may still be null at that point.
     */
    var activity : Activity? = null
    /**
     * Target of every result callback; it is null while no view is attached.
     */
    private var saleView: SaleFastView? = null


    /**
     * Convenience overload that forwards every argument unchanged and passes null for
     * employeesEntity.
     */
    fun createSaleDocument(user: UserEntity, customer: ClientsEntity?, payment: PaymentEntity, company: CompanyEntity, idCustomer: String?, nameCustomer: String?, reservationCode: String?, context: Context, commentary:String?) {
        createSaleDocument(user, customer, payment, company, idCustomer, nameCustomer, reservationCode, context, null, commentary)
    }

    /**
     * Maps user, company, payment and customer data onto a SaleDocumentRaw, adds one item per
     * product in user.productList, then posts it asynchronously. The result reaches the view as
     * saleSuccess, errorSeries, errorSales or a logout. typeDocument selects the document kind:
     * values of 1 and up index the resource arrays, and 0 or less makes a credit sale.
     */
    fun createSaleDocument(user: UserEntity, customer: ClientsEntity?, payment: PaymentEntity, company: CompanyEntity, idCustomer: String?, nameCustomer: String?, reservationCode: String?, context: Context, employeesEntity: EmployeesEntity?, commentary:String?) {

        val doc = SaleDocumentRaw()

        val taxPercent: Float = company.taxIgv.toFloat()
        val specialPriceList1 = user.priceList
        // Starts from the user's price list; a customer with its own price list replaces it below.
        // Every item, additionals included, is priced with this single id.
        var priceId = specialPriceList1.id
        val paymentTot: Float = payment.total - payment.discount
        val typeDocument: Int = payment.typeDocument
        val typePaymentsList: List<TypePaymentEntity> = payment.typePaymentSelectSale
        val productList: List<ProductEntity> = user.productList

        // The waiter picked for the sale if one was given, otherwise the logged-in user; stored as
        // text because the document setters take strings.
        val employeeId = if (employeesEntity == null) {
            user.id.toString()
        } else {
            employeesEntity.id.toString()
        }

        doc.setCurrency("PEN")

        doc.setUserId(user.id.toString())

        doc.setComCompanyId(company.id)
        doc.setReservationCode(reservationCode)

        doc.setTableCode(user.nameTable)
        doc.setTableTaken(user.tablePeopleQuantity)

        doc.setOp_exoneradas(payment.exonerada)
        doc.setOp_inafectas(payment.inafectas)
        doc.setOp_icbper(payment.getICBPER())

        doc.setCommentary_extra(commentary)
        doc.setCommentary(commentary)

        // The code and the name come from two parallel resource arrays read at the same index:
        // typeDocument 2 reads entry 1 of code_documents and entry 1 of type_documents. Both
        // arrays must hold at least typeDocument entries, or the lookup throws before any request
        // is sent.
        if (typeDocument > 0) {
            doc.setTypeDocumentCode(context.resources.getStringArray(R.array.code_documents)[typeDocument - 1])
            doc.setTypeDocumentName(context.resources.getStringArray(R.array.type_documents)[typeDocument - 1])
        } else {

            doc.setTypeDocumentCode("CDT")
            doc.setTypeDocumentName("VENTA CREDITO")
        }

        // Document type 4 is stamped with the current date and time as its expiry and gets sale
        // state "1"; every other type, credit included, gets state "3".
        if (typeDocument == 4) {
            val dateTodayWithHour = Util.dateTodayWithHour()
            doc.setExpiratedAt(dateTodayWithHour)
            doc.setSaleStateId("1")
        } else {
            doc.setSaleStateId("3")
        }

        val datac = DataClient()

        // An idCustomer of "0" only flags the document through setCustomer(true). Any other
        // non-null value must parse as an Int, and customer must be non-null, because the parsed
        // id is written into it.
        if (idCustomer != null) {

            if (idCustomer == "0") {
                doc.setCustomer(true)
            } else {
                // Writes into the caller's ClientsEntity, so the caller sees the new id after this
                // call; the id sent below is this overridden value.
                customer!!.id = idCustomer!!.toInt()
            }
        }

        if( customer != null ) {

            doc.setCustomerId(customer.id.toString())
            doc.setCustomerDni(customer.dni)
            doc.setCustomerRuc(customer.ruc)
            doc.setCustomerAddress(customer.address)

            doc.setCustomerFlagTypePerson(customer.typePerson)

            // The display name joins name and last name with a space, so "Ana" with no last name
            // becomes "Ana ". A customer without a name, such as a company, uses rzSocial instead.
            if (customer.name != null) {

                val secondName: String = customer.name

                val lastName: String = if (customer.lastName != null) customer.lastName else ""

                val name = "$secondName $lastName"


                datac.setName(name)
            } else {
                datac.setName(customer.rzSocial)
            }

            datac.setDni(customer.dni)
            datac.setRuc(customer.ruc)
            datac.setId(customer.id.toString())

            // A customer-specific price list takes priority over the user's list for all items in
            // this sale.
            if( customer.priceList != null ) {

                val priceList = customer.priceList
                priceId = priceList!!.id
            }



        } else if(nameCustomer != null ){

            // With no customer entity, only the typed name goes out; the client block then carries
            // no id, DNI or RUC.
            datac.setName(nameCustomer)
        }

        datac.setCurrentCustomer(false)

        if ("prodstylish" == "prodstylish"){
            doc.setEmployeeId(user.id.toString())
            doc.setApp_id(6)

        }else{
            doc.setEmployeeId(employeeId)

            doc.setApp_id(4)
        }

        // PAGOS
        val payments = arrayOfNulls<Payments>(typePaymentsList.size)

        // index advances in step with typePaymentSelectSale, and the array is sized from the same
        // list, so every slot is filled before the array is attached.
        var index = 0
        for (paymentType in payment.typePaymentSelectSale) {

            payments[index] = Payments()

            // payment type 1 carries the change (vuelto)
            if (paymentType.id == 1) {

                val vuelto: Float = payment.vuelto
                // Example: 50.0 handed over with vuelto 12.5 records an amount of "37.5" and an
                // exchange of 12.5, so the amount is what the sale actually keeps.
                val subTotalPayment = paymentType.amount - payment.vuelto

                payments[index]!!.setAmount(subTotalPayment.toString())
                payments[index]!!.setExchange(vuelto)

            } else {
                payments[index]!!.setAmount(paymentType.amount.toString())
            }

            payments[index]!!.setName(paymentType.name)
            payments[index]!!.setSalTypePaymentsId(paymentType.id.toString())
            // Only payment type 6 carries an operation number; all other types leave it unset.
            if (paymentType.id == 6) {
                payments[index]!!.setOperationNumber(payment.operationNumber)
            }

            index++
        }

        datac.setPayments(payments)

        // The document carries exactly one client entry, and that entry also holds all payments.
        val dataClients = arrayOfNulls<DataClient>(1)

        dataClients[0] = datac

        doc.setDataClient(dataClients)

        //DEFINIR EL TOTAL DE VENTA
        val total = payment.total

        // When a service charge exists and the document code is not "NVT", taxes are recomputed as
        // 18% of the taxable base and added to it with the service. Example: gravada 100 and
        // services 10 give taxes 18 and amount formatDecimal(128). Otherwise the service,
        // subtotal, igvTotal and total precomputed in the PaymentEntity are sent as they are.
        if (payment.services != 0.0f && doc.getTypeDocumentCode() != "NVT") {

            val subtotal: Float = payment.gravada
            val taxes = subtotal * 0.18f
            val servicess = payment.services


            doc.setServices(payment.services.toString())
            doc.setSubtotal(payment.gravada.toString())

            doc.setSubtotal(subtotal.toString())
            doc.setTaxes(taxes.toString())

            doc.setAmount(Util.formatDecimal(servicess + subtotal + taxes).toString())

        } else {

            Util.subtotalWithIGV(paymentTot)

            doc.setServices(payment.services.toString())
            doc.setSubtotal(payment.gravada.toString())
            doc.setTaxes(payment.igvTotal.toString())

            doc.setAmount(Util.formatDecimal(total))

        }

        // The service percentage is sent in both branches, even when the service amount is zero.
        doc.setService_percent(payment.porcentService.toString())

        doc.setDiscount(payment.discount)
        doc.setTransaction(true)


        // Each cart product becomes one item priced with priceId from the user's warehouse. Its
        // additionals are mapped the same way into nested items, and its selected features are
        // copied with their value converted to Int.
        for (product in productList) {

            // Logs each product's creator id under the tag "ID-" before the product is mapped.
            Log.i("ID-", product.createdBy.toString())

            val item = Util.mapperToItemProd(product, priceId, user.warWarehousesId.toString())

            val aditionals = product.additionals
            val features = product.featuresSelected

            val additionalsList = ArrayList<ItemProduct>()
            val featureList = ArrayList<Feature>()

            val dataOrder = DataOrder()

            // DataOrder's additional and feature lists are set only when the product has any;
            // otherwise they keep whatever DataOrder starts with.
            if( aditionals.isNotEmpty() ) {
                for (addt in aditionals){
                    additionalsList.add(Util.mapperToItemProd(addt, priceId, user.warWarehousesId.toString()))
                }
                dataOrder.setAdditional(additionalsList)
            }

            if( features.isNotEmpty() ){
                for( feature in features) {

                    val fet = Feature()
                    fet.setId(feature.id)
                    fet.setValue(feature.value.toInt())
                    fet.setName(feature.name)
                    featureList.add(fet)
                }

                dataOrder.setFeatures(featureList)
            }

            dataOrder.setComment(product.commentary)
            item.setDataOrder(dataOrder)
            // Promotion components travel with the item on this path only; createConvertQuotation
            // does not attach them.
            item.setProductsInvolved(product.productsPerPromotion)
            doc.getItems().add(item)
        }

        if(saleView != null) {
            saleView!!.showLoading()
        }

        Log.d("FOOD MESSAGE: ", "2do mensaje en createDocument (Presenter) - " + user.productList.size.toString())

        // The sales client is authorised with the device token of the user making the sale.
        val salesInterface = ApiClient.getPosAndroidSalesInterface(user.tokenDevice)
        val call = salesInterface.createSaleDocument(doc)

        // Prints the JSON and URL of the request before it is enqueued; call.request() builds the
        // request without sending it.
        print("RAW|SaleFastPresenter-createSaleDocument:" + GsonBuilder().create().toJson(doc) + "\n")
        print("URL|SaleFastPresenter-createSaleDocument:" + call.request().url() + "\n")

        call.enqueue(object : Callback<SaleDocumentEntity> {
            override fun onResponse(call: Call<SaleDocumentEntity>?, response: Response<SaleDocumentEntity>?) {

                var errorText: String? = null
                try {

                    if(saleView != null) saleView!!.hideLoading()

                    // Only a successful status leads to saleSuccess, and its body must not be
                    // null; the catch below handles any exception thrown along the way.
                    if (response?.isSuccessful!!) {
                        if(saleView != null) saleView!!.saleSuccess(response?.body()!!)

                    }else {
                        // The error body is a one-shot stream, so its text is saved in errorText
                        // before parsing. If it is not JSON with an "error" field, the catch block
                        // can still reuse the text it already read.
                        if (response?.errorBody() != null) {

                            val body = response?.errorBody()!!
                            val message = body.string()
                            errorText = message
                            val error = JSONObject(message).getString("error")

                            if(saleView != null)  saleView!!.errorSeries(error)

                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    // Second attempt: parse the saved or still unread error text and report it
                    // through errorSales. If that fails too, text that was read but could not be
                    // parsed leads to the connectivity message, and a failure before any error
                    // text was read logs the user out through activity, with an empty callback.
                    try {
                        val body = response?.errorBody()
                        val message = errorText ?: body!!.string()
                        val error = JSONObject(message).getString("error")

                        if(saleView != null)  saleView!!.errorSales(error)

                    } catch (e: Exception) {
                        e.printStackTrace()

                       if (errorText != null) validateInternetConnection(context)
                       else Util.logout(activity, object : LogoutView{
                            override fun logoutSuccessful() {
                            }
                       })

                    }

                }

            }

            // Transport failure with no HTTP response: the loading indicator is hidden, and the
            // message depends only on whether the device is online.
            override fun onFailure(call: Call<SaleDocumentEntity>?, t: Throwable?) {
                t!!.printStackTrace()

                if(saleView != null)  saleView!!.hideLoading()

                validateInternetConnection(context)
            }
        })
    }

    /**
     * Posts an already built document to the conversion endpoint with the given token. Errors are
     * handled as in createSaleDocument, except that the last fallback always shows the
     * connectivity message and never logs out.
     */
    fun convertQuotationToSaleDocument(token: String, data: SaleDocumentRaw, context: Context) {

        if(saleView != null) saleView!!.showLoading()

        val salesInterface = ApiClient.getPosAndroidSalesInterface(token)
        val call = salesInterface.convertToSaleDocument(data)

        call.enqueue(object : Callback<SaleDocumentEntity> {
            override fun onResponse(call: Call<SaleDocumentEntity>?, response: Response<SaleDocumentEntity>?) {
                var errorText: String? = null
                try {

                    if (saleView != null) saleView!!.hideLoading()

                    // A null response returns after hiding the loading indicator, so the view gets
                    // no result callback.
                    if (response == null) return

                    if (response.isSuccessful) {
                        if(saleView != null) saleView!!.saleSuccess(response.body()!!)

                    }else {
                        if (response.errorBody() != null) {
                            val body = response.errorBody()!!
                            val message = body.string()
                            errorText = message
                            val error = JSONObject(message).getString("error")

                            if(saleView != null) saleView!!.errorSeries(error)
                        }
                    }

                } catch (ex: Exception) {

                    ex.printStackTrace()
                    try {
                        val body = response?.errorBody()
                        val message = errorText ?: body!!.string()
                        val error = JSONObject(message).getString("error")

                        if(saleView != null)  saleView!!.errorSales(error)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        validateInternetConnection(context)
                    }
                }
            }

            override fun onFailure(call: Call<SaleDocumentEntity>?, t: Throwable?) {
                t?.printStackTrace()

                if( saleView != null) saleView!!.hideLoading()
                validateInternetConnection(context)
            }
        })

        // These prints run right after enqueue; the response callbacks run separately and may fire
        // before or after them.
        print("RAW|SaleFastPresenter-convertQuotationToSaleDocument:" + GsonBuilder().create().toJson(data) + "\n")

        print("URL|SaleFastPresenter-convertQuotationToSaleDocument:" + call.request().url() + "\n")
    }

    /**
     * Picks one of two errorSales messages: online, a generic message that points to support;
     * offline, a warning to check whether the sale or order went through, because the request may
     * have been sent before the connection dropped.
     */
    fun validateInternetConnection(context: Context) {
        if (InternetConnection.checkInternetConnection(context)) {
            if (saleView != null) saleView!!.errorSales("Ha ocurrido un error durante la venta, por favor ponerse en contacto con soporte.")
        } else {
            if (saleView != null) {
                saleView!!.errorSales("Se ha perdido la conexión a Internet, verifique que la venta/comanda no haya sido efectuada.")
            }
        }
    }

    /**
     * Builds the document for the existing quotation idDocument and passes it to
     * convertQuotationToSaleDocument. Unlike createSaleDocument, typeDocument must be 1 or more,
     * since there is no credit fallback. The user is always the employee, and items go through the
     * command mappers.
     */
    fun createConvertQuotation(user: UserEntity, customer: ClientsEntity?, payment: PaymentEntity, company: CompanyEntity, idCustomer: String?, nameCustomer: String?, context: Context, idDocument: Int) {

        val doc = SaleDocumentRaw()

        val taxPercent = company.taxIgv.toDouble()

        val specialPriceList1 = user.priceList
        var priceId = specialPriceList1.id

        val paymentTot = payment.total - payment.discount

        val total = payment.total

        val typeDocument: Int = payment.typeDocument

        val typePaymentsList: List<TypePaymentEntity> = payment.typePaymentSelectSale

        val productList: List<ProductEntity> = user.productList

        // This id ties the request to the quotation being converted; without it the server has no
        // existing document to convert.
        doc.setId(idDocument)

        doc.setCurrency("PEN")

        doc.setUserId(user.id.toString())

        doc.setTableCode(user.nameTable)

        doc.setTypeDocumentCode(context.resources.getStringArray(R.array.code_documents)[typeDocument - 1])
        // Both typeDocumentCode and typeDocument receive the code from code_documents; no document
        // name is set on this path.
        doc.setTypeDocument(context.resources.getStringArray(R.array.code_documents)[typeDocument - 1])
        doc.setSaleStateId("3")

        val datac = DataClient()

        if (idCustomer != null) {

            // Here "0" only sets the customer flag; unlike createSaleDocument, the customer entity
            // is never changed.
            if (idCustomer == "0") {
                doc.setCustomer(true)
            }
        }

        if (customer != null) {

            // The id sent is idCustomer when given, else customer.id. A null idCustomer would
            // first be written as the text "null", which the check below then replaces.
            doc.setCustomerId(idCustomer.toString())

            if (idCustomer == null) {
                doc.setCustomerId(customer.id.toString())
            }

            doc.setCustomerFlagTypePerson(customer.typePerson)
            doc.setCustomerDni(customer.dni)
            doc.setCustomerRuc(customer.ruc)

            // Only the first name goes into the client block on this path; the last name is not
            // appended.
            if (customer.name != null) {

                datac.setName(customer.name)

            } else {

                datac.setName(customer.rzSocial)
            }

            datac.setDni(customer.dni)
            datac.setRuc(customer.ruc)

            if( customer.priceList != null ) {

                priceId = customer.priceList.id
            }

            datac.setId(idCustomer.toString())

            if (idCustomer == null) {
                datac.setId(customer.id.toString())
            }

            if( customer.priceList != null ) {

                priceId = customer.priceList.id
            }

        } else if ( nameCustomer != null ){

            datac.setName(nameCustomer)
        }

        datac.setCurrentCustomer(false)
        // Set before the payments are filled in; the same DataClient object later receives them
        // through setPayments.
        doc.setDataClient(arrayOf(datac))

        doc.setEmployeeId(user.id.toString())

        // PAGOS
        val payments = arrayOfNulls<Payments>(typePaymentsList.size)

        var index = 0
        for (pt in payment.typePaymentSelectSale) {

            payments[index] = Payments()

            // payment type 1 carries the change (vuelto)
            if (pt.id == 1) {

                // Same netting as above: the cash entry records the amount tendered minus the
                // change.
                val amount = pt.amount - payment.vuelto
                payments[index]!!.setAmount(amount.toString())
                payments[index]!!.setExchange(payment.vuelto)

            } else {

                payments[index]!!.setAmount(pt.amount.toString())
            }

            payments[index]!!.setName(pt.name)
            payments[index]!!.setSalTypePaymentsId(pt.id.toString())
            if (pt.id == 6) {
                payments[index]!!.setOperationNumber(payment.operationNumber)
            }

            index++
        }

        datac.setPayments(payments)

        if (typePaymentsList.size == 1) {

            val tp = payments[0]
            doc.setSaleTypePaymentId(tp.toString())
        }

        // Same totals rule as in createSaleDocument: a service charge on a document other than
        // "NVT" triggers the 18% recalculation; otherwise the precomputed values are used.
        if (payment.services != 0.0f && doc.getTypeDocumentCode() != "NVT") {

            val subtotal = payment.gravada
            val taxes = subtotal * 0.18f
            val servicess = payment.services

            doc.setServices(servicess.toString())
            doc.setSubtotal(subtotal.toString())
            doc.setTaxes(taxes.toString())

            doc.setAmount(Util.formatDecimal(servicess + subtotal + taxes).toString())

        } else {

            doc.setServices(payment.services.toString())
            doc.setSubtotal(payment.gravada.toString())
            doc.setTaxes(payment.igvTotal.toString())

            doc.setAmount(Util.formatDecimal(total).toString())

        }

        doc.setDiscount(payment.discount)

        doc.setTransaction(true)

        doc.setOp_exoneradas(payment.exonerada)
        doc.setOp_inafectas(payment.inafectas)

        for (product in productList) {

            // Items and their additionals use the command variants of the mapper, not the plain
            // mapper used for new sales.
            val item = Util.mapperToItemProdCommand(product, priceId, user.warWarehousesId.toString())

            val aditionals = product.additionals
            val features = product.featuresSelected

            val additionalsList = ArrayList<ItemProduct>()
            val featureList = ArrayList<Feature>()

            val dataOrder = DataOrder()

            if( aditionals.isNotEmpty() ) {
                for (addt in aditionals){

                    additionalsList.add(Util.mapperToItemProdAditionalCommand(addt, priceId, user.warWarehousesId.toString()))
                }

                dataOrder.setAdditional(additionalsList)
            }

            if( features.isNotEmpty() ){
                for( feature in features) {

                    val fet = Feature()
                    fet.setId(feature.id)
                    fet.setValue(feature.value.toInt())
                    fet.setName(feature.name)
                    featureList.add(fet)
                }

                dataOrder.setFeatures(featureList)
            }

            dataOrder.setComment(product.commentary)
            item.setDataOrder(dataOrder)
            doc.getItems().add(item)
        }

        if( saleView != null ) saleView!!.showLoading()

        // Prints the serialized document so the payload can be inspected in the log before it is
        // sent.
        var docTxt ="doc::" + GsonBuilder().create().toJson(doc)

        println(docTxt)

        // Sending, the loading indicator and all result callbacks are handled by
        // convertQuotationToSaleDocument.
        convertQuotationToSaleDocument(user.tokenDevice, doc, context)

    }

    /**
     * Looks up a customer by a lookup parameter and value. Success hides loading and sends the
     * entity to customerSuccess, and a non-2xx response passes the raw error body text to
     * noFoundCustomer. A null response triggers no callback.
     */
    fun customerValidate(token: String, parameter: String, value: String) {

        if(saleView != null) saleView!!.showLoading()

        val cusInterface = ApiClient.getPosAndroidClientsInterface(token)

        val call = cusInterface.getVerificationCustomer(parameter, value)

        call.enqueue(object : Callback<ClientsEntity> {
            override fun onResponse(call: Call<ClientsEntity>?, response: Response<ClientsEntity>?) {

                if (response != null) {
                    if (response.isSuccessful) {

                        Log.i("Error","2")

                        if(saleView != null) saleView!!.hideLoading()
                        if(saleView != null) saleView!!.customerSuccess(response.body()!!)

                    } else {

                        Log.i("Error","3")

                        // Reading the error body consumes it; the text may be null when there is
                        // no body.
                        if(saleView != null) saleView!!.noFoundCustomer(response.errorBody()?.string())
                    }
                }
            }

            override fun onFailure(call: Call<ClientsEntity>?, t: Throwable?) {

                Log.i("Error","1")

                if( saleView != null) saleView!!.hideLoading()
                if(saleView != null) saleView!!.errorCustomer()
            }
        })

        print("URL|SaleFastPresenter-customerValidate:" + call.request().url() + "\n")
    }

    /**
     * Same endpoint and flow as customerValidate. Only the not-found callback differs: noFoundRuc,
     * which receives no text.
     */
    fun customerValidateByRuc(token: String, parameter: String, value: String) {

        if(saleView != null) saleView!!.showLoading()

        val cuInterface = ApiClient.getPosAndroidClientsInterface(token)

        val call = cuInterface.getVerificationCustomer(parameter, value)

        call.enqueue(object : Callback<ClientsEntity> {
            override fun onResponse(call: Call<ClientsEntity>?, response: Response<ClientsEntity>?) {

                if (response != null) {
                    if (response.isSuccessful) {

                        Log.i("Error","8")

                        if(saleView != null) saleView!!.hideLoading()
                        if( saleView != null) saleView!!.customerSuccess(response.body()!!)

                    } else {

                        Log.i("Error","9")

                        if(saleView != null) saleView!!.noFoundRuc()
                    }
                }
            }

            override fun onFailure(call: Call<ClientsEntity>?, t: Throwable?) {

                Log.i("Error","7")

                if(saleView != null) saleView!!.hideLoading()
                if( saleView != null) saleView!!.errorCustomer()
            }
        })

        print("URL|SaleFastPresenter-customerValidate:" + call.request().url() + "\n")
    }

    /**
     * Searches customers by name and returns a list. A server error and a network failure both end
     * in errorCustomerByName, so the view cannot tell them apart.
     */
    fun customerValidateByName(token: String, value: String) {

        if(saleView != null) saleView!!.showLoading()

        val cuInterface = ApiClient.getPosAndroidClientsInterface(token)

        val call = cuInterface.getVerificationCustomerByName(value)

        call.enqueue(object : Callback<List<ClientsEntity>> {
            override fun onResponse(call: Call<List<ClientsEntity>>?, response: Response<List<ClientsEntity>>?) {
                if (response != null) {
                    if (response.isSuccessful) {

                        if( saleView != null) saleView!!.hideLoading()
                        if( saleView != null) saleView!!.customerSuccessByName(response.body()!!)

                    } else {
                        if(saleView != null) saleView!!.errorCustomerByName()
                    }
                }
            }

            override fun onFailure(call: Call<List<ClientsEntity>>?, t: Throwable?) {
                if( saleView != null) saleView!!.hideLoading()
                if( saleView != null)saleView!!.errorCustomerByName()
            }
        })
    }

    /**
     * Queries the DNI service without a token, with the lookup parameter fixed to "dni". Loading
     * is hidden before any result is checked, so it is always cleared once a response arrives.
     */
    fun validateDni(value: String) {

        if(saleView != null) saleView!!.showLoading()

        val cuInterface = ApiClient.getPosAndroidDni()

        val call = cuInterface.getVerifyByDni("dni",value)

        call.enqueue(object : Callback<ClientDniResponse> {
            override fun onResponse(call: Call<ClientDniResponse>?, response: Response<ClientDniResponse>?) {

                if( saleView != null) saleView!!.hideLoading()

                Log.i("Error","5")

                if (response != null) {

                    if (response.isSuccessful) {

                        Log.i("Error","6")

                        if( saleView != null) saleView!!.dniSuccess(response.body()!!)

                    } else {
                        if( saleView != null) saleView!!.errorDni()
                    }
                }
            }

            override fun onFailure(call: Call<ClientDniResponse>?, t: Throwable?) {
                Log.i("Error","4")
                if( saleView != null) saleView!!.hideLoading()
                if(saleView != null) saleView!!.errorDni()
            }
        })
    }

    /**
     * Queries the billing service for the RUC and sends the payload's data field to rucSuccess. A
     * server error calls errorVerifyRUCBilling and a network failure calls errorRuc, so the view
     * can tell the two apart.
     */
    fun validateRuc(value: String) {

        if(saleView != null) saleView!!.showLoading()

        val cuInterface = ApiClient.getPosAndroidBilling()

        val call = cuInterface.getVerifyByRuc(value)

        call.enqueue(object : Callback<ClientRucDataResponse> {
            override fun onResponse(call: Call<ClientRucDataResponse>?, response: Response<ClientRucDataResponse>?) {

                if(saleView != null) saleView!!.hideLoading()

                if (response != null) {
                    if (response.isSuccessful) {

                        Log.i("Error","11")

                        // A successful response must carry a body here; its data field, not the
                        // wrapper, is what the view receives.
                        val data = response.body()!!

                        if(saleView != null) saleView!!.rucSuccess(data.data)

                    } else {

                        Log.i("Error","12")

                        if(saleView != null) saleView!!.errorVerifyRUCBilling()
                    }
                }
            }

            override fun onFailure(call: Call<ClientRucDataResponse>?, t: Throwable?) {
                if( saleView != null) saleView!!.hideLoading()
                if(saleView != null) saleView!!.errorRuc()

                Log.i("Error","10")
            }
        })

        print("URL|SaleFastPresenter-validateRuc:" + call.request().url() + "\n")

    }

    /**
     * Creates a customer from raw form data. Any non-2xx response shows the same fixed
     * invalid-document message, whatever the server returned, and loading is hidden after either
     * outcome.
     */
    fun createCustomer(data: ClientsRaw, token: String) {

        if( saleView !=  null) saleView!!.showLoading()

        val cuInterface = ApiClient.getPosAndroidClientsInterface(token)

        val call = cuInterface.createCustomer(data)

        call.enqueue(object : Callback<ClientsEntity> {
            override fun onResponse(call: Call<ClientsEntity>?, response: Response<ClientsEntity>?) {
                if (response != null) {
                    if (response.isSuccessful) {

                        if( saleView != null) saleView!!.customerSuccess(response.body()!!)

                    } else {

                        if( saleView != null) saleView!!.errorCustomerMessage("Número de documento invalido")
                    }
                    if( saleView != null)  saleView!!.hideLoading()
                }
            }

            override fun onFailure(call: Call<ClientsEntity>?, t: Throwable?) {
                Log.i("onFailure", "onFailure")
                t?.printStackTrace()
                if( saleView != null)  saleView!!.hideLoading()
                if( saleView != null)  saleView!!.errorCustomer()
            }
        })
    }

    /**
     * Sends the update to the path of customer.id. A successful response with an empty body hides
     * loading but fires no callback.
     */
    fun updateCustomer(customer: ClientsRaw, token: String) {

        if( saleView != null)  saleView!!.showLoading()

        val cuInterface = ApiClient.getPosAndroidClientsInterface(token)

        val call: Call<ClientsEntity> = cuInterface.updateCustomer(customer.id, customer)

        call.enqueue(object : Callback<ClientsEntity> {
            override fun onResponse(call: Call<ClientsEntity>?, response: Response<ClientsEntity>?) {

                if(saleView != null)  saleView!!.hideLoading()

                if (response != null) {
                    if (response.isSuccessful) {

                        if (response.body() != null) {

                            if(saleView != null)  saleView!!.updateSuccess(response.body()!!)

                        }
                    } else {
                        if(saleView != null)  saleView!!.updateError()
                    }
                }
            }

            override fun onFailure(call: Call<ClientsEntity>?, t: Throwable?) {

                if(saleView != null)  saleView!!.hideLoading()

                if(saleView != null)  saleView!!.updateError()
            }
        })
    }

    /**
     * Looks up an employee by numeric waiter code. Success sends the entity to
     * employeesSuccessful. Otherwise the parsed "message" text, if any, goes to showMessage, and
     * employeesUnsuccessful receives the raw body, or "" when there is none.
     */
    fun getUserForWaiterCode(token: String, code: Int) {

        if(saleView != null) saleView!!.showLoading()

        val user = ApiClient.getPosAndroidSalesInterface(token)

        val call = user.getEmployeeSearchByCode(code)

        call.enqueue(object : Callback<EmployeesEntity> {
            override fun onResponse(call: Call<EmployeesEntity>?, response: Response<EmployeesEntity>?) {

                if(saleView != null) saleView!!.hideLoading()

                if (response?.isSuccessful!!) {

                    if(saleView != null) saleView!!.employeesSuccessful(response?.body()!!)

                } else {

                    // The error body is expected to be JSON with a "message" field. The body can
                    // only be read once, so its text is kept and reused.
                    val message = response?.errorBody()?.string()
                    // A null, non-JSON or incomplete body makes this null, and then showMessage is
                    // skipped.
                    val error = try { JSONObject(message).getString("message") } catch (e: Exception) { null }

                    if(saleView != null && error != null) saleView!!.showMessage(error)
                    if(saleView != null) saleView!!.employeesUnsuccessful(message ?: "")
                }
            }

            // Network failures hide loading, show the failure and report the code as not found.
            override fun onFailure(call: Call<EmployeesEntity>?, t: Throwable?) {
                if(saleView != null) saleView!!.hideLoading()
                t?.printStackTrace()
                // Uses the failure's localized message when it has one, otherwise its toString
                // text.
                if(saleView != null) saleView!!.showMessage(t?.localizedMessage ?: t.toString())
                if(saleView != null) saleView!!.employeesUnsuccessful("")
            }
        })
    }

    //VIEW
    override fun attachedView(view: SaleFastView) {
        // Later callbacks from any request still in flight go to this view.
        this.saleView = view
    }

    override fun detachView() {
        // Requests already enqueued still finish, but their results are dropped because every
        // callback checks for a null view.
        this.saleView = null
    }
}
