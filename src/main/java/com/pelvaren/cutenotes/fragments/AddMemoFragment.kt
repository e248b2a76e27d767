/*
 * Screen for writing a new memo, with title and body fields and a live character count. Its
 * behaviour depends on the auto-save preference, which defaults to true. With auto-save on, onStop
 * creates the memo and Back passes straight through. With it off, a save menu item appears, Back
 * compares the fields with the text last saved and asks for confirmation if they differ, and
 * onStop stashes the fields in default shared preferences under "memo" and "title". onCreateView
 * restores that stash once and then empties it, and onDestroy empties it too.
 */
package com.pelvaren.cutenotes.fragments

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.preference.PreferenceManager
import com.pelvaren.cutenotes.R
import com.pelvaren.cutenotes.utility.setAppliBarMenu
import com.pelvaren.cutenotes.utility.setMemoCountEvent
import com.pelvaren.cutenotes.viewmodels.AddEditMemoViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(Fragment::class)
class AddMemoFragment : Hilt_AddMemoFragment() {
    /**
     * Assigned in onCreateView; the Back callback and onStop read them, so they rely on the view
     * having been created.
     */
    private lateinit var editTextTitle: EditText
    private lateinit var editTextMemo: EditText
    /**
     * Baseline text from the last save() call, or "" when the view is created; Back treats any
     * difference from it as unsaved changes.
     */
    private var beforeMemo: String? = null
    private var beforeTitle: String? = null

    private val addEditViewModel: AddEditMemoViewModel by viewModels()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_add_memo, container, false)
        val countTextView = view.findViewById<TextView>(R.id.txt_count)

        editTextMemo = view.findViewById(R.id.etx_memo)
        editTextTitle = view.findViewById(R.id.etx_memo_title)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)

        setMemoCountEvent(editTextMemo, countTextView)

        beforeMemo = ""
        beforeTitle = ""

        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        val defaultMemo = prefs.getString("memo", "")
        val defaultTitle = prefs.getString("title", "")

        // Text restored here differs from the "" baseline, so Back will prompt. For example, a
        // restored memo "abc" is compared with beforeMemo "". The stash is then cleared, so it is
        // restored only once.
        if (defaultMemo != "" || defaultTitle != "") {
            editTextTitle.setText(defaultTitle)
            editTextMemo.setText(defaultMemo)
            memoTemporarilySave("", "")
        }

        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read once when the callback is registered, so a setting change made while this fragment
        // exists reaches onStop and the menu but not Back.
        val isAutoSave = getAutoSave()
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (isAutoSave) {
                        // Disabling the callback first lets onBackPressed fall through to default
                        // handling instead of re-entering this callback.
                        isEnabled = false
                        getActivity()?.onBackPressed()
                    } else {
                        if (beforeMemo == editTextMemo.text.toString() && beforeTitle == editTextTitle.text.toString()) {
                            //Branch Without Changes or After Changes Are Saved
                            isEnabled = false
                            getActivity()?.onBackPressed()
                        } else {
                            // Implement processing for unsaved changes
                            AlertDialog.Builder(getActivity())
                                .setTitle(getString(R.string.save_confirm))
                                .setMessage(getString(R.string.save_confirm_messe))
                                .setPositiveButton("YES") { dialog, id ->
                                    isEnabled = false
                                    // YES leaves without calling save(); NO only closes the dialog
                                    // and stays on the screen.
                                    getActivity()?.onBackPressed()
                                }
                                .setNegativeButton("NO") { dialog, id ->
                                }
                                .show()
                        }
                    }
                }
            })

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        return when (id) {
            R.id.item_save -> {
                // save() returns false when both fields are blank, so no toast appears, but the
                // item is still reported as handled.
                if (save()) {
                    Toast.makeText(
                        activity,
                        getString(R.string.memo_save),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun getAutoSave(): Boolean {
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        return prefs.getBoolean(this.getString(R.string.setting_auto_save_key), true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The explicit save item is shown only when auto-save is off.
        if (!getAutoSave()) {
            setAppliBarMenu(menu, sort = false, settings = false, share = false, save = true)
        } else {
            setAppliBarMenu(menu, sort = false, settings = false, share = false, save = false)
        }
    }

    override fun onStop() {
        super.onStop()
        if (getAutoSave()) {
            save()
        } else {
            // Keep the unsaved input so it can be restored later
            val memo = editTextMemo.text.toString()
            val title = editTextTitle.text.toString()
            memoTemporarilySave(memo, title)
        }
    }

    private fun memoTemporarilySave(memo: String, title: String) {
        val editor = PreferenceManager.getDefaultSharedPreferences(activity).edit()
        editor.putString("memo", memo).apply()
        editor.putString("title", title).apply()
    }

    /**
     * The baseline is updated before the blank check. For example, title "" and memo "  " creates
     * nothing and returns false, yet Back then leaves without a dialog.
     */
    private fun save(): Boolean {
        val title = editTextTitle.text.toString()
        val memo = editTextMemo.text.toString()
        beforeMemo = memo
        beforeTitle = title
        return if (!title.isBlank() || !memo.isBlank()) {
            addEditViewModel.createMemo(title, memo)
            true
        } else {
            false
        }
    }

    /**
     * onDestroy follows onStop, so text stashed there survives only while the fragment is stopped
     * but not destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        //余計なデータを消す
        memoTemporarilySave("","")
    }
}
