/*
 * Wraps an error that reached MetrixUtils.subscribe, keeping it as the cause.
 */
package ir.dorravo.utils

class MetrixUnhandledException(cause: Throwable) : Exception(cause)
