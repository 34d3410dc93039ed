/*
 * One visited activity: its first start stays fixed, while startTime and duration change.
 */
package ir.dorravo.session

import ir.dorravo.common.Duration

data class SessionActivity(
    val name: String,
    val originalStartTime: Duration,
    var startTime: Duration,
    var duration: Long
)
