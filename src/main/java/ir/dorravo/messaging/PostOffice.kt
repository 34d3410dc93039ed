/*
 * Appends each posted session-start event to the stored list and logs it; the list, including
 * events from earlier runs, is reloaded whenever a PostOffice is constructed.
 */
package ir.dorravo.messaging

import ir.dorravo.common.MetrixStorage
import ir.dorravo.common.log.LogManager
import javax.inject.Inject

/** Keeps every posted event in storage. */
class PostOffice @Inject constructor(storage: MetrixStorage) {

    val events = storage.storedFlow("events", SessionStartEvent::class.java)

    fun postEvent(event: SessionStartEvent) {
        events.add(event)
        LogManager.logger.info("Event", "Event posted", "Event" to event)
    }
}
