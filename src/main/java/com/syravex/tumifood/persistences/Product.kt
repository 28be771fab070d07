/*
 * Defines the Realm-stored product record and a factory that builds an unmanaged Product from a
 * ProductEntity, one field at a time. The factory copies only the scalar and string fields. The
 * promotions, features, categoryFeatures, priceList, productCommentary and productCombo relations
 * stay null. Code that needs those relations must fill them in after calling createProduct.
 */
package com.syravex.tumifood.persistences

import com.project.posandroid.data.entity.ProductEntity
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Product : RealmObject() {
    /**
     * Realm keeps at most one stored Product for each id value.
     */
    @PrimaryKey
    var id: Int = 0

    var brandId: Int = 0
    var categoryId: Int = 0

    var name: String? = null
    var description: String? = null
    var code: String? = null
    var urlImage: String? = null
    var categoryName: String? = null
    var brandName: String? = null
    var unitName: String? = null

    var model: String? = null
    var deletedAt: String? = null
    var autoBarcode: String? = null

    /**
     * Stored as a String, unlike the other Int identifiers such as brandId and categoryId.
     */
    var unitId: String? = null

    var price: Float = 0f
    var stock: Float = 0f
    var quantity: Float = 0f
    var discount: Float = 0f

    var flagActive: Int = 0
    var additional: Int = 0
    var type: Int = 0
    var typeAffection: Int = 0
    var flagUniversalPromo: Int = 0

    var areaId: Int = 0

    /**
     * These relations default to null rather than empty lists, so readers must check for null
     * before iterating.
     */
    var promotions: Promotion? = null
    var features: RealmList<Feature>? = null
    var categoryFeatures: RealmList<Feature>? = null
    var priceList: RealmList<Price>? = null
    var productCommentary: RealmList<Commentary>? = null
    var productCombo: RealmList<Combo>? = null

    companion object {

        fun createProduct(product: ProductEntity): Product {
            val response = Product()
            response.id = product.id
            response.name = product.name
            response.price = product.price
            response.stock = product.stock
            response.code = product.code
            response.unitId = product.unitId
            response.description = product.description
            response.urlImage = product.urlImage
            response.unitName = product.unitName
            response.flagActive = product.flagActive

            response.categoryId = product.categoryId

            response.quantity = product.quantity
            response.discount = product.discount
            response.brandId = product.brandId
            response.deletedAt = product.deletedAt

            response.autoBarcode = product.autoBarcode
            response.brandName = product.brandName
            response.model = product.model
            response.type = product.type
            response.additional = product.additional
            response.categoryName = product.categoryName
            // The source field is named type_affection, so this mapping is written by hand.
            response.typeAffection = product.type_affection
            response.flagUniversalPromo = product.flagUniversalPromo
            // On the entity this field is nullable. When it is null, areaId keeps its default of
            // 0, so 0 also means no area.
            product.areaId?.let {
                response.areaId = it
            }

            return response
        }
    }
}
