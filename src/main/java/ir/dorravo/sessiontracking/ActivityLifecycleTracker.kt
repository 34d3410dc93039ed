/*
 * Forwards Android activity lifecycle callbacks into ActivityResumeTracker. Creation hands the
 * activity over for deeplink intent checks, resume publishes the activity's simple class name to
 * activityNameRelay, and pause publishes it to resumedActivityRelay. The started, stopped,
 * save-state and destroyed callbacks do nothing. Each forwarding callback wraps its work in
 * runCatching, so a failure is logged and passed to the crash reporter, when one is set, instead
 * of escaping the Android callback.
 */
package ir.dorravo.sessiontracking

import android.app.Activity
import android.app.Application
import android.os.Bundle
import ir.dorravo.reporting.CrashReporterProvider
import ir.dorravo.core.GlobalState
import ir.dorravo.common.log.LogManager
import ir.dorravo.utils.MetrixUnhandledException
import javax.inject.Inject

/**
 * Only the simple class name is passed on, so two activity classes with the same simple name in
 * different packages are treated as the same activity downstream.
 */
internal class ActivityLifecycleTracker @Inject constructor(private val lifecycleListener: ActivityResumeTracker) :
    Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        runCatching {
            LogManager.logger.debug(
                "Session",
                "Activity ${activity.javaClass.simpleName} was created."
            )

            lifecycleListener.handleIntent(activity)
        }.onFailure { ex ->
            LogManager.logger.error("Unhandled error occurred in Metrix Main Thread", MetrixUnhandledException(ex))
            (GlobalState.reporterProvider as CrashReporterProvider?)?.reporter?.report(
                ex,
                "Unhandled error occurred in Metrix Main Thread"
            )
        }
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {
        runCatching {
            LogManager.logger.debug(
                "Session",
                "Activity ${activity.javaClass.simpleName} was resumed."
            )
            // Subscribers of activityNameRelay start or extend the session and run the resume
            // task, so this feeds both session tracking and status refreshes.
            lifecycleListener.activityNameRelay.accept(activity.javaClass.simpleName)
        }.onFailure { ex ->
            LogManager.logger.error("Unhandled error occurred in Metrix Main Thread", MetrixUnhandledException(ex))
            (GlobalState.reporterProvider as CrashReporterProvider?)?.reporter?.report(
                ex,
                "Unhandled error occurred in Metrix Main Thread"
            )
        }
    }

    override fun onActivityPaused(activity: Activity) {
        runCatching {
            LogManager.logger.debug(
                "Session",
                "Activity ${activity.javaClass.simpleName} was paused."
            )
            // Pausing feeds resumedActivityRelay despite its name; SessionManager listens to it to
            // add the elapsed time to the last activity's duration.
            lifecycleListener.resumedActivityRelay.accept(activity.javaClass.simpleName)
        }.onFailure { ex ->
            LogManager.logger.error("Unhandled error occurred in Metrix Main Thread", MetrixUnhandledException(ex))
            (GlobalState.reporterProvider as CrashReporterProvider?)?.reporter?.report(
                ex,
                "Unhandled error occurred in Metrix Main Thread"
            )
        }
    }

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
