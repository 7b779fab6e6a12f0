@file:JvmName("UiHelpersKt")

package app.ui.helper

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/*
 * Helpers for inflating layouts and for running a function on a new thread or, after a delay, on
 * the main thread.
 */

fun ViewGroup.inflateLayout(layoutId: Int): View {
    // Because attachToRoot is true, the inflated view is added to this group, and the group is
    // returned.
    return LayoutInflater.from(context).inflate(layoutId, this, true)
}

fun Any.runInBackground(function: () -> Unit) {
    // Each call starts a new thread with no pool, so the function must not touch views.
    val thread = Thread { function() }
    thread.start()
}

fun Any.runOnMainDelayed(delayMillis: Long, function: () -> Unit) {
    // Each call makes its own Handler and returns nothing, so a posted call cannot be
    // cancelled; the function runs on the main thread after delayMillis.
    val handler = Handler(Looper.getMainLooper())
    val task = Runnable { function() }
    handler.postDelayed(task, delayMillis)
}
