/*
 * Drives real activity lifecycles under Robolectric against a freshly initialized library,
 * checking deeplink capture, resume history, session start, pause timing and crash reporting.
 * Session work runs on the single scheduler, so tests wait for it before asserting, and a provider
 * recording into reported is installed before initialize.
 */
package ir.dorravo.sessiontracking

import android.app.Activity
import android.content.Intent
import android.net.Uri
import io.reactivex.rxjava3.core.Completable
import ir.dorravo.core.GlobalState
import ir.dorravo.core.Initializer
import ir.dorravo.core.MetrixUtils
import ir.dorravo.reporting.CrashReporter
import ir.dorravo.reporting.CrashReporterProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

class ActivityA : Activity()
class ActivityB : Activity()

@RunWith(RobolectricTestRunner::class)
class LifecycleTrackingTest {

    private val reported = mutableListOf<Throwable>()

    @Before
    fun start() {
        GlobalState.reporterProvider = object : CrashReporterProvider {
            override val reporter = object : CrashReporter {
                override fun report(throwable: Throwable, message: String) {
                    reported.add(throwable)
                }
            }
        }
        Initializer.initialize(RuntimeEnvironment.getApplication())
    }

    /**
     * Because the scheduler is serial, this empty task runs only after everything posted before
     * it, so blocking on it waits for pending session work.
     */
    private fun awaitScheduler() = Completable.complete().observeOn(MetrixUtils.scheduler()).blockingAwait()

    private fun launch(activity: Class<out Activity>) = Robolectric.buildActivity(activity).create().start().resume()

    private fun flow() = Initializer.sessionManager.sessionFlow

    @Test
    fun viewIntentDataGoesToDeeplinkRelay() {
        val relay = Initializer.activityResumeTracker.deeplinkRelay
        // A VIEW intent without data leaves the relay empty; only create is called, so the relay
        // is fed on creation.
        Robolectric.buildActivity(ActivityA::class.java, Intent(Intent.ACTION_VIEW)).create()
        assertFalse(relay.hasValue())

        val uri = Uri.parse("app://open/item?id=7")
        Robolectric.buildActivity(ActivityA::class.java, Intent(Intent.ACTION_VIEW, uri)).create()
        assertEquals(uri, relay.value)
        assertTrue(reported.isEmpty())
    }

    @Test
    fun repeatedResumeIsDroppedFromHistory() {
        // Pausing and resuming A again must not add a second ActivityA entry.
        launch(ActivityA::class.java).pause().resume()
        launch(ActivityB::class.java)
        awaitScheduler()

        assertEquals(listOf("ActivityA", "ActivityB"), Initializer.activityResumeTracker.activityHistory)
        val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("dorravo", 0)
        // Resuming activities must have stored a status-refresh time.
        assertTrue(preferences.contains("last_status_refresh"))
    }

    @Test
    fun firstResumeStartsSessionAndPostsOneStartEvent() {
        val a = launch(ActivityA::class.java)
        awaitScheduler()
        val ids = Initializer.sessionManager.sessionIdProvider
        val events = Initializer.sessionManager.eventCourier.postOffice.events
        // The first resume starts session 1 and posts exactly one start event carrying its id;
        // firstSession is then cleared.
        assertEquals(1, flow().size)
        assertEquals(1, ids.sessionNumber)
        assertEquals(1, events.size)
        assertEquals(ids.sessionId, events[0].sessionId)
        assertEquals(1, events[0].sessionNumber)
        assertFalse(Initializer.sessionManager.firstSession)

        a.pause().resume()
        awaitScheduler()
        assertEquals(1, flow().size)

        // A new activity adds to the flow but posts no new start event.
        launch(ActivityB::class.java)
        awaitScheduler()
        assertEquals(listOf("ActivityA", "ActivityB"), flow().map { it.name })
        assertEquals(1, events.size)
    }

    @Test
    fun pauseAddsTimeAndWrongPauseIsIgnored() {
        val a = launch(ActivityA::class.java)
        awaitScheduler()
        // Sleeping 20 ms makes the measured duration above zero at millisecond resolution.
        Thread.sleep(20)
        a.pause()
        awaitScheduler()
        val first = flow().last().duration
        assertTrue(first > 0)

        // B pauses without ever resuming; that pause must change neither the flow nor A's
        // duration.
        Robolectric.buildActivity(ActivityB::class.java).create().start().pause()
        awaitScheduler()
        assertEquals(1, flow().size)
        assertEquals(first, flow().last().duration)

        a.resume()
        awaitScheduler()
        // A second resume and pause adds to A's duration rather than replacing it.
        Thread.sleep(20)
        a.pause()
        awaitScheduler()
        assertTrue(flow().last().duration > first)
    }

    @Test
    fun lifecycleErrorGoesToCrashReporter() {
        val controller = Robolectric.buildActivity(ActivityA::class.java)
        // A null intent makes creation fail with NullPointerException; create does not throw, and
        // the check follows with no scheduler wait, so the error is caught and reported on this
        // thread.
        controller.get().intent = null
        controller.create()

        assertEquals(1, reported.size)
        assertTrue(reported[0] is NullPointerException)
    }
}
