/*
 * Covers setting a passcode through the privacy preference, and the lock screen that opens when
 * the app returns. The enter helper taps digit keys by their view ids and then advances the fake
 * clock, because both screens check the fourth digit after a delay; a waitMillis of 0 leaves that
 * check pending. The lock flag and the passcode are read and written directly in the lock_settings
 * preferences, so a test can arm the lock without the settings screen.
 */
package com.pelvaren.cutenotes

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.preference.CheckBoxPreference
import com.pelvaren.cutenotes.fragments.InputPassFragment
import com.pelvaren.cutenotes.fragments.SettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Jobs 10 and 11: set a passcode, and the lock screen. */
class PasscodeTest : AppTest() {

    /**
     * Indexed by digit value: digits[3] is box3.
     */
    private val digits = intArrayOf(R.id.box0, R.id.box1, R.id.box2, R.id.box3, R.id.box4,
        R.id.box5, R.id.box6, R.id.box7, R.id.box8, R.id.box9)

    /** Taps the keys, then waits out the check that follows the fourth digit. */
    private fun Activity.enter(code: String, waitMillis: Long = 300) {
        // it - '0' turns a digit character into its index, for example '7' - '0' = 7.
        code.forEach { findViewById<TextView>(digits[it - '0']).performClick() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(waitMillis))
    }

    private fun Activity.lock() = getSharedPreferences("lock_settings", Context.MODE_PRIVATE)

    @Test
    fun setsAPasscodeEnteredTwiceAndClearsIt() {
        val activity = launch().get()
        activity.select(R.id.item_settings)
        // Clicking this preference opens the passcode screen instead of only ticking the box.
        val privacy = (activity.current() as SettingsFragment).findPreference<CheckBoxPreference>("setting_privacy")!!
        privacy.performClick()
        idle()
        assertTrue(activity.current() is InputPassFragment)
        activity.enter("123")
        // Delete removes the 3, so the 4 makes three digits, 124, and no check runs.
        activity.findViewById<View>(R.id.box_delete).performClick()
        activity.enter("4")
        assertEquals("", activity.text(R.id.text_sub_pass))
        // Cancel returns to settings with the box unticked and nothing stored.
        activity.findViewById<TextView>(R.id.box_cancel).performClick()
        idle()
        assertTrue(activity.current() is SettingsFragment)
        assertFalse(privacy.isChecked)
        assertFalse(activity.lock().contains("setting_locked"))

        // cancelled before the check of the fourth digit runs: the check goes with the screen
        privacy.performClick()
        idle()
        activity.enter("1234", waitMillis = 0)
        activity.findViewById<TextView>(R.id.box_cancel).performClick()
        // The delayed check would have run within these 300 ms, yet the screen is still settings.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertTrue(activity.current() is SettingsFragment)

        privacy.performClick()
        idle()
        activity.enter("0042")
        // A first entry asks for confirmation; a different second entry resets the flow, so the
        // next entry counts as a new first one.
        assertEquals("Enter the same four digits again", activity.text(R.id.text_sub_pass))
        activity.enter("0043")
        assertEquals("The passcodes differ. Start again.", activity.text(R.id.text_sub_pass))
        activity.enter("0042")
        assertEquals("Enter the same four digits again", activity.text(R.id.text_sub_pass))
        activity.enter("0042")
        assertEquals("Passcode set", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.current() is SettingsFragment)
        assertTrue(privacy.isChecked)
        assertTrue(activity.lock().getBoolean("setting_locked", false))
        // The code is stored as an int, so leading zeros are dropped: 0042 is kept as 42.
        assertEquals(42, activity.lock().getInt("setting_password", 0))

        privacy.performClick()
        // Clicking a ticked box clears the lock flag at once, without the passcode screen.
        assertFalse(activity.lock().getBoolean("setting_locked", true))
    }

    @Test
    fun theLockScreenOpensWithTheAppAndClosesOnTheRightCode() {
        val unlocked = launch()
        // No passcode is stored, so the first start opens no lock screen.
        assertNull(shadowOf(unlocked.get()).nextStartedActivity)
        unlocked.pause().stop()
        // Armed while the activity is stopped, so the restart below is a return from no visible
        // activity.
        unlocked.get().lock().edit().putBoolean("setting_locked", true).putInt("setting_password", 42).commit()

        // restart runs onStart again while the count is zero, which sends the LockActivity intent.
        unlocked.restart()
        val main = unlocked.get()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(LockActivity::class.java.name, intent.component!!.className)
        // Robolectric records the intent without starting it, so the lock screen is built from it
        // here.
        val lockScreen = Robolectric.buildActivity(LockActivity::class.java, intent).setup()
        val lock = lockScreen.get()
        // The list stops as it would behind the lock screen, so the lock screen becomes the only
        // started activity.
        unlocked.pause().stop()

        // 0041 differs from the stored 42, so it is refused and the screen stays open.
        lock.enter("0041")
        assertEquals("Wrong passcode", (lock.findViewById<TextView>(R.id.text_sub_pass)).text.toString())
        assertFalse(lock.isFinishing)
        lock.enter("1")
        lock.findViewById<View>(R.id.box_delete).performClick()
        // Back returns true, meaning it is consumed, and it does not close the lock screen.
        assertTrue(lock.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertFalse(lock.isFinishing)
        // a fifth digit before the check is ignored
        lock.enter("00429")
        // After the 1 and delete the entry is empty, so 0042 fills it, matches the stored 42, and
        // the lock screen finishes.
        assertTrue(lock.isFinishing)

        // the list comes back while the lock screen is still started: no second lock screen
        unlocked.restart().resume()
        lockScreen.pause().stop().destroy()
        idle()
        // MainActivity starts while LockActivity is still started, so the count is above zero and
        // no intent is sent.
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
