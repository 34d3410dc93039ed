/*
 * Keeps the time of the last status refresh in storage; refreshStatus writes the current
 * wall-clock time, and until then the stored default is zero milliseconds.
 */
package ir.dorravo.core

import ir.dorravo.common.Duration
import ir.dorravo.common.MetrixStorage
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class MetrixConfig @Inject constructor(storage: MetrixStorage) {

    private var lastStatusRefresh by storage.storedProperty(
        "last_status_refresh",
        Duration(0, TimeUnit.MILLISECONDS),
        Duration::class.java
    )

    fun refreshStatus() {
        lastStatusRefresh = MetrixUtils.now()
    }
}
