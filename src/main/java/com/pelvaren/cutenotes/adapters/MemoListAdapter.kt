/*
 * Shows memos in a RecyclerView through data-bound rows and diffs lists with MemoDiffCallback.
 * Each bind asks the optional selection tracker whether that memo is selected. Each holder
 * supplies the position and memo key that MemoLookup hands to the selection library.
 */
package com.pelvaren.cutenotes.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.pelvaren.cutenotes.data.Memo
import com.pelvaren.cutenotes.databinding.ListMemoItemBinding

class MemoListAdapter: ListAdapter<Memo, RecyclerView.ViewHolder>(MemoDiffCallback()) {
    /**
     * Assigned from outside; while it is null, every row binds as not selected.
     */
    var selectionTracker: SelectionTracker<Memo>? = null

    override fun onCurrentListChanged(
        previousList: MutableList<Memo>,
        currentList: MutableList<Memo>
    ) {
        super.onCurrentListChanged(previousList, currentList)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemBinding = ListMemoItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MemoViewHolder(itemBinding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast below holds because onCreateViewHolder only ever creates MemoViewHolder.
        val current = getItem(position)
        (holder as MemoViewHolder).bind(current, selectionTracker)
    }

    class MemoViewHolder(private val binding: ListMemoItemBinding): RecyclerView.ViewHolder(binding.root){
        fun bind(item: Memo, selectionTracker: SelectionTracker<Memo>?){
            binding.apply {
                isSelected = selectionTracker?.isSelected(item) ?: false
                memo = item
                // Applies the bindings now, so a recycled row shows the new memo and its selection
                // state at once.
                executePendingBindings()
            }
        }

        fun getItemDetails(): ItemDetailsLookup.ItemDetails<Memo> =
            object : ItemDetailsLookup.ItemDetails<Memo>(){
                override fun getPosition(): Int = adapterPosition
                // The key is the bound memo itself, which stays null until bind has run.
                override fun getSelectionKey(): Memo? = binding.memo
            }
    }

}
