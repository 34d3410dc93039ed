/*
 * Bundles the session id provider with the post office; both stay public for callers.
 */
package ir.dorravo.events

import ir.dorravo.messaging.PostOffice
import ir.dorravo.sessiontracking.SessionIdProvider
import javax.inject.Inject

class EventCourier @Inject constructor(val sessionIdProvider: SessionIdProvider, val postOffice: PostOffice)
