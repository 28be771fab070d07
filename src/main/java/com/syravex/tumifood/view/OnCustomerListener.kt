/*
 * Declares select and delete callbacks, each taking an Any and an Int.
 */
package com.syravex.tumifood.view

interface  OnCustomerListener {
    fun selectCustomer(obj: Any, customer: Int)
    fun deleteCustomer(obj: Any, position: Int)
}
