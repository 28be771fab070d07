package com.syravex.tumifood.view

import com.project.posandroid.data.entity.SaleDocument2Entity

/**
 * Callbacks for a customer's sales list; successDataPagination carries the next page.
 */
interface CustomerSaleView {
    fun showLoading()
    fun hideLoading()

    fun successData(data: List<SaleDocument2Entity>)
    fun successDataPagination(data: List<SaleDocument2Entity>)
    fun errorData()
}
