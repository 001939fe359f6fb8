// Replaces the core library, which can't be had here: logging is off until enableLogging(true).
package com.fyber.utils

import android.util.Log

/**
 * Passes messages to Log only when enabled and at least the set level.
 */
object FyberLogger {
    enum class Level(val priority: Int) {
        VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARNING(Log.WARN), ERROR(Log.ERROR)
    }

    private var enabled = false
    private var level = Level.VERBOSE

    fun enableLogging(enable: Boolean) {
        enabled = enable
    }

    fun setLoggingLevel(level: Level) {
        this.level = level
    }

    fun i(tag: String, message: String) = log(Level.INFO, tag, message)

    fun w(tag: String, message: String) = log(Level.WARNING, tag, message)

    private fun log(at: Level, tag: String, message: String) {
        if (enabled && at >= level) Log.println(at.priority, tag, message)
    }
}
