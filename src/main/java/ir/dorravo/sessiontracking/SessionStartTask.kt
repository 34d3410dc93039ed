/*
 * Applies one resumed activity name to the stored session flow. An empty flow starts a session:
 * the name is added, the session id is refreshed, and firstSession is cleared after the optional
 * start event. A name that differs from the last entry is appended. A repeat of the last name only
 * resets that entry's start time and saves the flow.
 */
package ir.dorravo.sessiontracking

import ir.dorravo.messaging.EventType
import ir.dorravo.messaging.SendPriority
import ir.dorravo.messaging.SessionStartEvent
import ir.dorravo.core.MetrixUtils
import ir.dorravo.common.Identifiers
import java.util.concurrent.Callable

internal class SessionStartTask(
    private val manager: SessionManager,
    private val activityName: String
) : Callable<Any> {

    override fun call(): Any {
        return when {
            manager.sessionFlow.isEmpty() -> {
                manager.addActivity(activityName)
                manager.sessionIdProvider.refresh()
                val eventCourier = manager.eventCourier
                // Only the very first session of the app sends a session start event
                if (manager.firstSession) {
                    eventCourier.postOffice.postEvent(
                        SessionStartEvent(
                            EventType.SESSION_START,
                            Identifiers.generateId(12),
                            eventCourier.sessionIdProvider.sessionId,
                            eventCourier.sessionIdProvider.sessionNumber,
                            MetrixUtils.now(),
                            SendPriority.IMMEDIATE
                        )
                    )
                }
                manager.firstSession = false
                Unit
            }
            manager.sessionFlow.last().name != activityName -> {
                manager.addActivity(activityName)
            }
            else -> {
                // Duration accumulates across pauses: Main resumed at 0 s and paused at 5 s holds
                // 5000 ms; resumed again at 20 s and paused at 23 s, it holds 8000 ms.
                manager.sessionFlow.last().startTime = MetrixUtils.now()
                manager.sessionFlow.save()
            }
        }
    }
}
