/*
 * Declares message and loading callbacks, selection callbacks typed to CategoryProductEntity and
 * ProductEntity, and quantity, discount and delete-by-position actions. It also declares list
 * result callbacks whose success and error both carry a non-null Any.
 */
package com.syravex.tumifood.view

import com.project.posandroid.data.entity.CategoryProductEntity
import com.project.posandroid.data.entity.ProductEntity

interface SalesPOSView {
    fun showMessage(message: String)
    fun showLoading()
    fun hideLoading()
    fun selectCategory( categoryProduct: CategoryProductEntity)
    fun selectProduct(itemProduct: ProductEntity)
    fun selectProductSearch(itemProduct: ProductEntity)
    fun changeQuantity()
    fun discountProduct()
    fun deleteProduct(position: Int)
    fun listProductSalesPOSSuccess(obj: Any)
    fun listProductSalesPOSError(obj: Any)
    fun listCategorySalesPOSSuccess(obj: Any)
    fun listCategorySalesPOSError(obj: Any)
    fun listProductWarehouseUpdatedSuccess(obj: Any)
    fun listWarehouseUpdatedPOSError(obj: Any)
}
