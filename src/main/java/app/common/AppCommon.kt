package app.common

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The installed app's version name (the manifest's versionName, e.g. "1.16"); "" when it cannot
 * be read.
 */
fun getVersionName(context: Context): String {
    return try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }
}

// Outlives any one screen: work started here is not cancelled when an activity is destroyed.
private val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO +
        CoroutineExceptionHandler { _, e -> Log.w("launchCoroutine", "background work failed", e) })

/** Runs block in the background, outside any activity's lifecycle; a failure is logged. */
fun launchCoroutine(block: suspend CoroutineScope.() -> Unit): Job = appScope.launch { block() }
