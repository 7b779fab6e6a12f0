package com.tormevia.nmg.firebase

import app.holder.InstanceHolder
import com.google.firebase.messaging.FirebaseMessaging

/**
 * Push switched off in the settings: this device's FCM token is deleted, so no more messages
 * reach it until auto-init makes a new one.
 */
object FCMHandler {
    fun InstanceHolder.disableFcm() {
        FirebaseMessaging.getInstance().deleteToken()
    }
}
