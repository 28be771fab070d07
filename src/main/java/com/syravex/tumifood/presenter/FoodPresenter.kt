/*
 * Connects a FoodView to the sales REST backend and to a local Realm store of products. Each
 * request method shows loading, enqueues a Retrofit call and, when it answers, hides loading and
 * reports success, an error or a message to the attached view. The product sync runs in two
 * stages: foodSyncByDate fetches changed products and passes a non-empty successful body to
 * updateFoodRealm. updateFoodRealm writes the products in an async Realm transaction and updates a
 * product list kept in preferences. The view is held in one nullable field, so attachedView must
 * be called before results can reach anything.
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

class FoodPresenter : Presenter<FoodView> {
    /**
     * Null until attachedView runs and again after detachView; every call goes through ?. so
     * responses that arrive while no view is attached are dropped without effect.
     */
    private var foodView: FoodView? = null
    private var quotation: TableView? = null

    /**
     * Reports errors here, but success is reported only later, by updateFoodRealm once the Realm
     * write ends. Loading is hidden before that write starts. A successful reply with an empty
     * body hides loading and reports nothing.
     */
    fun foodSyncByDate(token: String, date: String, context: Activity) {
        foodView?.showLoading()
        val foodCall = ApiClient.getPosAndroidSalesInterface(token).getUpdateProductsSync(date)

        foodCall.enqueue(object : Callback<ProductResponse> {
            override fun onResponse(call: Call<ProductResponse>?, response: Response<ProductResponse>?) {
                foodView?.hideLoading()
                if (response != null && response.isSuccessful) {
                    if (response.body() != null) {
                        val result = response.body()
                        // The body was checked for null just above, so the !! cannot fail here.
                        updateFoodRealm(result!!, context)
                    }
                } else {
                    foodView?.foodError()
                }
            }

            override fun onFailure(call: Call<ProductResponse>?, t: Throwable?) {
                foodView?.hideLoading()
                foodView?.foodError()
            }
        })
    }

    /**
     * Sends the command for the given id. A reply that is not successful only hides loading and
     * calls no error method on the view.
     */
    fun updateQuotation(token: String, id: Int, data: CommandEntity) {
        foodView?.showLoading()
        val quotationCall = ApiClient.getPosAndroidSalesInterface(token).updateQuotation(id, data)
        quotationCall?.enqueue(object : Callback<CommandEntity> {
            override fun onFailure(call: Call<CommandEntity>?, t: Throwable?) {
                t?.printStackTrace()
                foodView?.hideLoading()
                foodView?.updateError()
            }
            override fun onResponse(call: Call<CommandEntity>?, response: Response<CommandEntity>?) {
                foodView?.hideLoading()
                if (response != null) {
                    if(response.isSuccessful) {
                        // A successful response with an empty body is reported to the view as an
                        // update error.
                        val body = response.body()
                        if (body != null) foodView?.updateSuccess(body) else foodView?.updateError()
                    }
                }
            }
        })
        // Runs right after enqueue, before any reply, so it logs the body that was sent, not the
        // result; request() only builds the request and does not run it again.
        print("RAW|" + "${javaClass.simpleName}-updateQuotation:" + GsonBuilder().create().toJson(data) + "\n")
        print("URL|" + "${javaClass.simpleName}-updateQuotation:" + quotationCall?.request()?.url() + "\n")
    }
    
    /**
     * Reads the stored list before the transaction starts, changes it inside the background
     * transaction and writes it back only in onSuccess. Each row is first deleted or upserted,
     * then merged into the stored list if it is marked additional. The Realm instance opened here
     * is closed in both the success and the error callback.
     */
    fun updateFoodRealm(data: ProductResponse, context: Context) {
        val realmDB = Realm.getDefaultInstance()
        // Locally stored list of additional products, kept in sync with the received data
        val additional = PreferenceHelper().getFoods(context)
        realmDB.executeTransactionAsync(object :Realm.Transaction {
            override fun execute(realm: Realm) {
                for (row in data) {
                    // A non-null deletedAt removes the row from Realm and from the stored list,
                    // whatever its flagActive value.
                    if (row.deletedAt != null) {
                        val product = realm.where(Product::class.java).equalTo("id", row.id).findFirst()
                        product?.deleteFromRealm()
                        // Deleted rows are also dropped from the stored list.
                        val foodMain = additional.find { it.id == row.id }
                        if (foodMain != null) {
                            additional.remove(foodMain)
                        }
                    } else {
                        // Only rows with flagActive 1 are written; a row that is neither deleted
                        // nor active leaves both Realm and the stored list as they were.
                        if (row.flagActive == 1) {
                            val product: Product = Product.createProduct(row)
                            // A null categoryFeatures gives an empty RealmList, so the product's
                            // features are cleared rather than kept.
                            val rowCategoryFeatures = row.categoryFeatures?.map { Feature.createFeature(it) }
                            val bindingCategoryFeatures = RealmList<Feature>()
                            rowCategoryFeatures?.forEach {
                                bindingCategoryFeatures.add(it)
                            }
                            product.categoryFeatures = bindingCategoryFeatures
                            val priceList = RealmList<Price>()
                            row.priceList
                                    ?.forEach {
                                        val index = it.key
                                        val price = PriceEntity()
                                        // The id joins the map key and the product id; key "2" on
                                        // product 15 gives "2-15", so prices with the same key on
                                        // different products get different ids.
                                        price.id = "${index}-${row.id}"
                                        // A null map value throws here, which fails the whole
                                        // transaction and leads to onError with nothing saved.
                                        price.price = it.value!!.price
                                        price.quantity = it.value!!.quantity
                                        price.wholeSalePrice = it.value!!.wholeSalePrice
                                        priceList.add(Price.createPrice(price))
                                    }
                            product.priceList = priceList
                            // find returns null when the id is absent, and indexOf(null) then
                            // gives -1. Replacing or appending keeps each product id in the stored
                            // list at most once.
                            val index = additional.indexOf(additional.find { it.id == row.id })
                            if (index != -1) {
                                additional[index] = row
                            } else {
                                additional.add(row)
                            }
                            // Inserts the product or replaces the stored one with the same primary
                            // key.
                            realm.copyToRealmOrUpdate(product)
                        }
                    }

                    // Runs for every row after the step above. A deleted row is already gone from
                    // the list, so find returns null and nothing changes. For an active row the
                    // entry was just replaced by row itself. Fields really change only for an
                    // existing entry whose row was neither deleted nor active.
                    if (row.additional == 1) {
                        val foodMain = additional.find { it.id == row.id }
                        val index = additional.indexOf(foodMain)
                        if (foodMain != null) {
                            foodMain.additional = row.additional
                            foodMain.categoryId = row.categoryId
                            foodMain.description = row.description
                            foodMain.name = row.name
                            foodMain.categoryFeatures = row.categoryFeatures
                            foodMain.priceList = row.priceList
                            foodMain.type = row.type
                            foodMain.type_affection = row.type_affection
                            foodMain.stock = row.stock
                            foodMain.deletedAt = row.deletedAt
                            if (index != -1) {
                                additional[index] = foodMain
                            } else {
                                additional.add(foodMain)
                            }
                        }
                    }
                }
            }
        }, object : Realm.Transaction.OnSuccess {
            // Closes Realm, then saves the list that the transaction changed, then gives the view
            // the whole response that was received.
            override fun onSuccess() {
                realmDB.close()
                PreferenceHelper().saveFoods(context, additional)
                foodView?.foodSuccess(data)
            }
        }, object : Realm.Transaction.OnError {
            // The stored list is not saved, so the changes made to it during the failed
            // transaction are lost.
            override fun onError(e: Throwable) {
                realmDB.close()
                foodView?.foodError()
            }
        })
    }

    /**
     * Fetches one product by the id of the given entity. A successful reply with an empty body, or
     * a null reply, throws NullPointerException from the callback instead of reporting an error.
     */
    fun getProductForDetail(data: ProductEntity, token: String) {
        foodView?.showLoading()
        ApiClient.getPosAndroidSalesInterface(token).getProductForDetail(data.id)
                .enqueue(object : Callback<ProductEntity> {
                    override fun onResponse(call: Call<ProductEntity>?, response: Response<ProductEntity>?) {
                        foodView?.hideLoading()
                        if (response != null) {
                            if (response.isSuccessful) {
                                foodView?.foodSuccess(response.body() ?: throw NullPointerException())
                            } else {
                                foodView?.foodError()
                            }
                        } else {
                            throw NullPointerException()
                        }
                    }

                    override fun onFailure(call: Call<ProductEntity>, t: Throwable) {
                        foodView?.hideLoading()
                        foodView?.foodError()
                    }
                })
    }

    /**
     * On success the view gets the entity that was sent, not the server's body. Failures go to
     * foodError, not to updateError.
     */
    fun updateProductDetail(data: ProductEntity, token: String) {
        foodView?.showLoading()
        ApiClient.getPosAndroidSalesInterface(token).updateProductEntity(data.id, data).enqueue(object : Callback<ProductEntity> {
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
     * Loads the tables of one warehouse. An empty successful body throws, as in
     * getProductForDetail.
     */
    fun getListTablet(token: String, warehouseId: Int) {
        foodView?.showLoading()
        val quotationCall = ApiClient.getPosAndroidSalesInterface(token).getTablet(warehouseId)
        quotationCall.enqueue(object : Callback<TableResponse> {
            override fun onFailure(call: Call<TableResponse>?, t: Throwable?) {
                foodView?.hideLoading()
                foodView?.listTabletError()
            }

            override fun onResponse(call: Call<TableResponse>?, response: Response<TableResponse>?) {
                foodView?.hideLoading()
                if (response != null) {
                    if (response.isSuccessful) {
                        foodView?.listTabletSuccess(response.body() ?: throw NullPointerException())
                    } else {
                        foodView?.listTabletError()
                    }
                }
            }
        })
        print("URL|" + "${javaClass.simpleName}-getListTablet:" + quotationCall.request().url() + "\n")
    }

    /**
     * Changes a table's state. A reply that is not successful only hides loading and reports
     * nothing to the view.
     */
    fun updateStateTablet(token: String, id: Int, raw: UpdateStateTableRaw) {
        foodView?.showLoading()
        val updateCall = ApiClient.getPosAndroidSalesInterface(token).updateStateTable(id, raw)
        updateCall.enqueue(object : Callback<TableStateUpdateResponse> {
            override fun onFailure(call: Call<TableStateUpdateResponse>?, t: Throwable?) {
                foodView?.hideLoading()
                foodView?.updateTabletError()
            }

            override fun onResponse(
                    call: Call<TableStateUpdateResponse>?,
                    response: Response<TableStateUpdateResponse>?
            ) {
                foodView?.hideLoading()
                if (response != null) {
                    if (response.isSuccessful) {
                        foodView?.updateTabletSuccess(response.body() ?: throw NullPointerException())
                    }
                }
            }
        })
        print("RAW|" + "${javaClass.simpleName}-updateStateTablet:" + GsonBuilder().create().toJson(raw) + "\n")
        print("URL|" + "${javaClass.simpleName}-updateStateTablet:" + updateCall.request().url() + "\n")
    }

    /**
     * Looks up an employee by numeric code; every failure reaches the view as text through
     * showMessage rather than through an error callback.
     */
    fun getUserForWaiterCode(token: String, code: Int) {
        foodView?.showLoading()
        val employeeCall = ApiClient.getPosAndroidSalesInterface(token).getEmployeeSearchByCode(code)
        employeeCall.enqueue(object: Callback<EmployeesEntity> {
            // Network failure hides loading and shows the failure message.
            override fun onFailure(call: Call<EmployeesEntity>?, t: Throwable?) {
                foodView?.hideLoading()
                t?.printStackTrace()
                // If t is null, t.toString() gives the text "null".
                foodView?.showMessage(t?.localizedMessage ?: t.toString())
            }

            override fun onResponse(call: Call<EmployeesEntity>?, response: Response<EmployeesEntity>?) {
                foodView?.hideLoading()
                // The when covers all three values of the nullable Boolean, so a null reply ends
                // in the NullPointerException branch.
                when (response?.isSuccessful) {
                    true -> {
                        foodView?.employeeSuccessful(response?.body() ?: throw NullPointerException())
                    }
                    false -> {
                        // A non-successful response is expected to have a JSON error body with a
                        // "message" field; otherwise the reply's status text is shown.
                        val message = try {
                            // errorBody().string() reads the error stream once. A missing body,
                            // invalid JSON or a missing "message" key all throw and fall through
                            // to the catch.
                            val jsonObjectError = JSONObject(response?.errorBody()?.string())
                            jsonObjectError.getString("message")
                        } catch (e: Exception) {
                            // message() is the HTTP reason phrase, for example "Not Found" for a
                            // 404.
                            response?.message() ?: ""
                        }
                        foodView?.showMessage(message)
                    }
                    null -> throw NullPointerException()
                }
            }

        })
    }

    /**
     * Replaces any view that was attached before.
     */
    override fun attachedView(view: FoodView) {
        foodView = view
    }

    /**
     * Requests already in flight still finish, but with the field null their callbacks no longer
     * reach any view.
     */
    override fun detachView() {
        foodView = null
    }
}
