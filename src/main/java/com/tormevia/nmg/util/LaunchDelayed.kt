package com.tormevia.nmg.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Runs block in a child coroutine of this scope after delayMillis; cancelled with the scope. */
fun CoroutineScope.launchDelayed(delayMillis: Long, block: suspend CoroutineScope.() -> Unit): Job = launch {
    delay(delayMillis)
    block()
}
