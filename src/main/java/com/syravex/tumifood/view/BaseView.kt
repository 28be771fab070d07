/*
 * Declares a single accessor that supplies an Android Context to callers.
 */
package com.syravex.tumifood.view

import android.content.Context

interface BaseView {
    fun getContext(): Context

}
