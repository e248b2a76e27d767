/*
 * Drives the add and edit screens end to end by typing into the editor fields, leaving with back,
 * and then checking both the list rows and the stored memos. The addMemo helper relies on
 * auto-save, which is on by default, to store the memo when back leaves the editor. One test turns
 * auto-save off to check the save item, the unsaved-changes prompt and a draft kept across a
 * stopped activity. The last test checks the DAO's date stamps and the view model's
 * create-then-update rule directly.
 */
package com.pelvaren.cutenotes

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.preference.PreferenceManager
import com.pelvaren.cutenotes.data.Memo
import com.pelvaren.cutenotes.fragments.AddMemoFragment
import com.pelvaren.cutenotes.fragments.EditMemoFragment
import com.pelvaren.cutenotes.fragments.MemoListFragment
import com.pelvaren.cutenotes.viewmodels.AddEditMemoViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Date

/** Jobs 2, 3, 4 and 12: add, edit and share memos; the banner. */
class MemoEditTest : AppTest() {

    /**
     * setText notifies the field's text watchers as typing would, so the editor sees the change.
     */
    private fun MainActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun MainActivity.addMemo(title: String, body: String) {
        findViewById<View>(R.id.fab).performClick()
        idle()
        type(R.id.etx_memo_title, title)
        type(R.id.etx_memo, body)
        // With auto-save on, leaving the editor is what stores the memo.
        back()
    }

    @Test
    fun addsAMemoThatTheListShows() {
        val activity = launch().get()
        activity.findViewById<View>(R.id.fab).performClick()
        idle()
        assertTrue(activity.current() is AddMemoFragment)
        // The save item stays hidden while auto-save is on.
        assertFalse(activity.menu().findItem(R.id.item_save).isVisible)
        activity.type(R.id.etx_memo_title, "Shopping")
        activity.type(R.id.etx_memo, "milk\neggs")
        assertEquals("8", activity.text(R.id.txt_count))
        activity.back()
        assertTrue(activity.current() is MemoListFragment)
        // The insert runs on Room's threads, so the row is polled for.
        waitFor("the new row") { activity.rowTitles() == listOf("Shopping") }
        assertTrue(activity.list().getChildAt(0).findViewById<android.widget.TextView>(R.id.txt_date).text.isNotEmpty())
    }

    @Test
    fun editsTheTappedMemoAndSharesItsBody() {
        val activity = launch().get()
        activity.addMemo("Plan", "draft")
        waitFor("the row") { activity.rowTitles() == listOf("Plan") }
        // Kept so its update date can be compared after a visit without changes.
        val saved = stored().single()

        // A tap, not a long press, opens the memo in the editor.
        activity.touchRow(0)
        assertTrue(activity.current() is EditMemoFragment)
        // The editor loads the memo asynchronously, so its body is polled for.
        waitFor("the memo") { activity.text(R.id.etx_memo) == "draft" }
        assertEquals("Plan", activity.text(R.id.etx_memo_title))
        activity.back()
        idle()
        // Opening the memo and leaving it unchanged keeps the stored updateDate.
        assertEquals(saved.updateDate, stored().single().updateDate)

        activity.touchRow(0)
        waitFor("the memo") { activity.text(R.id.etx_memo) == "draft" }
        activity.type(R.id.etx_memo, "final text")
        // Share wraps an ACTION_SEND of the body currently typed in a chooser, before anything is
        // saved.
        activity.select(R.id.item_share)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals("final text", send.getStringExtra(Intent.EXTRA_TEXT))

        activity.type(R.id.etx_memo_title, "Plan B")
        activity.back()
        waitFor("the change") { activity.rowTitles() == listOf("Plan B") }
        // The edit rewrote the same row: there is still one memo, and it has the new body.
        assertEquals("final text", stored().single().contents)
        assertEquals(1, stored().size)
    }

    @Test
    fun withoutAutoSaveTheSaveItemPromptAndDraftWork() {
        // commit writes synchronously, before the activity is launched.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putBoolean("setting_auto_save", false).commit()
        val first = launch()
        val activity = first.get()
        activity.findViewById<View>(R.id.fab).performClick()
        idle()
        assertTrue(activity.menu().findItem(R.id.item_save).isVisible)
        activity.type(R.id.etx_memo_title, "Kept")
        activity.select(R.id.item_save)
        assertEquals("Memo saved", ShadowToast.getTextOfLatestToast())
        waitFor("the saved memo") { stored().map { it.title } == listOf("Kept") }

        activity.type(R.id.etx_memo, "unsaved")
        // With auto-save off and an unsaved body, back shows the prompt instead of leaving.
        activity.back()
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Unsaved changes", shadowOf(prompt).title)
        // The negative button keeps the editor open.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(activity.current() is AddMemoFragment)

        // stopped and never destroyed, as when the system ends the app: the draft opens next time
        first.pause().stop()
        // A new activity in the same application opens the draft, which holds both the unsaved
        // body and the saved title.
        val next = launch().get()
        next.findViewById<View>(R.id.fab).performClick()
        idle()
        assertEquals("unsaved", next.text(R.id.etx_memo))
        assertEquals("Kept", next.text(R.id.etx_memo_title))
        next.back()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // After the positive button on the prompt, back closes the editor and the list is shown.
        assertTrue(next.current() is MemoListFragment)
    }

    @Test
    fun aRequestOnEachResumeAndTheBannerShownWhenTheEditorCloses() {
        val controller = launch()
        val activity = controller.get()
        activity.addMemo("Ad", "")
        waitFor("the row") { activity.rowTitles() == listOf("Ad") }
        // The banner text counts requests, so one request at launch plus one at this resume gives
        // 2.
        controller.pause().resume()
        idle()
        assertEquals("Ad banner (stand-in), request 2", activity.text(R.id.adView))
        activity.touchRow(0)
        // Hidden by hand, so the check below shows that closing the editor makes the banner
        // visible again.
        activity.findViewById<View>(R.id.adView).visibility = View.GONE
        activity.back()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.adView).visibility)
    }

    @Test
    fun storageRules() {
        val activity = launch().get()
        // blank fields save nothing
        activity.addMemo(" ", "\n")
        idle()
        assertEquals(emptyList<Memo>(), stored())

        // insert stamps both dates, update only updateDate, insertAll(..., false) keeps them
        val memo = Memo("t", "c")
        runBlocking { dao().insert(memo) }
        val created = stored().single()
        val (stampedCreate, stampedUpdate) = created.createDate!! to created.updateDate!!
        // Lets time pass before the update, so its stamp can differ from the insert's.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        runBlocking { dao().update(created) }
        val updated = stored().single()
        assertEquals(stampedCreate, updated.createDate)
        assertNotEquals(stampedUpdate, updated.updateDate)
        val old = Memo("old").apply { createDate = Date(1000); updateDate = Date(2000) }
        runBlocking { dao().insertAll(listOf(old), false) }
        assertEquals(Date(2000), stored().first { it.id == old.id }.updateDate)

        // a second createMemo updates the memo that the first created
        runBlocking { dao().deleteAll(stored()) }
        // Built directly on the test's repository, without Hilt.
        val viewModel = AddEditMemoViewModel(repository)
        viewModel.createMemo("one", "a")
        // Waits until updateMemo holds the created memo, the state in which the next createMemo
        // updates instead of inserting.
        waitFor("the memo") { viewModel.updateMemo != null }
        viewModel.createMemo("one", "b")
        waitFor("the update") { stored().singleOrNull()?.contents == "b" }
    }
}
