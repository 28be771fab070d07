/*
 * Declares message and loading callbacks, plus per-step success and error callbacks that take no
 * argument. loginSuccess is the only one that receives data, a UserEntity.
 */
package com.syravex.tumifood.view

import com.project.posandroid.data.entity.UserEntity

interface LoginView {
    fun showMessage(message: String)
    fun showMessageUpdateAppp(message: String)
    fun showLoading()
    fun hideLoading()
    fun categorySuccess()
    fun foodSuccess()
    fun companySuccess()
    fun seriesSuccess()
    fun errorCategory()
    fun errorFood()
    fun errorCompany()
    fun errorSeries()
    fun loginSuccess(loginEntity : UserEntity)
}
