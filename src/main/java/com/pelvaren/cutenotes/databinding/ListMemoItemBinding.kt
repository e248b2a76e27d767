/*
 * Inflates one memo row and writes a memo's title, update date and selection mark into it. A
 * caller sets memo and isSelected and then calls executePendingBindings. Until that call the views
 * keep whatever they last showed, which matters when a recycled row is bound to another memo.
 */
package com.pelvaren.cutenotes.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.pelvaren.cutenotes.R
import com.pelvaren.cutenotes.adapters.bindIsVisible
import com.pelvaren.cutenotes.data.Memo
import com.pelvaren.cutenotes.utility.DateFormatConverter
import com.pelvaren.cutenotes.utility.StringConverter

/**
 * Binding of list_memo_item, written by hand: this build has no data-binding compiler. The
 * variables are shown when executePendingBindings runs.
 */
class ListMemoItemBinding private constructor(val root: View) {
    private val txtTitle: TextView = root.findViewById(R.id.txt_title)
    private val txtDate: TextView = root.findViewById(R.id.txt_date)
    private val viewSelected: View = root.findViewById(R.id.view_selected)
    var memo: Memo? = null
    var isSelected = false

    fun executePendingBindings() {
        // A null memo or title is passed on as an empty string, and StringConverter.format also
        // receives the no_title string.
        txtTitle.text = StringConverter.format(memo?.title ?: "", root.context.getString(R.string.no_title))
        // A null memo or date gives an empty date line, so a recycled row never keeps the previous
        // memo's date.
        txtDate.text = memo?.updateDate?.let { DateFormatConverter.format(it) } ?: ""
        // The mark is written on every bind, from isSelected alone.
        bindIsVisible(viewSelected, isSelected)
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            ListMemoItemBinding(inflater.inflate(R.layout.list_memo_item, parent, attachToParent))
    }
}
