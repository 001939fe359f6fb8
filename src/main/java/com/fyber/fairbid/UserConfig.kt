/*
 * Holds the user id the core was started with, kept mutable; NONE is compared by identity, so only
 * that instance means not started.
 */
package com.fyber.fairbid

class UserConfig(var userId: String?) {
    companion object {
        /** The user config of a core that was not started. */
        @JvmField
        val NONE = UserConfig(null)
    }
}
