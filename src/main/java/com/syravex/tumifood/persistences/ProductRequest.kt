/*
 * Serializable holder for a requested product quantity tied to a warehouse. Unlike its neighbours,
 * it is not a Realm object.
 */
package com.syravex.tumifood.persistences

import java.io.Serializable

class ProductRequest : Serializable {

    var id: Int = 0
    var productCode: String? = null
    var productName: String? = null
    var warehouseCode: String? = null
    var quantity: Float = 0.toFloat()
    var quantityRequest: Float = 0.toFloat()
    var warehouseName: String? = null
    var urlImage: String? = null
    var warehouseId: Int = 0

}
