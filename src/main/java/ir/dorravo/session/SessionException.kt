/*
 * Always appends the data map: SessionException("Bad") has message "Bad {}".
 */
package ir.dorravo.session

class SessionException(message: String, vararg data: Pair<String, Any?>) : Exception("$message ${data.toMap()}")
