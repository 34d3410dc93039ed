/*
 * An amount of time with its unit; minus converts both sides to milliseconds, so 2 seconds minus
 * 500 ms gives Duration(1500, MILLISECONDS).
 */
package ir.dorravo.common

import java.util.concurrent.TimeUnit

class Duration(val time: Long, val timeUnit: TimeUnit) {

    fun toTimeUnit(unit: TimeUnit) = unit.convert(time, timeUnit)

    operator fun minus(other: Duration) =
        Duration(toTimeUnit(TimeUnit.MILLISECONDS) - other.toTimeUnit(TimeUnit.MILLISECONDS), TimeUnit.MILLISECONDS)
}
