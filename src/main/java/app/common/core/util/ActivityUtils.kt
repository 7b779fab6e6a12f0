package app.common.core.util

import android.app.Activity

/**
 * Keeps the app's live activities in the order they were last shown, fed by NmgApplication's
 * activity lifecycle callbacks.
 */
object ActivityUtils {
    private val activities = ArrayList<Activity>()

    /** The activity shown last that is not destroyed, or null when none is alive. */
    @JvmStatic
    fun getTopActivity(): Activity? = synchronized(activities) { activities.lastOrNull() }

    fun onActivityCreated(activity: Activity) = synchronized(activities) {
        activities.remove(activity)
        activities.add(activity)
    }

    fun onActivityResumed(activity: Activity) = onActivityCreated(activity)

    fun onActivityDestroyed(activity: Activity) = synchronized(activities) {
        activities.remove(activity)
    }
}
