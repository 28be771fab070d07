/*
 * When logout is confirmed, wipes local data, calls deleteJWT with the session's device token,
 * clears the stored session and moves to the login screen.
 */
package com.syravex.tumifood.app.ui.activity

import android.content.DialogInterface

import com.project.posandroid.data.rest.entity.ApiClient
import com.project.posandroid.data.storage.PreferenceHelper

import io.realm.Realm

import org.apache.commons.io.FileUtils

internal class AlertLogoutClickListener(val activity: DashboardActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // The Realm kept on the activity is opened, emptied in one transaction, then closed.
        activity.realm = Realm.getDefaultInstance()
        activity.realm!!.beginTransaction()
        activity.realm!!.deleteAll()
        activity.realm!!.commitTransaction()
        activity.realm!!.close()
        FileUtils.deleteQuietly(activity.cacheDir)
        // The session is read before clearSession below, because the request needs its device
        // token.
        val user = PreferenceHelper().getUserSession(activity)
        val call = ApiClient.getPosAndroidInterface(user.tokenDevice).deleteJWT()

        // enqueue is asynchronous, so the session is cleared and navigation starts before the
        // callback runs.
        call.enqueue(AlertLogoutCallback(this@AlertLogoutClickListener))
        System.out.print("URL|DashboardActivity-deleteJWT:${call.request().url()}\n")
        PreferenceHelper().clearSession(activity)
        activity.nextDataClearActivity(LoginActivity::class.java, null, false)
    }
}
