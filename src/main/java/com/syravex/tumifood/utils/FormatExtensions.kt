/*
 * Adds Util.formatDecimalWithSign to Float as an extension function.
 */
package com.syravex.tumifood.utils

fun Float.formatDecimalWithSign(): String = Util.formatDecimalWithSign(this)
