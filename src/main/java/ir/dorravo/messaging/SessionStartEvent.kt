/*
 * Enums with one value each and the data class for a session-start event, stored through Gson.
 */
package ir.dorravo.messaging

import ir.dorravo.common.Duration

enum class EventType { SESSION_START }

enum class SendPriority { IMMEDIATE }

data class SessionStartEvent(
    val type: EventType,
    val id: String,
    val sessionId: String,
    val sessionNumber: Int,
    val time: Duration,
    val sendPriority: SendPriority
)
