/*
 * Process-wide mutable slot for the crash-reporter provider, typed Any.
 */
package ir.dorravo.core

object GlobalState {
    /** Set by the app; a CrashReporterProvider receives the errors caught in lifecycle callbacks. */
    var reporterProvider: Any? = null
}
