/*
 * Declares two callbacks that report success or failure, each with a nullable Any.
 */
package com.syravex.tumifood.view

interface DashboardView {
    fun sendCashDeskOpenSuccessful(obj: Any?)
    fun sendCashDeskOpenFailure(obj: Any?)
}
