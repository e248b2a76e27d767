/*
 * Counts the app's started activities through lifecycle callbacks registered in onCreate. When the
 * count rises from zero at a MainActivity start and the lock preference is true, it starts
 * LockActivity on top of MainActivity. The counter is the only state that onActivityStarted and
 * onActivityStopped share. Every start must be matched by a stop, or the count stays above zero
 * and the next return to the foreground does not lock.
 */
package com.pelvaren.cutenotes

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle

import dagger.hilt.android.HiltAndroidApp

/**
 * Shows LockActivity over MainActivity when a passcode is set and the app comes to the foreground
 * from no visible activity of its own.
 */
@HiltAndroidApp(Application::class)
class CuteNotesApplication : Hilt_CuteNotesApplication(), Application.ActivityLifecycleCallbacks {

    /**
     * Number of activities between onStart and onStop; 0 means none of the app's activities is
     * visible.
     */
    private var startedActivities = 0

    override fun onCreate() {
        super.onCreate()
        // Registered before any activity starts, so the first MainActivity start sees the count at
        // 0.
        registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityStarted(activity: Activity) {
        // Counted first, so finishing LockActivity (MainActivity starts again while it is still
        // started) doesn't lock again.
        if (startedActivities++ == 0 && activity is MainActivity && isLocked()) {
            // Started from the activity rather than the application context, so no new-task flag
            // is needed and the lock screen stacks over the list.
            activity.startActivity(Intent(activity, LockActivity::class.java))
        }
    }

    override fun onActivityStopped(activity: Activity) {
        startedActivities--
    }

    /**
     * Read on every qualifying start, so a passcode set or cleared in settings applies at the next
     * return; a missing key reads as false.
     */
    private fun isLocked() = getSharedPreferences(getString(R.string.lock_settings), Context.MODE_PRIVATE)
        .getBoolean(getString(R.string.setting_locked_key), false)

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
