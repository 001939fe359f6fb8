// Replaces the core library, which can't be had here.
package com.fyber.utils

object StringUtils {
    fun nullOrEmpty(string: String?) = string.isNullOrEmpty()
}
