/*
 * Couples a presenter to a view of type V, which it only consumes.
 */
package com.syravex.tumifood.presenter

interface Presenter<in V> {
    fun attachedView(view: V)
    fun detachView()
}
