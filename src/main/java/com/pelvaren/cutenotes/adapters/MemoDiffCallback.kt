/*
 * Tells DiffUtil when two memos are the same row, by equal id, and when a row must be rebound,
 * because its title or update date changed.
 */
package com.pelvaren.cutenotes.adapters

import androidx.recyclerview.widget.DiffUtil

import com.pelvaren.cutenotes.data.Memo

/**
 * Memo.equals compares ids only, so the contents are the same when the fields a row shows are.
 */
class MemoDiffCallback : DiffUtil.ItemCallback<Memo>() {

    override fun areItemsTheSame(oldItem: Memo, newItem: Memo): Boolean = oldItem.id == newItem.id

    /**
     * The body is not compared because the row doesn't show it.
     */
    override fun areContentsTheSame(oldItem: Memo, newItem: Memo): Boolean =
        oldItem.title == newItem.title && oldItem.updateDate == newItem.updateDate
}
