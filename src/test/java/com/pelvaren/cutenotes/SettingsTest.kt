/*
 * Opens the settings screen from the main menu and drives its preferences: font size, colour
 * theme, auto-save, links, export, import and the passcode entry. Results from the system document
 * pickers are faked with Robolectric's result delivery and its content resolver streams, so the
 * export writes into a byte buffer and the import reads importJson. The last test calls
 * SettingsViewModel directly, to check that exported dates read back equal and how incomplete or
 * malformed entries are imported.
 */
package com.pelvaren.cutenotes

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.pelvaren.cutenotes.data.Memo
import com.pelvaren.cutenotes.fragments.SettingsFragment
import com.pelvaren.cutenotes.viewmodels.SettingsViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.Date

/** Jobs 7, 8 and 9: settings, export and import. */
class SettingsTest : AppTest() {

    private fun MainActivity.openSettings(): SettingsFragment {
        select(R.id.item_settings)
        return current() as SettingsFragment
    }

    /**
     * Resolves the theme's memoTextSize attribute to pixels, so the check sees the size the
     * current theme applies.
     */
    private fun MainActivity.memoTextSize() = TypedValue().also { theme.resolveAttribute(R.attr.memoTextSize, it, true) }
        .getDimension(resources.displayMetrics)

    /**
     * !! makes a missing key fail at once.
     */
    private fun <T : Preference> PreferenceFragmentCompat.pref(key: String): T = findPreference(key)!!

    /**
     * A document in the import format: an object with a memos array whose entries carry an id, the
     * text fields, sortNo and two dates in the app's date format.
     */
    private val importJson = """{"memos":[{"id":"m1","title":"Imported","contents":"body","sortNo":"3",
        "createDate":"2024/01/02 03:04:05","updateDate":"2024/01/03 03:04:05"}]}"""

    @Test
    fun fontSizeIsStoredAndAppliedNowAndAtTheNextStart() {
        val first = launch()
        val activity = first.get()
        val settings = activity.openSettings()
        val fontSize = settings.pref<ListPreference>("setting_font_size")
        // The stored values are these strings, in order of increasing size.
        assertEquals(listOf("Minimal", "Small", "Medium", "Large", "Maximum"), fontSize.entryValues.map { it.toString() })
        assertEquals("Medium", fontSize.value)
        fontSize.performClick()
        idle()
        val choices = (settings.parentFragmentManager.fragments.last() as DialogFragment).dialog as androidx.appcompat.app.AlertDialog
        // Position 3 is Large; clicking it in the list dialog picks that value.
        choices.listView.performItemClick(null, 3, 3)
        idle()
        assertEquals("Large", fontSize.value)
        // Large applies at once: 20 sp, which is 20 times scaledDensity in pixels.
        assertEquals(20f * activity.resources.displayMetrics.scaledDensity, activity.memoTextSize())

        first.pause().stop().destroy()
        val next = launch().get()
        next.findViewById<View>(R.id.fab).performClick()
        idle()
        // At the next start the same size reaches the editor body.
        assertEquals(20f * next.resources.displayMetrics.scaledDensity, next.findViewById<TextView>(R.id.etx_memo).textSize)
    }

    @Test
    fun colourThemeIsPickedFromTheDialogAndApplied() {
        val activity = launch().get()
        val settings = activity.openSettings()
        assertEquals("Pink", settings.pref<Preference>("setting_theme_color").summary)
        settings.pref<Preference>("setting_theme_color").performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The colour views in the dialog are found by tag; clicking one applies that colour and
        // closes the dialog.
        dialog.window!!.decorView.findViewWithTag<View>("Blue").performClick()
        idle()
        assertTrue(!dialog.isShowing)
        assertEquals("Blue", settings.pref<Preference>("setting_theme_color").summary)
        // The theme colours the status bar with blue_300 and the action bar with blue_100; the
        // bar's background is read through reflection from a private field of its container.
        assertEquals(activity.getColor(R.color.blue_300), activity.window.statusBarColor)
        val container = activity.findViewById<View>(androidx.appcompat.R.id.action_bar_container)
        val background = container.javaClass.getDeclaredField("mBackground").apply { isAccessible = true }
        assertEquals(activity.getColor(R.color.blue_100), (background.get(container) as ColorDrawable).color)
    }

    @Test
    fun autoSaveAndLinks() {
        val activity = launch().get()
        val settings = activity.openSettings()
        val autoSave = settings.pref<CheckBoxPreference>("setting_auto_save")
        assertTrue(autoSave.isChecked)
        // Unticking auto-save takes effect in the editor without a restart: the save item shows.
        autoSave.performClick()
        activity.back()
        activity.findViewById<View>(R.id.fab).performClick()
        idle()
        assertTrue(activity.menu().findItem(R.id.item_save).isVisible)
        activity.back()

        val links = activity.openSettings()
        for ((key, address) in listOf("pref_privacy" to "https://privacy-policy.example/",
                "pref_review" to "https://play.google.com/store/apps/details?id=com.pelvaren.cutenotes",
                "pref_introduction" to "https://play.google.com/store/apps/dev?id=0000000000000000000")) {
            // Each link preference starts an ACTION_VIEW intent with its address.
            links.pref<Preference>(key).performClick()
            val intent = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            assertEquals(address, intent.dataString)
        }
    }

