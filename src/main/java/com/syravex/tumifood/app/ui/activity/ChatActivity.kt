package com.syravex.tumifood.app.ui.activity

import android.os.Bundle

import com.syravex.tumifood.R
import com.syravex.tumifood.app.ui.core.BaseToolbarActivity

/**
 * Opened from the chat icon of several screens; it shows its title and goes back.
 */
class ChatActivity : BaseToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        setupToolbar()
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }
}
