/*
 * Shows the memos in a list where items can be picked one by one or several at a time. The
 * selection tracker and `actionMode` are the shared state. Each selection change starts, retitles
 * or ends a contextual bar, and that bar's delete item asks for confirmation before the view model
 * deletes the chosen memos. A plain tap on an item opens the edit screen, and the button opens the
 * add screen. The sort order is read from shared preferences and passed to the view model before
 * the list is observed; a dialog in the options menu changes it and writes it back.
 */
package com.pelvaren.cutenotes.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelvaren.cutenotes.R
import com.pelvaren.cutenotes.adapters.MemoKeyProvider
import com.pelvaren.cutenotes.adapters.MemoListAdapter
import com.pelvaren.cutenotes.adapters.MemoLookup
import com.pelvaren.cutenotes.data.Memo
import com.pelvaren.cutenotes.databinding.FragmentMemoListBinding
import com.pelvaren.cutenotes.utility.setAppliBarMenu
import com.pelvaren.cutenotes.viewmodels.MemoViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(Fragment::class)
class MemoListFragment : Hilt_MemoListFragment() {

    /**
     * Scoped to this fragment, so it lives as long as the fragment and not the activity.
     */
    private val memoViewModel: MemoViewModel by viewModels()

    // Use this for "SelectionTracker"
    private var selectionTracker: SelectionTracker<Memo>? = null
    /**
     * Non-null only while the contextual bar is showing; it stops a second bar being started and
     * is reset to null in `onActionModeDestroy`.
     */
    var actionMode: ActionMode? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // ViewBindings
        val binding = FragmentMemoListBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner

        // Without this, `onCreateOptionsMenu` and `onOptionsItemSelected` are never called for
        // this fragment.
        setHasOptionsMenu(true)

        // Recycler View
        val adapter = MemoListAdapter()
        val recyclerView = binding.recyclerMemo
        // Its orientation is only read below, to set the divider's direction.
        val manager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter

        // For "SelectionTracker"
        selectionTracker = SelectionTracker.Builder<Memo>(
            "memo-selection-id",
            recyclerView,
            MemoKeyProvider(adapter),
            MemoLookup(recyclerView),
            StorageStrategy.createParcelableStorage(Memo::class.java)
        )
            .withOnItemActivatedListener { item, _ ->
                onMemoItemClick(item.selectionKey!!)
            }
            .build()
        // Runs on every add, remove or clear of the selection, so the bar always follows the
        // current selection.
        selectionTracker?.addObserver(object : SelectionTracker.SelectionObserver<Memo>() {
            override fun onSelectionChanged() {
                onMemoItemSelectionChanged()
            }
        })
        adapter.selectionTracker = selectionTracker

        /** Keep above the observers **/
        // Get the preferred sort order of the list.
        val sortedBy = requireActivity().getSharedPreferences(
            getString(R.string.sort_settings),
            Context.MODE_PRIVATE
        ).getInt(getString(R.string.setting_sort_key), 0)
        // If no order has been saved, `getInt` falls back to 0, so index 0 is the default sort.
        memoViewModel.setSort(sortedBy)

        // Observe the list of memos.
        memoViewModel.getMemos().observe(viewLifecycleOwner, { memos ->
            adapter.submitList(memos)
            adapter.notifyDataSetChanged()
        })

        // This is only for "SelectionTracker"
        if (savedInstanceState != null) {
            // The tracker must already be built here, so that the keys saved in
            // `onSaveInstanceState` can be put back after recreation.
            selectionTracker?.onRestoreInstanceState(savedInstanceState)
        }

        // FAB is used to add a new Memo.
        binding.fab.setOnClickListener {
            // Finishing the bar first also clears the selection through `onActionModeDestroy`, so
            // no selection is left behind on the new screen.
            actionMode?.finish()
            findNavController().navigate(MemoListFragmentDirections.actionMemoToAddmemo())
        }

        recyclerView.addItemDecoration(
            DividerItemDecoration(requireContext(), manager.orientation)
        )

