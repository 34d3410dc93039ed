/*
 * Holds the relays that link lifecycle callbacks to session tracking: resumed activity names,
 * paused activity names and deeplink URIs. On construction it subscribes to resumed names on the
 * Metrix scheduler and drops a name equal to the last entry of activityHistory. For each remaining
 * name it runs ActivityResumeTask and then asks MetrixConfig to refresh its status.
 */
package ir.dorravo.sessiontracking

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import ir.dorravo.core.MetrixConfig
import ir.dorravo.core.MetrixUtils
import ir.dorravo.common.log.LogManager
import javax.inject.Inject

class ActivityResumeTracker @Inject constructor(metrixConfig: MetrixConfig) {

    val activityNameRelay = BehaviorRelay.create<String>()
    val deeplinkRelay = BehaviorRelay.create<Uri>()
    val resumedActivityRelay = BehaviorRelay.create<String>()
    internal var activityHistory = mutableListOf<String>()

    init {
        MetrixUtils.subscribe(activityNameRelay
            .observeOn(MetrixUtils.scheduler())
            .filter { activity -> activityHistory.isEmpty() || !isLastActivity(activity) }
            .doOnNext { activity: String ->
                Completable.fromCallable(ActivityResumeTask(this, activity)).subscribe()
                // Completable.fromCallable with no scheduler runs on the subscribing thread, so
                // the resume task has finished before the refresh starts.
                metrixConfig.refreshStatus()
            })
    }

    internal fun isLastActivity(activityName: String): Boolean {
        // last() throws on an empty list; the filter in init checks emptiness first.
        return activityHistory.last() == activityName
    }

    fun handleIntent(activity: Activity) {
        val action = activity.intent.action

        if (action == Intent.ACTION_VIEW) {
            LogManager.logger.info(
                "Session",
                "activity launched by a deeplink",
                "action" to action,
                "data" to activity.intent.data.toString()
            )
            // Only non-null deeplink data is published; a VIEW intent without data just logs.
            activity.intent.data?.also {
                deeplinkRelay.accept(it)
            } ?: LogManager.logger.info("Session", "deeplink intent data was null")
        } else {
            LogManager.logger.info("Session", "activity launched normally")
        }
    }
}
