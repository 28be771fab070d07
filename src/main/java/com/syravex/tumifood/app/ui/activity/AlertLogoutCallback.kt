/*
 * Handles the reply to the logout request by opening the login screen and ending the dashboard.
 */
package com.syravex.tumifood.app.ui.activity

import android.content.Intent

import com.project.posandroid.data.rest.entity.response.LoginResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

// Returns to the login screen whether or not the token deletion succeeded.
internal class AlertLogoutCallback(private val clickListener: AlertLogoutClickListener) : Callback<LoginResponse> {
    override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
        val intent = Intent(clickListener.activity, LoginActivity::class.java)
        // NEW_TASK with CLEAR_TASK removes every activity in the current task, so Back cannot
        // return to the dashboard.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        clickListener.activity.startActivity(intent)
        clickListener.activity.finish()
    }

    /**
     * A network failure takes the same path as any response, even an error status.
     */
    override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
        val intent = Intent(clickListener.activity, LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        clickListener.activity.startActivity(intent)
        clickListener.activity.finish()
    }
}