    @Test
    fun exportsAllMemosThenImportsADocument() {
        // Stored before launch, so the export holds exactly one memo.
        runBlocking { repository.createMemo("Saved", "text") }
        val activity = launch().get()
        val settings = activity.openSettings()

        settings.pref<Preference>("pref_export").performClick()
        // The picker starts only after the memos have been read, hence the wait.
        waitFor("the document picker") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val create = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.action)
        assertEquals("application/json", create.type)
        // Only the end of the suggested file name is checked.
        assertTrue(create.getStringExtra(Intent.EXTRA_TITLE)!!.endsWith("_CuteNotes.json"))
        val document = ByteArrayOutputStream()
        val exported = Uri.parse("content://documents/export.json")
        // The URI returned by the picker maps to the buffer, so the JSON the export writes ends up
        // in document.
        shadowOf(activity.contentResolver).registerOutputStream(exported, document)
        shadowOf(activity).receiveResult(create, Activity.RESULT_OK, Intent().setData(exported))
        idle()
        assertEquals("Memos exported", ShadowToast.getTextOfLatestToast())
        val memo = JSONObject(document.toString()).getJSONArray("memos").getJSONObject(0)
        assertEquals("Saved", memo.getString("title"))
        // The exported id is the stored one.
        assertEquals(stored().single().id, memo.getString("id"))

        settings.pref<Preference>("pref_import").performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        assertEquals("application/json", pick.type)
        val picked = Uri.parse("content://documents/import.json")
        shadowOf(activity.contentResolver).registerInputStream(picked, ByteArrayInputStream(importJson.toByteArray()))
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(picked))
        waitFor("the import toast") { ShadowToast.getTextOfLatestToast() == "Memos imported" }
        // The import starts no second picker.
        assertNull(shadowOf(activity).nextStartedActivityForResult)

        // the passcode screen and back rebuild the settings view: neither event comes again
        val toasts = ShadowToast.shownToastCount()
        settings.pref<CheckBoxPreference>("setting_privacy").performClick()
        idle()
        activity.findViewById<View>(R.id.box_cancel).performClick()
        idle()
        assertTrue(activity.current() is SettingsFragment)
        // A second picker or toast here would mean an event was handled again when the view was
        // rebuilt.
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertEquals(toasts, ShadowToast.shownToastCount())
        activity.back()
        // The imported memo is added next to the existing one rather than replacing it.
        waitFor("the imported row") { activity.rowTitles().sorted() == listOf("Imported", "Saved") }
        val imported = stored().first { it.id == "m1" }
        // sortNo is kept exactly as the document gives it.
        assertEquals("3", imported.sortNo)
    }

    @Test
    fun importRules() {
        // Built directly on the test's repository, without Hilt.
        val viewModel = SettingsViewModel(repository)
        // the exported dates read back equal
        val memo = Memo("dated", "d").apply { createDate = Date(1_700_000_000_000); updateDate = Date(1_700_000_100_000) }
        runBlocking { repository.importMemos(listOf(memo)) }
        var json: String? = null
        // peekContent reads the JSON without marking the event handled.
        viewModel.exportSuccessEvent.observeForever { json = it.peekContent() }
        viewModel.getDatas()
        waitFor("the export") { json != null }
        // Deleted so that the import below is what stores the memo again.
        runBlocking { repository.deleteMemo(memo) }
        viewModel.import(json!!)
        waitFor("the import") { stored().isNotEmpty() }
        // Both dates are whole seconds, which the document's seconds-precision date format carries
        // unchanged.
        assertEquals(listOf(memo.createDate to memo.updateDate), stored().map { it.createDate to it.updateDate })

        // missing title, contents and sortNo import empty; a missing id or date imports nothing
        viewModel.import("""{"memos":[{"id":"bare","createDate":"2024/01/02 03:04:05","updateDate":"2024/01/02 03:04:05"}]}""")
        waitFor("the bare memo") { stored().any { it.id == "bare" } }
        val bare = stored().first { it.id == "bare" }
        assertEquals(listOf(null, null, null), listOf(bare.title, bare.contents, bare.sortNo))
        // nor does a bad date, and neither ends the app
        val crashes = mutableListOf<Throwable>()
        val thread = Thread.currentThread()
        val appHandler = thread.uncaughtExceptionHandler
        // Collects anything thrown to this thread, so a crash fails the assertion below instead of
        // the whole run.
        thread.setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            viewModel.import("""{"memos":[{"id":"ok","createDate":"2024/01/02 03:04:05","updateDate":"2024/01/02 03:04:05"},{"id":"bad"}]}""")
            viewModel.import("""{"memos":[{"id":"late","createDate":"yesterday","updateDate":"yesterday"}]}""")
            idle()
        } finally {
            // Restored even if an import throws.
            thread.uncaughtExceptionHandler = appHandler
        }
        assertEquals(emptyList<Throwable>(), crashes)
        // Still two memos, dated and bare: the batch with one bad entry stores none of its
        // entries, ok included, and late adds nothing.
        assertEquals(2, stored().size)
    }
}
