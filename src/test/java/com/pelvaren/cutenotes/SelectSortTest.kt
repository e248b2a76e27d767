/*
 * Exercises the list's selection mode and the choice of sort order. Memos are stored through
 * repository.importMemos before launch, so the list shows them on its first load. The selection
 * test reads the action mode's title and each row's mark. The sort tests check the stored choice
 * in sort_settings and in the view model's SavedStateHandle.
 */
package com.pelvaren.cutenotes

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.SavedStateHandle
import com.pelvaren.cutenotes.data.Memo
import com.pelvaren.cutenotes.fragments.MemoListFragment
import com.pelvaren.cutenotes.viewmodels.MemoViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** Jobs 5 and 6: select and delete memos, sort the list. */
class SelectSortTest : AppTest() {

    /** "a", "b", "c" in that order, with sortNo "1", "9", "10". */
    private fun storeMemos() = runBlocking {
        // Stored before any activity opens.
        repository.importMemos(listOf(Memo("a", "", "1"), Memo("b", "", "9"), Memo("c", "", "10")))
    }

    /**
     * One flag per visible row: whether its selection mark is shown.
     */
    private fun MainActivity.marks() = list().let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it).findViewById<View>(R.id.view_selected).visibility == View.VISIBLE }
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun selectsRowsAndDeletesThemAfterConfirmation() {
        storeMemos()
        val activity = launch().get()
        waitFor("the rows") { activity.rowTitles() == listOf("a", "b", "c") }
        val fragment = activity.current() as MemoListFragment

        // A hold of 1000 ms is a long press, which starts the action mode with row a selected.
        activity.touchRow(0, holdMillis = 1000)
        assertEquals("1", fragment.actionMode!!.title)
        // In selection mode taps toggle: row 2 goes on, and row 1 goes on and then off, leaving a
        // and c selected, so the title reads 2.
        activity.touchRow(2)
        activity.touchRow(1)
        activity.touchRow(1)
        assertEquals("2", fragment.actionMode!!.title)
        assertEquals(listOf(true, false, true), activity.marks())

        fragment.actionMode!!.menu.performIdentifierAction(R.id.item_delete, 0)
        idle()
        assertEquals("Delete memos", dialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        // The message counts the selected memos.
        assertEquals("Delete 2 memo?", dialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The negative button deletes nothing and leaves the action mode open, as the second
        // delete below shows.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(listOf("a", "b", "c"), activity.rowTitles())

        fragment.actionMode!!.menu.performIdentifierAction(R.id.item_delete, 0)
        idle()
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Deleting a and c leaves b.
        waitFor("the rest") { activity.rowTitles() == listOf("b") }

        // A long press on the one remaining row starts a new selection with it.
        activity.touchRow(0, holdMillis = 1000)
        assertEquals(listOf(true), activity.marks())
        // Finishing the mode clears the fragment's actionMode and every row's mark.
        fragment.actionMode!!.finish()
        idle()
        assertNull(fragment.actionMode)
        assertEquals(listOf(false), activity.marks())

        // a selection key is found by its id, whatever the memo's text is now
        val key = stored().single()
        // Memo hashing and equality use only the id, so a copy with another title still matches.
        assertTrue(hashSetOf(key).contains(Memo("renamed").apply { id = key.id }))
    }

    @Test
    fun sortsByTheStoredChoice() {
        storeMemos()
        val first = launch()
        val activity = first.get()
        waitFor("the rows") { activity.rowTitles() == listOf("a", "b", "c") }
        activity.select(R.id.item_sort)
        // The sort dialog is a single-choice list whose checked position is the stored choice, 0
        // by default.
        val list = dialog().listView
        assertEquals(0, list.checkedItemPosition)
        // Choosing position 1 reorders the rows to b, c, a and stores 1.
        list.performItemClick(list.getChildAt(1), 1, 1)
        waitFor("the sorted rows") { activity.rowTitles() == listOf("b", "c", "a") }
        val prefs = activity.getSharedPreferences("sort_settings", Context.MODE_PRIVATE)
        assertEquals(1, prefs.getInt("setting_sort", 0))

        // Fully destroyed, so the next activity has to read the choice from preferences.
        first.pause().stop().destroy()
        val next = launch().get()
        waitFor("the sorted rows") { next.rowTitles() == listOf("b", "c", "a") }
        next.select(R.id.item_sort)
        assertEquals(1, dialog().listView.checkedItemPosition)
    }

    @Test
    fun theViewModelSwitchesTheQueryAndKeepsTheSort() {
        storeMemos()
        // Shared by both view models below, so the second one reads the sort that the first saved.
        val handle = SavedStateHandle()
        val viewModel = MemoViewModel(repository, handle)
        var shown: List<String>? = null
        // observeForever keeps the LiveData active without a lifecycle owner.
        viewModel.getMemos().observeForever { memos -> shown = memos.map { it.title!! } }
        waitFor("the default order") { shown == listOf("a", "b", "c") }
        viewModel.setSort(1)
        waitFor("the sorted order") { shown == listOf("b", "c", "a") }
        // setSort writes the choice under saved_sort_key.
        assertEquals(1, handle.get<Int>("saved_sort_key"))
        var restored: List<String>? = null
        MemoViewModel(repository, handle).getMemos().observeForever { memos -> restored = memos.map { it.title!! } }
        waitFor("the kept order") { restored == listOf("b", "c", "a") }
    }
}
