/*
 * Runs a suspending block in a new coroutineScope and returns only after all its child coroutines
 * have completed.
 */
package com.tormevia.nmg.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

suspend fun CoroutineScope.doLaunch(block: suspend CoroutineScope.() -> Unit) {
    coroutineScope {
        block()
    }
}
