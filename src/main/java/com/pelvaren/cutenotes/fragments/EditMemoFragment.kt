/*
 * Edits an existing memo passed in the "memo" argument. It shows the memo's title and contents
 * from the view model's LiveData, unless a draft is held in default shared preferences under
 * "memo" and "title". Behaviour depends on the auto-save preference, which defaults to true. With
 * it on, onStop writes changes through the view model and back leaves freely. With it off, the
 * menu gains a save item, onStop stores the text as a draft, and back asks for confirmation when
 * the text differs from the loaded values; onDestroy clears the draft.
 */
package com.pelvaren.cutenotes.fragments

import android.app.AlertDialog
import android.content.Intent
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
import com.pelvaren.cutenotes.MainActivity
import com.pelvaren.cutenotes.R
import com.pelvaren.cutenotes.data.Memo
import com.pelvaren.cutenotes.utility.setMemoCountEvent
import com.pelvaren.cutenotes.utility.setAppliBarMenu
import com.pelvaren.cutenotes.viewmodels.AddEditMemoViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(Fragment::class)
class EditMemoFragment : Hilt_EditMemoFragment() {

    /**
     * Holds updateMemo, the memo as passed in, which save() compares against to skip unchanged
     * writes.
     */
    private val addEditViewModel: AddEditMemoViewModel by viewModels()
    private lateinit var editTextMemo: EditText
    private lateinit var editTextTitle: EditText

    /**
     * Title and contents as loaded from the database, used by the back check; if a draft was shown
     * instead, these stay null, so back with auto-save off always asks.
     */
    private var beforeMemo: String? = null
    private var beforeTitle: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_add_memo, container, false)

        val txtCount = view.findViewById<TextView>(R.id.txt_count)
        editTextMemo = view.findViewById(R.id.etx_memo)
        editTextTitle = view.findViewById(R.id.etx_memo_title)

        setHasOptionsMenu(true)

        // The argument is read with getSerializable, so Memo must be Serializable here; a missing
        // argument fails the non-null cast.
        val memo = (requireArguments().getSerializable("memo") as Memo)
        // Set before observing, so save() has a baseline even if the LiveData has not emitted yet.
        addEditViewModel.updateMemo = memo
        addEditViewModel.getMemo(memo.id).observe(
        viewLifecycleOwner,  { dataMemo ->
            val pref = PreferenceManager.getDefaultSharedPreferences(activity)
            // An empty default means no draft; a non-empty title or contents alone counts as a
            // draft.
            val textMemo = pref.getString("memo","")
            val textTitle = pref.getString("title","")
            // 一時保存された内容があればそちらを優先して表示する
            if (textMemo == "" && textTitle == "") {
                // A null memo leaves the fields empty and the baselines null.
                dataMemo?.let {
                    editTextTitle.setText(it.title)
                    editTextMemo.setText(it.contents)
                    beforeMemo = it.contents
                    beforeTitle = it.title
                }
            } else {
                editTextTitle.setText(textTitle)
                editTextMemo.setText(textMemo)
                // The draft is cleared once shown, so any later emission of this observer takes
                // the first branch and overwrites the fields with the stored memo.
                memoTemporarilySave("","")
            }
        }
        )

        // 文字数カウント
        setMemoCountEvent(editTextMemo, txtCount)

        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once, so changing the setting while this fragment lives does not change back
        // handling.
        val autoSave = getAutoSave()
        activity?.onBackPressedDispatcher?.addCallback(this, object: OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (autoSave) {
                    // Disabling the callback before re-dispatching lets the back press reach the
                    // default handling instead of returning here.
                    isEnabled = false
                    activity?.onBackPressed()
                } else {
                    // Saving from the menu does not update these baselines, so the dialog can
                    // still appear after a menu save.
                    if (beforeMemo == editTextMemo.text.toString() && beforeTitle == editTextTitle.text.toString()) {
                        isEnabled = false
                        activity?.onBackPressed()
                    } else {
                        AlertDialog.Builder(activity)
                            .setTitle(getString(R.string.save_confirm))
                            .setMessage(getString(R.string.save_confirm_messe))
                            .setPositiveButton("YES") { _, _ ->
                                isEnabled = false
                                // YES leaves without calling save(); onStop then keeps the text
                                // only as a draft, which onDestroy clears.
                                activity?.onBackPressed()
                            }
                            .setNegativeButton("NO") { _, _ -> }
                            .show()
                    }
                }
            }
        })
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Only shown when auto-save is off; the toast appears even when save() finds nothing
            // changed.
            R.id.item_save -> {
                save()
                Toast.makeText(activity, getString(R.string.memo_save), Toast.LENGTH_SHORT).show()
                true
            }
            R.id.item_share -> {
                val intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    // Only the contents are shared, not the title.
                    putExtra(Intent.EXTRA_TEXT, editTextMemo.text.toString())
                    type = "text/plain"
                }
                startActivity(Intent.createChooser(intent, null))
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun getAutoSave() : Boolean {
        val pref = PreferenceManager.getDefaultSharedPreferences(activity)
        // Missing setting counts as auto-save on.
        return pref.getBoolean(getString(R.string.setting_auto_save_key), true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The save item appears only when auto-save is off.
        if (!getAutoSave()) {
            setAppliBarMenu(menu, sort = false, settings = false, share = true, save = true)
        } else {
            setAppliBarMenu(menu, sort = false, settings = false, share = true, save = false)
        }
    }

    // フラグメント終了前の呼び出し
    override fun onStop() {
        super.onStop()
        if (getAutoSave()) {
            save()
        } else {
            val memo = editTextMemo.text.toString()
            val title = editTextTitle.text.toString()
            // With auto-save off, the text survives only as a draft until onDestroy clears it.
            memoTemporarilySave(memo, title)
        }
    }

    private fun memoTemporarilySave(memo: String, title: String) {
        val editor = PreferenceManager.getDefaultSharedPreferences(activity).edit()
        // Both puts go through the same editor; each apply commits what has been put so far.
        editor.putString("memo", memo).apply()
        editor.putString("title", title).apply()

    }

    private fun save() {
        val memoTitle = editTextTitle.text.toString()
        val text = editTextMemo.text.toString()
        val notUpdateTitle = addEditViewModel.updateMemo?.title
        val notUpdateText = addEditViewModel.updateMemo?.contents
        // For example, editing only the title makes the titles differ, so the update runs; with no
        // edits, nothing is written.
        if (notUpdateTitle != memoTitle || notUpdateText != text) {
            addEditViewModel.updateMemo(memoTitle, text)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The cast gives null when there is no activity, skipping showAds; a non-MainActivity host
        // would throw ClassCastException.
        val main = activity as MainActivity?
        main?.showAds()
        // Clears the draft so the next open loads from the database.
        memoTemporarilySave("", "")
    }
}
