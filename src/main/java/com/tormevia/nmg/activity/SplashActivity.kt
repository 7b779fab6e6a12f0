package com.tormevia.nmg.activity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Runs the block in a new coroutine, with that coroutine's scope as receiver
fun CoroutineScope.doLaunch(block: suspend CoroutineScope.() -> Unit) = launch {
    // Returns launch's Job, so callers can cancel or join it.
    block()
}
