/*
 * Holds no state; an injectable constructor lets it be passed to SessionManager.
 */
package ir.dorravo.sessiontracking

import javax.inject.Inject

class LastSessionHolder @Inject constructor()
