/*
 * Base class for the app's Robolectric tests. It reaches the Room database through AppDatabase's
 * singleton and drives MainActivity through its fragment host, options menu and memo list. After
 * each action it idles the main looper so that posted work runs; helpers that read the screen call
 * idle or list first, because fragment transactions and RecyclerView layout happen in posted
 * tasks. After each test the singleton is closed and cleared, so the next test builds the database
 * against its own application.
 */
package com.pelvaren.cutenotes

import android.os.Looper
import android.os.SystemClock
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.pelvaren.cutenotes.data.AppDatabase
import com.pelvaren.cutenotes.data.Memo
import com.pelvaren.cutenotes.data.MemoDao
import com.pelvaren.cutenotes.data.MemoRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.fail
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Runs the app as it is joined: MainActivity through the manifest's Application and its Hilt components. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    /**
     * Looked up on each call rather than cached, since closeDatabase clears the singleton after
     * every test.
     */
    fun dao(): MemoDao = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).memoDao()

    /**
     * JUnit creates a new instance for each test, so this lazy repository never holds a DAO from a
     * database that was already closed.
     */
    val repository by lazy { MemoRepository(dao()) }

    /**
     * Blocks the test thread until the DAO's flow emits its first list.
     */
    fun stored(): List<Memo> = runBlocking { dao().getAll().first() }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Room works on its own threads: idles the main looper until [done] holds. */
    fun waitFor(what: String, done: () -> Boolean) {
        // 300 rounds with a 10 ms sleep give Room's threads about three seconds of real time
        // before the test fails.
        repeat(300) {
            idle()
            if (done()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }

    fun launch(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java).setup().also { idle() }

    /**
     * The container's fragment hosts the screens in its child manager, whose primary navigation
     * fragment is the screen currently shown; !! makes a missing one fail at once.
     */
    fun MainActivity.current(): Fragment =
        supportFragmentManager.findFragmentById(R.id.fragment_container)!!.childFragmentManager.primaryNavigationFragment!!

    /** AppCompat keeps the options menu on the decor toolbar. */
    fun MainActivity.menu(): Menu = findViewById<Toolbar>(androidx.appcompat.R.id.action_bar).menu

    fun MainActivity.back() {
        // Goes through the dispatcher, so the fragments' back callbacks, such as the
        // unsaved-changes prompt, receive the press.
        onBackPressedDispatcher.onBackPressed()
        idle()
    }

    fun MainActivity.select(itemId: Int) {
        // Runs the item's action as if it were tapped, without opening the menu.
        menu().performIdentifierAction(itemId, 0)
        idle()
    }

    fun MainActivity.text(id: Int): String = findViewById<TextView>(id).text.toString()

    /** Lays the window out at a phone's size, so that the list has its rows. */
    fun MainActivity.list(): RecyclerView {
        idle()
        // Exact specs of 480 by 800 pixels force a layout pass; without one the RecyclerView has
        // no child rows.
        window.decorView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        window.decorView.layout(0, 0, 480, 800)
        return findViewById(R.id.recycler_memo)
    }

    fun MainActivity.rowTitles(): List<String> = list().let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.txt_title).text.toString() }
    }

    /** A finger on the row at [position], held for [holdMillis]. */
    fun MainActivity.touchRow(position: Int, holdMillis: Long = 0) {
        val rv = list()
        val row = rv.getChildAt(position)
        // Aims at the centre of the row, in the RecyclerView's coordinates, where the row's left
        // and top are measured.
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val down = SystemClock.uptimeMillis()
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        // idleFor moves the fake clock forward: a holdMillis of 1000 passes the long-press
        // timeout, while 0 gives a tap, and the extra millisecond puts the up event after the
        // down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis + 1))
        rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    /** AppDatabase keeps its instance in a static field, which outlives the test's application. */
    @After
    fun closeDatabase() {
        // Reflection is needed because the field is private; setting it to null makes the next
        // getInstance build a fresh database.
        val field = AppDatabase::class.java.getDeclaredField("instance")
        field.isAccessible = true
        (field.get(null) as AppDatabase?)?.close()
        field.set(null, null)
    }
}
