/*
 * Declares a callback taking a category id as an Int, plus a message display callback.
 */
package com.syravex.tumifood.view

interface CategoryFoodView {
    fun onClick(idCategory: Int)
    fun showMessage(message: String)
}
