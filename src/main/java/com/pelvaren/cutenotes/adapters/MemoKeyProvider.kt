/*
 * Uses each Memo itself as its selection key and maps it to and from positions in the adapter's
 * current list; indexOf returns -1 for a memo that is no longer listed.
 */
package com.pelvaren.cutenotes.adapters

import androidx.recyclerview.selection.ItemKeyProvider

import com.pelvaren.cutenotes.data.Memo

class MemoKeyProvider(private val memoListAdapter: MemoListAdapter) :
    ItemKeyProvider<Memo>(SCOPE_CACHED){

    override fun getKey(position: Int): Memo? {
        return memoListAdapter.currentList[position]
    }


    override fun getPosition(key: Memo): Int {
        return memoListAdapter.currentList.indexOf(key)
    }

}
