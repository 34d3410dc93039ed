/*
 * The Callable's result is whatever activityHistory.add returns; the append happens only when call
 * runs.
 */
package ir.dorravo.sessiontracking

import java.util.concurrent.Callable

/** Records a resumed activity in the tracker's history. */
internal class ActivityResumeTask(
    private val tracker: ActivityResumeTracker,
    private val activityName: String
) : Callable<Any> {

    override fun call(): Any = tracker.activityHistory.add(activityName)
}
