/*
 * Drives a sales point-of-sale screen by sending asynchronous Retrofit requests and reporting
 * loading, results and error messages to the attached view. There are three requests: products
 * matching a text, categories, and products changed since a date. Results of the changed-products
 * request go through updateFoodRealm. It applies each product to the default Realm in an async
 * transaction and mirrors it in the product list kept by PreferenceHelper, saving that list only
 * after the transaction commits. attachedView must run before any request method, and the view
 * must still be attached when most callbacks run, because they dereference it with !!.
 */
package com.syravex.tumifood.presenter

import android.app.Activity
import android.content.Context
import com.project.posandroid.data.entity.PriceEntity
import com.project.posandroid.data.rest.entity.ApiClient
import com.project.posandroid.data.rest.entity.response.ProductResponse
import com.project.posandroid.data.storage.PreferenceHelper
import com.syravex.tumifood.persistences.Feature
import com.syravex.tumifood.persistences.Price
import com.syravex.tumifood.persistences.Product
import com.syravex.tumifood.view.SalesPOSView
import io.realm.Realm
import io.realm.RealmList
import java.sql.DriverManager
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SalesPOSPresenter : Presenter<SalesPOSView> {

    /**
     * Set by attachedView and cleared by detachView; null means no screen is listening.
     */
    private var salesPOSView: SalesPOSView? = null

    companion object {
        private const val MESSAGE_ERROR = "Conexión a internet débil o inexistente. Inténtelo de nuevo."
    }

    private var loadInit: Int = 0;

    override fun attachedView(view: SalesPOSView) {
        salesPOSView = view
    }

    override fun detachView() {
        salesPOSView = null
    }

    /**
     * On success the raw body goes to the view. On an error status the error body is parsed as
     * JSON, its "message" field is shown, and the whole error text is passed on. A network failure
     * only hides loading and prints the trace, so the view gets no error callback.
     */
    fun getListProductSalePOS(token:String,text:String){
        salesPOSView!!.showLoading()
        val upload  = ApiClient.getPosAndroidSalesInterface(token).getListProductSalesPOS(text)
        upload.enqueue(object : Callback<Any> {
            override fun onFailure(call: Call<Any>, t: Throwable) {
                salesPOSView!!.hideLoading()
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<Any>, response:  Response<Any>
            ) {
                salesPOSView!!.hideLoading()
                if (response.isSuccessful) {
                    salesPOSView!!.listProductSalesPOSSuccess(response.body()!!)
                } else {
                    // An error body that is not JSON, or lacks a "message" key, makes JSONObject
                    // throw JSONException, so the generic message below is shown instead.
                    try {
                        val errorText = response.errorBody()!!.string()
                        val jitem = JSONObject(errorText)
                        val message = jitem.getString("message")
                        salesPOSView!!.showMessage(message)
                        salesPOSView!!.listProductSalesPOSError(errorText)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        salesPOSView!!.showMessage("Hubo un problema en consumir el servicio.")
                    }
                }
            }
        })
        // Runs right after enqueue, so it logs the request URL without waiting for the response.
        DriverManager.println("URL|"+upload.request().url())
    }

    /**
     * Same flow as getListProductSalePOS, but the try covers the success branch too and catches
     * any Exception, so a null success body also ends in the generic message.
     */
    fun getListCategorySalePOS(token:String){

        salesPOSView!!.showLoading()
        val client  = ApiClient.getPosAndroidSalesInterface(token)
        val upload = client.getListCategorySalesPOS()
        upload.enqueue(object : Callback<Any> {

            override fun onFailure(call: Call<Any>, t: Throwable) {
            salesPOSView!!.hideLoading()
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<Any>,
                response:  Response<Any>
            ) {
                salesPOSView!!.hideLoading()
                try {
                    if (response.isSuccessful) {
                        salesPOSView!!.listCategorySalesPOSSuccess(response.body()!!)

                    } else {
                        val errorText = response.errorBody()!!.string()
                        val jitem = JSONObject(errorText)
                        val message = jitem.getString("message")
                        salesPOSView!!.showMessage(message)
                        salesPOSView!!.listCategorySalesPOSError(errorText)
                    }
                } catch (e: Exception) {
                    salesPOSView!!.showMessage("Hubo un problema en consumir el servicio.")
                }
            }
        })
        println("URL|"+upload.request().url())
    }




    /**
     * A successful body is handed to updateFoodRealm, which tells the view the outcome only after
     * its transaction finishes, so hideLoading here comes first. The failure path uses safe calls
     * and is skipped if the view was detached.
     */
    fun getLisProductWarehouseUpdated(token: String, date: String, context:Activity) {
        salesPOSView!!.showLoading()
        val manufacturer: Call<ProductResponse> =
            ApiClient.getPosAndroidSalesInterface(token).getUpdateProductsSync(date)
        manufacturer.enqueue(object : Callback<ProductResponse?> {
            override fun onResponse(
                call: Call<ProductResponse?>?,
                response: Response<ProductResponse?>?
            ) {
                salesPOSView!!.hideLoading()
                // A response without a body leaves loading hidden but sends neither success nor
                // error to the view; an unsuccessful status reports the error.
                if (response != null) {
                    if (response.isSuccessful) {
                        val foods = response.body()
                        if (foods != null) {
                            updateFoodRealm(foods, context)
                        }
                    } else {
                        salesPOSView?.listWarehouseUpdatedPOSError("")
                    }
                }
            }

            override fun onFailure(call: Call<ProductResponse?>?, t: Throwable?) {
                salesPOSView?.hideLoading()
                salesPOSView?.listWarehouseUpdatedPOSError("")
            }
        })
    }

    fun updateFoodRealm(data: ProductResponse, context: Context) {
        val realm = Realm.getDefaultInstance()
        val preferenceHelper = PreferenceHelper()
        val listSerializable = preferenceHelper.getFoods(context)

        // The transaction block runs on a background thread. The success and error callbacks run
        // afterwards and each closes realm, so realm stays open until one of them fires.
        realm.executeTransactionAsync(Realm.Transaction { transactionRealm ->
            for (f in data) {
                // A deleted product is removed from Realm by id, but it leaves the stored list
                // only when additional is 1.
                if (f.deletedAt != null) {
                    transactionRealm.where(Product::class.java).equalTo("id", f.id)
                        .findFirst()?.deleteFromRealm()
                    if (f.additional == 1) {
                        val productEntity = listSerializable.find { it.id == f.id }
                        if (productEntity != null) {
                            listSerializable.remove(productEntity)
                        }
                    }
                } else if (f.flagActive == 1) {
                    val product = Product.createProduct(f)
                    val features = RealmList<Feature>()
                    f.categoryFeatures?.map { Feature.createFeature(it) }?.forEach { features.add(it) }
                    product.categoryFeatures = features
                    val prices = RealmList<Price>()
                    if (f.priceList != null) {
                        for ((k, v) in f.priceList) {
                            // Price ids are "<priceKey>-<productId>"
                            val price = PriceEntity()
                            // For example, price key "2" on product 15 gives id "2-15".
                            price.id = k + "-" + f.id
                            price.price = v.price
                            price.quantity = v.quantity
                            price.wholeSalePrice = v.wholeSalePrice
                            prices.add(Price.createPrice(price))
                        }
                    }
                    product.priceList = prices
                    // Replaces the stored entry with the same id, or appends f when find returns
                    // null and indexOf gives -1.
                    val productEntity = listSerializable.find { it.id == f.id }
                    val indexProduct = listSerializable.indexOf(productEntity)
                    if (indexProduct != -1) {
                        listSerializable[indexProduct] = f
                    } else {
                        listSerializable.add(f)
                    }
                    // copyToRealmOrUpdate overwrites a row with the same primary key, so resending
                    // a product replaces it instead of duplicating it.
                    transactionRealm.copyToRealmOrUpdate(product)
                }
                // Only additional products get the field-by-field refresh below. A deleted one was
                // already removed above, so find returns null and nothing is changed.
                if (f.additional != 1) {
                    continue
                }
                val productEntity = listSerializable.find { it.id == f.id }
                val indexProduct = listSerializable.indexOf(productEntity)
                if (productEntity != null) {
                    productEntity.additional = f.additional
                    productEntity.categoryId = f.categoryId
                    productEntity.description = f.description
                    productEntity.name = f.name
                    productEntity.categoryFeatures = f.categoryFeatures
                    productEntity.priceList = f.priceList
                    productEntity.type = f.type
                    productEntity.stock = f.stock
                    productEntity.deletedAt = f.deletedAt
                    if (indexProduct != -1) {
                        listSerializable[indexProduct] = productEntity
                    } else {
                        listSerializable.add(productEntity)
                    }
                }
            }
        }, {
            // The list is saved only when the transaction succeeds. After a failure, the stored
            // list and Realm both keep their earlier contents.
            preferenceHelper.saveFoods(context, listSerializable)
            salesPOSView?.listProductWarehouseUpdatedSuccess(data)
            realm.close()
        }, {
            // Reported with an empty string, the same as the network failure path.
            salesPOSView?.listWarehouseUpdatedPOSError("")
            realm.close()
        })
    }


}
