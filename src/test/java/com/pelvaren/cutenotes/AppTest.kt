package com.pelvaren.cutenotes

import android.os.Looper
import android.view.Menu
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.pelvaren.cutenotes.data.AppDatabase
import org.junit.After
import org.junit.Assert.fail
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Runs the app as it is joined: MainActivity through the manifest's Application and its Hilt components. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Room works on its own threads: idles the main looper until [done] holds. */
    fun waitFor(what: String, done: () -> Boolean) {
        repeat(300) {
            idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    fun launch(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }

    fun MainActivity.current(): Fragment =
        supportFragmentManager.findFragmentById(R.id.fragment_container)!!.childFragmentManager.primaryNavigationFragment!!

    /** AppCompat keeps the options menu on the decor toolbar. */
    fun MainActivity.menu(): Menu = findViewById<Toolbar>(androidx.appcompat.R.id.action_bar).menu

    /** AppDatabase keeps its instance in a static field, which outlives the test's application. */
    @After
    fun closeDatabase() {
        val field = AppDatabase::class.java.getDeclaredField("instance")
        field.isAccessible = true
        (field.get(null) as AppDatabase?)?.close()
        field.set(null, null)
    }
}
