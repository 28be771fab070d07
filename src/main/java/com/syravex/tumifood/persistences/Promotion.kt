/*
 * Defines a Realm-stored promotion and a factory that builds an unmanaged copy from a
 * PromotionEntity. The factory turns each involved product into a Feature that carries only its id
 * and name.
 */
package com.syravex.tumifood.persistences

import com.project.posandroid.data.entity.PromotionEntity
import io.realm.RealmList
import io.realm.RealmObject

open class Promotion : RealmObject() {

    var name: String? = null
    var description: String? = null
    var conditionValue: Int = 0
    /**
     * Starts as an empty list rather than null, so createPromotion can add items to it directly.
     */
    var productsInvolved: RealmList<Feature> = RealmList()

    companion object {
        fun createPromotion(promotion: PromotionEntity): Promotion {
            val response = Promotion()
            response.name = promotion.name
            response.description = promotion.description
            response.conditionValue = promotion.conditionValue

            promotion.productsInvolved.forEach {
                val product = Feature()
                product.id = it.id
                product.name = it.name
                response.productsInvolved.add(product)
            }
            return response
        }
    }
}
