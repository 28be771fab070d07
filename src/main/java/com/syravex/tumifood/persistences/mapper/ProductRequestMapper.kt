/*
 * Converts ProductRequestEntity objects into ProductRequest objects, one at a time or as a list.
 * The list form sends each element through the single-entity method, so both forms handle nulls
 * the same way.
 */
package com.syravex.tumifood.persistences.mapper

import com.project.posandroid.data.entity.ProductRequestEntity
import com.syravex.tumifood.persistences.ProductRequest

object ProductRequestMapper {

    /**
     * Transforma una lista de entidades a un formato que la app específica pueda consumir
     */
    fun transformProductRequestListMapper(productEntity: List<ProductRequestEntity>): List<ProductRequest>{
        // The result keeps the input's order and size, and an empty input gives an empty list.
        val mapList = ArrayList<ProductRequest>()

        productEntity.forEach {
            mapList.add(transformProductRequestMapper(it))
        }

        return mapList
    }

    /**
     * Transforma una entidad a un formato que la app específica pueda consumir
     */
    fun transformProductRequestMapper(productRequestEntity: ProductRequestEntity?): ProductRequest {
        val productRequest = ProductRequest()
        // A null entity gives a ProductRequest left with its default field values instead of an
        // error.
        if(productRequestEntity == null) { return productRequest }

        productRequest.id = productRequestEntity.id
        // Each nullable text field falls back to an empty string, so a missing value becomes ""
        // rather than null.
        productRequest.productCode = if(productRequestEntity.productCode != null) {productRequestEntity.productCode} else {""}
        productRequest.urlImage = if(productRequestEntity.urlImage != null) {productRequestEntity.urlImage} else {""}
        // The quantity comes from the entity's stock count.
        productRequest.quantity = productRequestEntity.stock
        productRequest.warehouseId = productRequestEntity.id
        productRequest.warehouseName = if(productRequestEntity.name != null) {productRequestEntity.name} else {""}
        productRequest.warehouseCode = if(productRequestEntity.code != null) {productRequestEntity.code} else {""}

        return productRequest
    }
}
