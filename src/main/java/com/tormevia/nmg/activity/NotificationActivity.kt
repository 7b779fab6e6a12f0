/*
 * Handles a tap on a push notification by recording an open event and a push campaign. It then
 * either opens the referenced post on top of the running app or cold-starts the app through
 * SplashActivity. To decide, it checks up to ten running tasks for one whose base activity is
 * MainActivity. Both branches finish this activity with no transition animation.
 */
package com.tormevia.nmg.activity

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.tormevia.nmg.utils.TrackingManager

import app.misc.AnalyticsSource

class NotificationActivity: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The "label" extra, when present, is added to the open event and also set as the
        // campaign.
        val extras = if (intent != null) intent.extras else null
        val label = extras?.getString("label")

        TrackingManager.instance.trackEvent("notification_open_android", Bundle().apply {
            if(label != null){
                putString("label", label)
            }
        })

        TrackingManager.instance.trackCampaign(AnalyticsSource.PUSH.apply {
            intent?.getStringExtra("label")?.let {
                this.campaign = it
            }
        })

        val am = this.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Only up to ten tasks are examined; if no MainActivity task is among them, the cold-start
        // path below runs.
        val runningTasks = am.getRunningTasks(10)

        var isRunning = false
        for (task in runningTasks) {
            if (task.baseActivity?.className.equals(MainActivity::class.java.name)) {
                isRunning = true

                var postId: String? = null
                var itemType: String? = null
                extras?.let {
                    // Only String-valued extras are read, so a post_id sent as another type is
                    // ignored.
                    for (key in it.keySet()) {
                        val value = it[key]
                        if (value is String) {
                            if (key == "post_id") {
                                postId = it.getString(key)
                            }
                            if (key == "item_type") {
                                itemType = it.getString(key)
                            }
                        }
                    }
                }

                postId?.let {
                    // An item_type of "video" opens VideosDetailActivity, and any other value or a
                    // missing one opens NewsDetailActivity. With no post_id nothing is opened, but
                    // this activity still finishes.
                    if (itemType == "video") {
                        VideosDetailActivity.openFromShare(this, it, true)
                    } else {
                        NewsDetailActivity.openFromShare(this, it, true)
                    }
                }

                this.overridePendingTransition(0, 0)
                finish()
                // Stops at the first matching task.
                break
            }
        }

        if (!isRunning) {
            val intentNext = Intent(this, SplashActivity::class.java)
            // NEW_TASK starts SplashActivity in a task, and only String-valued extras are copied
            // onto its intent.
            intentNext.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            extras?.let {
                for (key in it.keySet()) {
                    val value = it[key]
                    if (value is String) {
                        intentNext.putExtra(key, it.getString(key))
                    }
                }
            }

            this.startActivity(intentNext)
            this.overridePendingTransition(0, 0)
            finish()
        }


    }

}
