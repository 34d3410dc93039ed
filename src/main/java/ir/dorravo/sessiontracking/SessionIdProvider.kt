/*
 * Keeps the current session id and number in storage, so both outlast the process; each read
 * parses the stored value again.
 */
package ir.dorravo.sessiontracking

import ir.dorravo.common.Identifiers
import ir.dorravo.common.MetrixStorage
import javax.inject.Inject

class SessionIdProvider @Inject constructor(storage: MetrixStorage) {

    var sessionId by storage.storedProperty("session_id", "", String::class.java)
        private set
    var sessionNumber by storage.storedProperty("session_number", 0, Int::class.java)
        private set

    /** Starts a new session: a new id and the next number. */
    fun refresh() {
        sessionId = Identifiers.generateId(16)
        // Reads then writes; the default 0 makes the first session number 1.
        sessionNumber += 1
    }
}
