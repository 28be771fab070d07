/*
 * Declares click and long-click callbacks, each receiving a nullable Any.
 */
package com.syravex.tumifood.view

interface FloorView {
    fun tableOnClick(obj :Any?)
    fun tableOnLongClick(obj :Any?)
}
