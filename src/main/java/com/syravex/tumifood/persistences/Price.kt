/*
 * Realm-persisted price row keyed by a string id, holding price, quantity and wholesale price as
 * Floats copied from a PriceEntity.
 */
package com.syravex.tumifood.persistences

import com.project.posandroid.data.entity.PriceEntity
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Price : RealmObject{

    @PrimaryKey
    var id : String? = null

    /**
     * Amounts default to 0f, not null.
     */
    var price : Float = 0f

    var quantity : Float = 0f

    var wholeSalePrice : Float = 0f

    constructor()

    companion object{
        fun createPrice(priceE : PriceEntity): Price
        = Price().apply {
            this.id = priceE.id
            this.price = priceE.price
            this.quantity = priceE.quantity
            this.wholeSalePrice = priceE.wholeSalePrice
        }
    }
}
