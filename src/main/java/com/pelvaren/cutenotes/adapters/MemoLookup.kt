/*
 * Turns a touch into selection details: it finds the row under the touch point and returns that
 * holder's details. It returns null when no row is there or the holder is not a MemoViewHolder.
 */
package com.pelvaren.cutenotes.adapters

import android.view.MotionEvent

import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.RecyclerView

import com.pelvaren.cutenotes.data.Memo

class MemoLookup(private val recyclerView: RecyclerView): ItemDetailsLookup<Memo>(){

    override fun getItemDetails(e: MotionEvent): ItemDetails<Memo>? {
        val view = recyclerView.findChildViewUnder(e.x, e.y)
        return view?.let{
            recyclerView.getChildViewHolder(it).let{
                (it as? MemoListAdapter.MemoViewHolder)?.getItemDetails()
            }
        }
    }

}
