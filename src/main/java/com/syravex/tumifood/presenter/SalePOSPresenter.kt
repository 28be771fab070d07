/*
 * Sends point-of-sale requests through ApiClient's sales interface with the given token and
 * reports each outcome to an attached FoodView. Each request method shows a loading indicator,
 * enqueues an asynchronous Retrofit call, and hides the indicator in the callback before reporting
 * a result. Product sync is the longest path: foodSyncByDate hands a successful body to
 * updateFoodRealm, which merges it into Realm and into the food list cached by PreferenceHelper in
 * one asynchronous transaction. The view is held from attachedView until detachView, and every
 * view call goes through a nullable reference.
 */
package com.syravex.tumifood.presenter

import android.app.Activity
import android.content.Context

import com.google.gson.GsonBuilder
import com.project.posandroid.data.entity.CommandEntity
import com.project.posandroid.data.entity.EmployeesEntity
import com.project.posandroid.data.entity.PriceEntity
import com.project.posandroid.data.entity.ProductEntity
import com.project.posandroid.data.rest.entity.ApiClient
import com.project.posandroid.data.rest.entity.raw.UpdateStateTableRaw
import com.project.posandroid.data.rest.entity.response.ProductResponse
import com.project.posandroid.data.rest.entity.response.TableResponse
import com.project.posandroid.data.rest.entity.response.TableStateUpdateResponse
import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.persistences.Feature
import com.syravex.tumifood.persistences.Price
import com.syravex.tumifood.persistences.Product
import com.syravex.tumifood.view.FoodView
import com.syravex.tumifood.view.TableView

