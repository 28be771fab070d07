/*
 * When its view is clicked, this listener builds and shows a dialog where the user can edit an
 * email address and send the sale receipt to it. The field starts with the activity's customer
 * email. Confirming passes the user's tokenDevice, the typed address and the sale id as text to
 * the activity's presenter.
 */
package com.syravex.tumifood.app.ui.activity

import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AlertDialog

import com.syravex.tumifood.R

internal class SendEmailClickListener(private val activity: SuccessSaleFastActivity) : View.OnClickListener {

    override fun onClick(v: View?) {

        val layoutInflaterAndroid = activity.layoutInflater
        val mView = layoutInflaterAndroid.inflate(R.layout.custom_dialog_send_email, null)

        // The EditText comes from the com.syravex.tumistylish R class, not com.syravex.tumifood.R, so
        // the layout must define this id under that package.
        val tviMessage = mView.findViewById(com.syravex.tumistylish.R.id.tviMessage) as EditText
        // A null customer or email leaves the field empty.
        tviMessage.setText(activity.customer?.email)

        val alertDialogBuilderUserInput = AlertDialog.Builder(activity)
        alertDialogBuilderUserInput.setView(mView)
        // Back or an outside tap won't close the dialog, so only the two buttons end it.
        alertDialogBuilderUserInput.setCancelable(false)
        alertDialogBuilderUserInput.setNegativeButton(R.string.cancelar) { di, _ -> di.dismiss() }

        // Presenter, user and sale must be non-null by the time the user confirms, or the !!
        // throws.
        alertDialogBuilderUserInput.setPositiveButton(R.string.send) { di, _ ->
            activity.presenter!!.sendReciboByEmail(activity.user!!.tokenDevice, tviMessage.text.toString(), activity.sale!!.id.toString())
            di.dismiss()
        }

        alertDialogBuilderUserInput.show()
    }

}
