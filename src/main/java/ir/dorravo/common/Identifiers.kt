/*
 * Builds random ids of the requested length, each character drawn by SecureRandom from the 62
 * ASCII letters and digits.
 */
package ir.dorravo.common

import java.security.SecureRandom

object Identifiers {
    private const val CHARACTERS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
    private val random = SecureRandom()

    fun generateId(length: Int) = String(CharArray(length) { CHARACTERS[random.nextInt(CHARACTERS.length)] })
}