import io.realm.Realm
import io.realm.RealmList

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SalePOSPresenter : Presenter<FoodView> {

    /**
     * Set by attachedView and cleared by detachView; because each use is a safe call, a network
     * callback that arrives after detaching reaches no view.
     */
    private var foodView: FoodView?=null
    private var quotation: TableView?=null

    /**
     * date is passed unchanged to the sync endpoint; the Activity is kept for updateFoodRealm,
     * which needs it to read and save the cached food list.
     */
    fun foodSyncByDate(token: String, date: String, context: Activity) {
        foodView?.showLoading()
        val foodCall = ApiClient.getPosAndroidSalesInterface(token).getUpdateProductsSync(date)
        foodCall.enqueue(object : Callback<ProductResponse> {
            override fun onResponse(call: Call<ProductResponse>?, response: Response<ProductResponse>?) {
                foodView?.hideLoading()
                if (response!=null){
                    if (response.isSuccessful){
                        response.body()?.run {
                            // The body is written through updateFoodRealm, which reports the
                            // result to the view itself. A non-successful response reports
                            // foodError.
                            updateFoodRealm(this, context)
                        }
                    } else {
                        foodView?.foodError()
                    }
                }
            }

            override fun onFailure(call: Call<ProductResponse>?, t: Throwable?) {
                foodView?.hideLoading()
                foodView?.foodError()
            }
        })
    }

    /**
     * Sends data as the new content of quotation id; a successful reply body is passed to
     * updateSuccess, and a network failure is logged before updateError.
     */
    fun updateQuotation(token: String, id:Int, data: CommandEntity) {
        foodView?.showLoading()
        val call = ApiClient.getPosAndroidSalesInterface(token).updateQuotation(id, data)

        call?.enqueue(object : Callback<CommandEntity> {
            override fun onFailure(call: Call<CommandEntity>?, t: Throwable?) {
                t?.printStackTrace()
                foodView?.hideLoading()
                foodView?.updateError()
            }

            override fun onResponse(call: Call<CommandEntity>?, response: Response<CommandEntity>?) {
                foodView?.hideLoading()
                if (response!=null){
                    if (response.isSuccessful){
                        foodView?.updateSuccess(response.body()!!)
                    }
                }
            }
        })
        // These prints run right after enqueue, before any reply, and write the request body as
        // JSON and the request URL to standard output.
        print("RAW|FoodPresenter-updateQuotation:" + GsonBuilder().create().toJson(data) + "\n")
        print("URL|FoodPresenter-updateQuotation:" + call?.request()?.url() + "\n")
    }

    fun updateFoodRealm(data: ProductResponse, context: Context) {
        // This instance belongs to the calling thread and stays open until the success or error
        // callback closes it; the transaction body gets its own Realm parameter on a background
        // thread.
        val realm = Realm.getDefaultInstance()
        // The cached list is read once before the transaction, edited inside it, and written back
        // only in onSuccess, so a failed transaction leaves the saved cache as it was.
        val products = PreferenceHelper().getFoods(context)
        realm.executeTransactionAsync(object : Realm.Transaction {
            override fun execute(realm: Realm) {
                data.forEach {
                    // A non-null deletedAt means the product was removed: its Realm row is
                    // deleted and it is dropped from the cached list.
                    if (it.deletedAt != null) {
                        realm.where(Product::class.java)?.equalTo("id", it.id)?.findFirst()
                            ?.deleteFromRealm()

                        val productRemove = products.find { product ->
                            product.id == it.id
                        }
                        if (productRemove != null) {
                            products.remove(productRemove)
                        }
                    } else {
                        // An item that is neither deleted nor flagged active (flagActive other
                        // than 1) is not written to Realm or changed in the cache by this branch.
                        if (it.flagActive == 1) {
                            val product: Product =
                                Product.createProduct(it)

                            // Features are rebuilt from the incoming item, so null
                            // categoryFeatures gives the stored product an empty list, not its
                            // previous one.
                            val features: RealmList<Feature> = RealmList()
                            val categoryList =
                                it.categoryFeatures?.map { Feature.createFeature(it) }
                            if (categoryList != null) {
                                categoryList.forEach { features.add(it) }
                            }
                            product.categoryFeatures = features

                            val priceRealmList = RealmList<Price>()
                            val list = it.priceList
                            if (list != null) {
                                for (priceEntry in list) {
                                    val key = priceEntry.key
                                    val value = priceEntry.value
                                    val priceEntity = PriceEntity().apply {
                                        // Price ids join the map key and the product id, so key 1
                                        // on product 42 gives "1-42", keeping price rows distinct
                                        // between products.
                                        id = "$key-${it.id}"
                                        price = value.price
                                        quantity = value.quantity
                                        wholeSalePrice = value.wholeSalePrice
                                    }
                                    priceRealmList.add(Price.createPrice(priceEntity))
                                }
                            }

                            product.priceList = priceRealmList

                            val productSave = products.find { product ->
                                product.id == it.id
                            }

                            // find returns null when the id is absent, and indexOf(null) then
                            // gives -1 as long as the list holds no null, so the product is
                            // appended; otherwise the cached entry is replaced by the incoming
                            // one.
                            val position = products.indexOf(productSave)
                            if (position != -1) {
                                products[position] = it
                            } else {
                                products.add(it)
                            }
                            // Replaces any existing row with the same primary key, together with
                            // its feature and price lists.
                            realm.copyToRealmOrUpdate(product)
                        }
                    }

                    // additional product
                    if (it.additional == 1) {
                        // This runs after the branch above, even for deleted items; a product
                        // already removed from the cache is not found, so nothing happens. For a
                        // cached product the listed fields are copied from the incoming item onto
                        // the cached entry, which is then stored back at its position.
                        val productUpdate = products.find { product ->
                            product.id == it.id
                        }
                        val position = products.indexOf(productUpdate)
                        productUpdate?.apply {
                            additional = it.additional
                            categoryId = it.categoryId
                            description = it.description
                            name = it.name
                            categoryFeatures = it.categoryFeatures
                            priceList = it.priceList
                            type = it.type
                            stock = it.stock
                            deletedAt = it.deletedAt
                            if (position != -1) {
                                products[position] = this
                            }else{
                                products.add(this)
                            }
                        }

                    }

                }
            }
        }, object : Realm.Transaction.OnSuccess {
            override fun onSuccess() {
                // Runs on the thread that started the transaction: the edited list is saved, the
                // outer Realm closed, and the whole response passed to the view.
                PreferenceHelper().saveFoods(context, products)
                realm.close()
                foodView?.foodSuccess(data)
            }
        }, object : Realm.Transaction.OnError {
            override fun onError(error: Throwable) {
                // On error the cache is not saved, so the in-memory edits to products are dropped
                // along with it.
                realm.close()
                foodView?.foodError()
            }
        })
    }

    /**
     * Fetches one product by data.id; a null response would throw at the !! check, and a
     * successful body goes to foodSuccess.
     */
    fun getProductForDetail(data: ProductEntity, token: String) {
        foodView?.showLoading()
        val call = ApiClient.getPosAndroidSalesInterface(token).getProductForDetail(data.id)
        call.enqueue(object : Callback<ProductEntity>{
            override fun onResponse(call: Call<ProductEntity>?, response: Response<ProductEntity>?) {
                foodView?.hideLoading()
                if (response!!.isSuccessful) {
                    foodView?.foodSuccess(response.body()!!)
                } else {
                    foodView?.foodError()
                }
            }

            override fun onFailure(call: Call<ProductEntity>, t: Throwable) {
                foodView?.hideLoading()
                foodView?.foodError()
            }
        })

    }

    /**
     * On success the view receives the entity that was sent, not the reply body, so it shows the
     * data as edited locally.
     */
    fun updateProductDetail(data: ProductEntity, token: String) {
        foodView?.showLoading()
        val call = ApiClient.getPosAndroidSalesInterface(token).updateProductEntity(data.id, data)
        call.enqueue(object : Callback<ProductEntity> {
            override fun onResponse(call: Call<ProductEntity>, response: Response<ProductEntity>) {
                foodView?.hideLoading()
                if (response.isSuccessful) {
                    foodView?.updateSuccess(data)
                } else {
                    foodView?.foodError()
                }
            }

            override fun onFailure(call: Call<ProductEntity>, t: Throwable) {
                foodView?.hideLoading()
                foodView?.foodError()
            }
        })

    }

    /**
     * warehouseId selects which tables the server returns; the list body goes to listTabletSuccess
     * and a network failure to listTabletError.
     */
    fun getListTablet(token: String, warehouseId: Int) {
        foodView?.showLoading()
        val call = ApiClient.getPosAndroidSalesInterface(token).getTablet(warehouseId)
        call.enqueue(object : Callback<TableResponse>{
            override fun onResponse(call: Call<TableResponse>?, response: Response<TableResponse>?) {
                foodView?.hideLoading()
                if (response!=null){
                    if (response.isSuccessful){
                        foodView?.listTabletSuccess(response.body()!!)
                    }
                }
            }

            override fun onFailure(call: Call<TableResponse>?, t: Throwable?) {
                foodView?.hideLoading()
                foodView?.listTabletError()
            }
        })
        // Logged right after enqueue, before the reply, like the other request prints.
        print("URL|FoodPresenter-getListTablet:" + call.request().url() + "\n")
    }

    /**
     * Sends raw as the new state of table id; the server's reply body, not raw, is handed to
     * updateTabletSuccess.
     */
    fun updateStateTablet(token: String, id: Int, raw: UpdateStateTableRaw){
        foodView?.showLoading()
        val call = ApiClient.getPosAndroidSalesInterface(token).updateStateTable(id, raw)
        call.enqueue(object : Callback<TableStateUpdateResponse>{
            override fun onResponse(
                call: Call<TableStateUpdateResponse>?,
                response: Response<TableStateUpdateResponse>?
            ) {
                foodView?.hideLoading()
                if (response!=null){
                    if (response.isSuccessful){
                        foodView?.updateTabletSuccess(response.body()!!)
                    }
                }
            }

            override fun onFailure(call: Call<TableStateUpdateResponse>?, t: Throwable?) {
                foodView?.hideLoading()
                foodView?.updateTabletError()
            }
        })
        print("RAW|FoodPresenter-updateStateTablet:" + GsonBuilder().create().toJson(raw) + "\n")
        print("URL|FoodPresenter-updateStateTablet:" + call.request().url() + "\n")
    }

    /**
     * Looks up an employee by numeric waiter code; a match goes to employeeSuccessful, and every
     * failure reaches the view as a text message.
     */
    fun getUserForWaiterCode(token: String, code: Int){
        foodView?.showLoading()
        val call = ApiClient.getPosAndroidSalesInterface(token).getEmployeeSearchByCode(code)
        call.enqueue(object : Callback<EmployeesEntity>{
            // A network failure hides the spinner and shows the error message to the view.
            override fun onFailure(call: Call<EmployeesEntity>?, t: Throwable?) {
                foodView?.hideLoading()
                t?.printStackTrace()
                // When the throwable has no message, its toString is shown; if t is null, Kotlin's
                // nullable toString yields the text "null".
                foodView?.showMessage(t?.message ?: t.toString())
            }

            override fun onResponse(
                call: Call<EmployeesEntity>?,
                response: Response<EmployeesEntity>?
            ) {
                foodView?.hideLoading()
                // A null response would throw here. When the call is not successful, the error
                // body is read as JSON with a "message" field. Otherwise the HTTP status message
                // is shown.
                if (response?.isSuccessful!!){
                    foodView?.employeeSuccessful(response.body()!!)
                } else {
                    // The error body can be read only once, so it is consumed here; a missing
                    // body, non-JSON text or an absent message field makes the JSONObject step
                    // throw and fall through to the catch.
                    val rawData = response.errorBody()?.string()
                    val mensaje = try {
                        JSONObject(rawData).getString("message")
                    } catch (e: Exception) {
                        response.message()
                    }
                    foodView?.showMessage(mensaje)
                }
            }
        })
    }

    /**
     * Must be called before requests so their results reach the view.
     */
    override fun attachedView(view: FoodView) {
        this.foodView = view
    }

    /**
     * After this, pending callbacks still hide nothing and report nothing.
     */
    override fun detachView() {
        this.foodView = null
    }
}
