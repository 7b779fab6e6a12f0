/*
 * Turns each incoming push message into a custom notification and reports new push tokens to the
 * backend. Title, body and image come from the notification payload first, and any matching keys
 * in the data payload replace them. Every data entry is also copied into the intent that opens
 * NotificationActivity. The notification is posted straight away, and Glide fills in the image
 * later by re-posting it under the same id. When a new token arrives, a background coroutine links
 * it to the stored device token through the repository.
 */
package com.tormevia.nmg.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.NotificationTarget
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.sundaykiss.mobileapp.R
import com.tormevia.nmg.activity.NotificationActivity
import com.tormevia.nmg.net.RepositoryImp
import com.tormevia.nmg.net.RetrofitClient
import com.tormevia.nmg.net.relatedPushToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MyFirebaseMessagingService : FirebaseMessagingService() {

    private val channelName = "nmg"
    private val channelId = "nmg_channel_01"
    /**
     * Used only by onNewToken.
     */
    private val repository = RepositoryImp()

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        var title: String? = ""
        var body: String? = ""
        var imageUrl: String? = ""
        remoteMessage.notification?.let {
            title = it.title
            body = it.body
            imageUrl = it.imageUrl?.toString()
        }

        // Data keys are read after the notification fields, so they win. For example, a
        // notification title "A" with a data title "B" yields "B". The result is null when the
        // data map is empty.
        val data = if (remoteMessage.data.isNotEmpty()) {
            with(remoteMessage.data) {
                if (containsKey("title")) {
                    title = get("title")
                }

                if (containsKey("body")) {
                    body = get("body")
                }

                if (containsKey("image")) {
                    imageUrl = get("image")
                }
            }

            remoteMessage.data
        } else {
            null
        }

        val intent = Intent(this, NotificationActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("title", title)
        intent.putExtra("body", body)

        // Every data entry becomes a string extra. A data key named title or body writes the same
        // value that was just stored.
        data?.let {
            for (key in it.keys) {
                intent.putExtra(key, it.get(key))
            }
        }
        // Used as the PendingIntent request code. A missing or non-numeric post_id, such as "abc",
        // gives 0. With FLAG_UPDATE_CURRENT, messages with the same post_id share one
        // PendingIntent, and the newest extras replace the earlier ones.
        var postId = 0
        data?.get("post_id")?.let {
            postId = it.toIntOrNull() ?: 0
        }
        val pendingIntent =
            PendingIntent.getActivity(this, postId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        // 创建通知的大视图
        val notificationLayout = RemoteViews(packageName, R.layout.layout_remote_view)

        // 设置远程视图上的数据
        // 标题
        if (title.isNullOrEmpty()) {
            // Empty text hides the view instead of leaving a blank line in the layout.
            notificationLayout.setViewVisibility(R.id.title, View.GONE)
        } else {
            notificationLayout.setTextViewText(R.id.title, title)
        }
        // 消息内容
        if (body.isNullOrEmpty()) {
            notificationLayout.setViewVisibility(R.id.body, View.GONE)
        } else {
            notificationLayout.setTextViewText(R.id.body, body)
        }

        //推送消息
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setContentIntent(pendingIntent)
            .setSmallIcon(R.drawable.notification_icon)
            .setContent(notificationLayout) //作用类似于setContentView(int resId)，设置一个自定义的Notification视图
            .setCustomBigContentView(notificationLayout)
            .setColor(ContextCompat.getColor(baseContext, R.color.colorPrimary))
            .setAutoCancel(true)
            .setContentTitle(title ?: "")
            .setContentText(body ?: "")
        // Built before the image load, because NotificationTarget needs this notification and its
        // id to re-post once the bitmap arrives.
        val notification = notificationBuilder.build()
        // Math.random() lies in [0, 1), so the id falls in 0..9998.
        val notificationId = (9999 * Math.random()).toInt()
        val target =
            NotificationTarget(
                this,
                R.id.image,
                notificationLayout,
                notification,
                notificationId
            )
        //显示图片
        if (imageUrl.isNullOrEmpty()) {
            notificationLayout.setViewVisibility(R.id.image, View.GONE)
        } else {
            // Loads asynchronously. When it finishes, the target sets the bitmap on R.id.image and
            // notifies again with notificationId, updating the notification already shown.
            Glide.with(this).asBitmap().load(imageUrl).into(target)
        }

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Android 8.0使用NotificationChannel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is needed on API 26 and above. Creating it again with the same id leaves
            // the existing channel in place.
            val channel = NotificationChannel(
                channelId,
                channelName, NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(channel)
        }

        notificationManager.notify(notificationId, notification)
    }

    override fun onNewToken(token: String) {
        Log.d("MyFirebaseMessaging","new token is $token")
        CoroutineScope(Dispatchers.IO).launch {
            // Pairs the app's stored device token with the new FCM token on the IO dispatcher, off
            // the main thread.
            val result = repository.relatedPushToken(RetrofitClient.deviceToken, token)
            Log.d("MyFirebaseMessaging","relate result is ${result.status}")
        }
    }
}
