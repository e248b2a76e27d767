package com.pelvaren.cutenotes.utility

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment

/**
 * A extension function for Fragment to count characters in memo editor.
 *
 * @param editTextMemo EditText for memo editor.
 * @param textCount TextView to show characters.
 */
fun Fragment.setMemoCountEvent(editTextMemo: EditText, textCount: TextView) {
    //edit memo count using watcher.

    val textWatcher = object : TextWatcher {

        //before text changed process
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        //on text changed during process
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Newline characters are not counted, so "ab\ncd" shows 4. Spaces count, and a
            // character outside the BMP, such as most emoji, counts as 2.
            val charactorCount = s.count {
                it != '\n'
            }

            // This runs on every edit and recounts the whole text, so the label always matches the
            // current content.
            textCount.text = charactorCount.toString()
        }

        //after text changed process
        override fun afterTextChanged(s: Editable) {
        }
    }

    //set watcher into the editText
    editTextMemo.addTextChangedListener(textWatcher)
}
