/*
 * Turns each received broadcast into a NotificationType, looked up from its integer
 * "notificationType" extra, and passes it to the one listener set through initListener. A
 * broadcast is dropped if no listener is set yet or if findByCode finds no match for the code.
 */
package com.raltatro.receptionists.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import galbeza.framework.enums.NotificationType

class NotificationReceiver : BroadcastReceiver() {
    private var noficationListener: NotificationListener? = null
    fun initListener(listener: NotificationListener) {
        noficationListener = listener
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast without the extra reads as 0, and 0 is looked up like any other code.
        val notificationCode = intent.getIntExtra("notificationType", 0)
        val notificationType = NotificationType.findByCode(notificationCode)
        if (notificationType != null && noficationListener != null) {
            noficationListener?.onNotification(notificationType)
        }
    }

    interface NotificationListener {
        fun onNotification(notificationType: NotificationType)
    }
}
