/*
 * Wires the library once at startup: a single MetrixStorage backs the config, the session id
 * provider and the post office, and the resume tracker and session manager stay reachable through
 * lateinit fields.
 */
package ir.dorravo.core

import android.app.Application
import ir.dorravo.common.MetrixStorage
import ir.dorravo.events.EventCourier
import ir.dorravo.messaging.PostOffice
import ir.dorravo.sessiontracking.ActivityLifecycleTracker
import ir.dorravo.sessiontracking.ActivityResumeTracker
import ir.dorravo.sessiontracking.LastSessionHolder
import ir.dorravo.sessiontracking.SessionIdProvider
import ir.dorravo.sessiontracking.SessionManager

/** The library's start: call [initialize] from Application.onCreate. */
object Initializer {

    /**
     * Reading either field before initialize throws UninitializedPropertyAccessException.
     */
    lateinit var activityResumeTracker: ActivityResumeTracker
        private set
    lateinit var sessionManager: SessionManager
        private set

    fun initialize(application: Application) {
        val storage = MetrixStorage(application)
        val config = MetrixConfig(storage)
        val sessionIdProvider = SessionIdProvider(storage)
        // Built first because the session manager receives this same instance.
        activityResumeTracker = ActivityResumeTracker(config)
        sessionManager = SessionManager(
            EventCourier(sessionIdProvider, PostOffice(storage)),
            config,
            activityResumeTracker,
            sessionIdProvider,
            application,
            LastSessionHolder(),
            storage
        )
        // Registered last, so both fields are set before any lifecycle callback runs.
        application.registerActivityLifecycleCallbacks(ActivityLifecycleTracker(activityResumeTracker))
    }
}
