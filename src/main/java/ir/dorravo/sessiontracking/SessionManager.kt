package ir.dorravo.sessiontracking

import android.content.Context
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import ir.dorravo.core.MetrixConfig
import ir.dorravo.core.MetrixUtils
import ir.dorravo.events.EventCourier
import ir.dorravo.common.Duration
import ir.dorravo.common.log.LogManager
import ir.dorravo.common.MetrixStorage
import ir.dorravo.session.SessionActivity
import ir.dorravo.session.SessionException
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Holds the persisted flow of activities for the current session; each entry keeps its name, start
 * time and accumulated duration.
 */
class SessionManager @Inject constructor(
    internal val eventCourier: EventCourier,
    private val metrixConfig: MetrixConfig,
    private val appLifecycleListener: ActivityResumeTracker,
    internal val sessionIdProvider: SessionIdProvider,
    private val context: Context,
    private val lastSessionHolder: LastSessionHolder,
    metrixStorage: MetrixStorage,
) {
    val sessionFlow = metrixStorage.storedFlow("user_session_flow", SessionActivity::class.java)
    /**
     * Stored, so once set to false it stays false across restarts; it reads true only when nothing
     * is stored yet.
     */
    var firstSession by metrixStorage.storedBoolean("is_first_session", true)

    internal val sessionStateRelay = BehaviorRelay.create<Boolean>()

    private var activityPauseTime by metrixStorage.storedProperty(
        "activity_pause_time",
        Duration(0, TimeUnit.MILLISECONDS),
        Duration::class.java
    )

    init {
        // Resumed names start or extend the session; paused names finish the last activity.
        MetrixUtils.subscribe(appLifecycleListener.activityNameRelay
            .observeOn(MetrixUtils.scheduler())
            .doOnNext { SessionStartTask(this, it).call() })
        MetrixUtils.subscribe(appLifecycleListener.resumedActivityRelay
            .observeOn(MetrixUtils.scheduler())
            .doOnNext { name ->
                finishActivity(name).subscribe({}, { LogManager.logger.error("Could not finish activity", it) })
            })
    }

    /**
     * Adds an activity to the session flow
     */
    fun addActivity(name: String) {
        // Both time fields start at the current time with zero duration; finishActivity later adds
        // the elapsed time.
        val sessionActivity = SessionActivity(
            name,
            MetrixUtils.now(),
            MetrixUtils.now(),
            0
        )
        sessionFlow.add(sessionActivity)
        LogManager.logger.debug("Session", "Added a new activity to session", "Session" to sessionFlow)
    }

    /**
     * Finishes the most recent activity in the session flow with given [name] by calculating its duration and adding it
     * to [SessionActivity.duration]
     * Returns a failing [Completable] with a [SessionException] if session flow is empty or last activity of session
     * doesn't match given [name]
     */
    fun finishActivity(name: String) = when {
        sessionFlow.isEmpty() -> Completable.error(
            SessionException(
                "SessionFlow is empty",
                "Activity Name" to name
            )
        )
        sessionFlow.last().name != name -> Completable.error(
            SessionException(
                "Wrong value as last seen activity in sessionFlow",
                "Expected Last Seen Activity" to name,
                "Last Activity In Session" to sessionFlow.last().name
            )
        )
        else -> Completable.fromCallable {
            // Duration accumulates rather than being overwritten: SessionStartTask resets
            // startTime when the same activity returns, so visible spans of 3 s and then 5 s add
            // up to 8000 ms.
            sessionFlow.last().duration += (MetrixUtils.now() - sessionFlow.last().startTime).toTimeUnit(
                TimeUnit.MILLISECONDS
            )
            // Called after the in-place update so the stored flow reflects the new duration.
            sessionFlow.save()
        }
    }
}
