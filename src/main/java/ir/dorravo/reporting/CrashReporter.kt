/*
 * The provider's reporter may be null; report takes an error and a message.
 */
package ir.dorravo.reporting

/** Handed in by the app through GlobalState.reporterProvider. */
interface CrashReporterProvider {
    val reporter: CrashReporter?
}

interface CrashReporter {
    fun report(throwable: Throwable, message: String)
}
