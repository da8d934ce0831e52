/*
 * Service that allows no binding, since onBind returns null, and defines the ACTION_FOODS_UPDATED
 * action string.
 */
package com.zenrarel.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

class CalorieTrackerService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        const val ACTION_FOODS_UPDATED = "com.zenrarel.ACTION_FOODS_UPDATED"
    }
}
