/*
 * Declares callbacks for selecting an item, deleting one at a position, and updating a Float
 * amount.
 */
package com.syravex.tumifood.view

interface OnExpenseListener {
    fun selectedExpense(obj: Any?)
    fun deleteExpense(obj: Any?, position: Int)
    fun amountUpdate( amount: Float)
}
