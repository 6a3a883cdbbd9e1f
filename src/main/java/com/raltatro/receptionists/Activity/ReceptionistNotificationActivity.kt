/*
 * Notification screen that binds a CustomNotificationAdapter over the inherited
 * notificationDataList to the list view and passes that view to swapDelete. The adapter is
 * assigned to notificationAdapter before swapDelete is called.
 */
package com.raltatro.receptionists.Activity

import android.os.Bundle
import com.common.activities.NotificationBaseActivity
import com.raltatro.receptionists.R
import kotlinx.android.synthetic.main.activity_receptionist_notification.*
import galbeza.framework.adapter.CustomNotificationAdapter

class ReceptionistNotificationActivity : NotificationBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_receptionist_notification)
        initToolBar(R.string.notification)
        notificationAdapter = CustomNotificationAdapter(this, notificationDataList)
        lv_notification.adapter =notificationAdapter
        swapDelete(this.lv_notification)
    }
}
