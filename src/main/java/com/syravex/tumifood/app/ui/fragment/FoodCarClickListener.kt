/*
 * Handles a tap on the food cart, using the size label in the fragment's view to tell whether the
 * cart is empty. For a session user with the waiter role, it asks for a waiter code in a dialog
 * and passes that code, with the user's device token, to the presenter. For any other user, it
 * calls updateQuotation with the user's id. When the label reads "0", both paths only show the
 * empty-cart message.
 */
package com.syravex.tumifood.app.ui.fragment

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.syravex.tumifood.R
import com.syravex.tumifood.utils.Constant
import com.syravex.tumifood.utils.CustomDialog

internal class FoodCarClickListener(private val foodFragment: FoodFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        if (foodFragment.user != null && foodFragment.user!!.roleId == Constant.ROLE_MOZO) {
            val tviFoodSize = foodFragment.requireView().findViewById<TextView>(R.id.tviFoodSize)
            // The check is on the label's text, so the count shown on screen decides emptiness,
            // not any list.
            if (tviFoodSize.text != "0") {
                val customDialog: CustomDialog = CustomDialog(object : CustomDialog.OnDialogObjectListener{
                    override fun onAcceptDialog(obj: Any?) {
                        // The dialog's result is converted through its string form, so an input
                        // such as "12a" makes toInt throw NumberFormatException here.
                        val waiterCode: Int = obj.toString().toInt()
                        foodFragment.presenter?.getUserForWaiterCode(foodFragment.user?.tokenDevice!!, waiterCode)
                    }

                    override fun onCancelDialog(obj: Any?) {}

                })
                // The empty first argument and the trailing 0, false, true are passed to
                // createWaiterCodeDialog as they stand; only the title comes from a string
                // resource.
                customDialog.createWaiterCodeDialog("", foodFragment.context!!.getString(
                        R.string.codigo_mozo), foodFragment.activity as Activity?, 0, false, true).show()
            } else {
                foodFragment.showMessage(foodFragment.getString(
                        R.string.message_no_food_car))
            }
        } else {
            val tviFoodSize = foodFragment.requireView().findViewById<TextView>(R.id.tviFoodSize)
            if (tviFoodSize.text != "0") {

                foodFragment.updateQuotation(foodFragment.user!!.id!!)
            } else {
                foodFragment.showMessage(foodFragment.getString(
                        R.string.message_no_food_car))
            }
        }
    }

}
