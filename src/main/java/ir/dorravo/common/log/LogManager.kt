/*
 * Gives the library one shared Logger; debug and info append key-value pairs to the message, while
 * error always logs under the tag Dorravo.
 */
package ir.dorravo.common.log

import android.util.Log

object LogManager {
    val logger = Logger()
}

/** Writes to android.util.Log; each pair of data is appended to the message. */
class Logger {

    fun debug(tag: String, message: String, vararg data: Pair<String, Any?>) {
        Log.d(tag, format(message, data))
    }

    fun info(tag: String, message: String, vararg data: Pair<String, Any?>) {
        Log.i(tag, format(message, data))
    }

    fun error(message: String, throwable: Throwable) {
        Log.e("Dorravo", message, throwable)
    }

    /**
     * Message "Posted" with "Event" to e becomes "Posted {Event=e}"; duplicate keys keep the last
     * value.
     */
    private fun format(message: String, data: Array<out Pair<String, Any?>>) =
        if (data.isEmpty()) message else "$message ${data.toMap()}"
}
