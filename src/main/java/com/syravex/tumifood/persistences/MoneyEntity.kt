/*
 * Holds a money record read from or written to JSON by Gson, each property bound to a snake_case
 * key through @SerializedName and @Expose. Most properties are public, while dateEnd, dateStart,
 * symbolCode and currency are private and reached through explicit getter and setter pairs.
 * Implementing Serializable lets instances go through Java serialization.
 */
package com.syravex.tumifood.persistences

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MoneyEntity : Serializable {
    @SerializedName("com_companies_id")
    @Expose
    var comCompaniesId: Int?=null

    @SerializedName("com_customers_id")
    @Expose
    var comCustomersId: String?=null

    @SerializedName("com_employee_id")
    @Expose
    var comEmployeeId: String?=null

    @SerializedName("created_at")
    @Expose
    var createdAt: String?=null

    /**
     * Private like dateStart, symbolCode and currency; Gson still fills it by reflection, because
     * the annotations sit on the field.
     */
    @SerializedName("date_end")
    @Expose
    private var dateEnd: String?=null

    @SerializedName("date_start")
    @Expose
    private var dateStart: String?=null

    @SerializedName("deleted_at")
    @Expose
    var deletedAt: String?=null

    @SerializedName("description")
    @Expose
    var description: String?=null

    /**
     * flagActive and flagDefault are integer flags as sent in JSON, not Booleans.
     */
    @SerializedName("flag_active")
    @Expose
    var flagActive: Int?=null

    @SerializedName("flag_default")
    @Expose
    var flagDefault: Int?=null

    @SerializedName("id")
    @Expose
    var id: Int?=null

    @SerializedName("name")
    @Expose
    var name: String?=null

    @SerializedName("symbol_code")
    @Expose
    private var symbolCode: String?=null

    @SerializedName("updated_at")
    @Expose
    var updatedAt: String?=null

    @SerializedName("war_warehouses_id")
    @Expose
    var warWarehousesId: String?=null

    @SerializedName("currency")
    @Expose
    private var currency: String?=null

    /**
     * Kotlin generates no public accessors for a private property, so these functions give callers
     * access.
     */
    fun getSymbolCode(): String? {
        return symbolCode
    }

    fun setSymbolCode(symbolCode: String?) {
        this.symbolCode = symbolCode
    }

    fun getDateEnd(): String? {
        return dateEnd
    }

    fun setDateEnd(dateEnd: String?) {
        this.dateEnd = dateEnd
    }

    fun getDateStart(): String? {
        return dateStart
    }

    fun setDateStart(dateStart: String?) {
        this.dateStart = dateStart
    }

    fun getCurrency(): String? {
        return currency
    }

    fun setCurrency(currency: String?) {
        this.currency = currency
    }

}