        return binding.root
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        setAppliBarMenu(menu, sort = true, settings = true, share = false, save = false)
    }

    // This is only for "SelectionTracker"
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the selected memos as parcelables under the tracker's id, which the restore step
        // in `onCreateView` reads back.
        selectionTracker?.onSaveInstanceState(outState)
    }

    private fun onMemoItemSelectionChanged() {
        selectionTracker?.apply {
            // The host activity has to be an `AppCompatActivity`; any other activity makes this
            // cast throw.
            val appCompatActivity: AppCompatActivity = requireActivity() as AppCompatActivity

            if (hasSelection()) {
                // Only the first selection starts the bar; later changes reuse the same one.
                if (actionMode == null) {
                    actionMode = appCompatActivity.startSupportActionMode(
                        ActionCallback(
                            onDestroy = { onActionModeDestroy() },
                            onDeleteClick = { onActionMenuDeleteClick() },
                        )
                    )
                }

                // The title is the number of selected items, for example three selected memos show
                // "3".
                actionMode?.title = selection.size().toString()
                actionMode?.invalidate()
            } else {
                // An empty selection ends the bar; `finish` leads to `onDestroyActionMode` and
                // then `onActionModeDestroy`.
                actionMode?.finish()
            }
        }
    }

    /**
     * Called from the tracker's activation listener with the item's key; returning true tells the
     * tracker the tap was handled.
     */
    private fun onMemoItemClick(memo: Memo): Boolean {
        findNavController().navigate(MemoListFragmentDirections.actionMemoToEditmemo(memo))
        return true
    }

    private fun onActionMenuDeleteClick() {
        // `toList` takes the selection as it is now, before the dialog opens.
        selectionTracker?.selection?.apply {
            deleteMemos(toList())
        }
    }

    private fun onActionModeDestroy() {
        // Reached when the bar closes by any route, including the user closing it. Clearing the
        // selection and nulling `actionMode` lets the next selection start a fresh bar.
        selectionTracker?.clearSelection()
        actionMode = null
    }

    private fun deleteMemos(memos: List<Memo>) {
        // The message gets the count and the word for a memo; for example, two selected memos pass
        // 2.
        val confirmationMessage = getString(
            R.string.confirm_delete_multiple,
            memos.size,
            getString(R.string.memo)
        )
        val dialogTitle = getString(R.string.title_delete_memo)

        // Memos are deleted only on OK, which also ends the bar and the selection. Cancel leaves
        // the memos and the selection as they are.
        showConfirmationDialog(dialogTitle, confirmationMessage) {
            memoViewModel.deleteMemoAll(memos)
            actionMode?.finish()
        }
    }

    private fun showConfirmationDialog(title: String, message: String, okFunc: () -> Unit) {
        AlertDialog.Builder(requireContext())
            .also {
                it.setTitle(title)
                it.setMessage(message)
                it.setPositiveButton(R.string.ok) { _, _ ->
                    okFunc()
                }
                // Cancel only closes the dialog; nothing is deleted.
                it.setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.cancel()
                }
            }.show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The stored index marks which choice is already checked when the dialog opens.
            R.id.item_sort -> {
                // Get the preferred sort order of the list.
                val sortedBy = requireActivity().getSharedPreferences(
                    getString(R.string.sort_settings),
                    Context.MODE_PRIVATE
                ).getInt(getString(R.string.setting_sort_key), 0)

                // Control a dialog for a sort.
                AlertDialog.Builder(requireActivity()).apply {
                    setTitle(getString(R.string.sort_dialog_title))
                        .setSingleChoiceItems(R.array.list_sort, sortedBy) { dialog, which ->
                            val editor = requireActivity().getSharedPreferences(
                                getString(R.string.sort_settings),
                                Context.MODE_PRIVATE
                            ).edit()
                            editor.putInt(getString(R.string.setting_sort_key), which)
                            // `commit` writes at once, so the next `onCreateView` reads the new
                            // order.
                            editor.commit()
                            // Re-sorts the observed list, and the observer in `onCreateView` then
                            // submits it to the adapter.
                            memoViewModel.setSort(which)
                            dialog.dismiss()
                        }
                }.create().show()

                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Passes the bar's delete and destroy events back to the fragment through the two lambdas.
     */
    private class ActionCallback(
        val onDestroy: () -> Unit,
        val onDeleteClick: () -> Unit,
    ) : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.selection_menu, menu)
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
            // Returning false says `invalidate` left the menu unchanged.
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            return when (item.itemId) {
                R.id.item_delete -> {
                    // This only opens the confirmation dialog; the bar stays open until OK is
                    // pressed or it is closed.
                    onDeleteClick()
                    true
                }
                else -> false
            }
        }

        /**
         * Called both when `finish` is called on the mode and when the user closes the bar.
         */
        override fun onDestroyActionMode(mode: ActionMode) {
            onDestroy()
        }
    }
}
