/*
 * Inflates fragment_memo_list and looks up its list and add button once, so the fragment reaches
 * those views through this object. Construction goes only through inflate, which hands the
 * inflated root to the private constructor.
 */
package com.pelvaren.cutenotes.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pelvaren.cutenotes.R

/**
 * Binding of fragment_memo_list, written by hand: this build has no data-binding compiler.
 */
class FragmentMemoListBinding private constructor(val root: View) {
    /**
     * The lookup runs in the initializer and the type is non-null, so a layout without this id
     * fails while the binding is built.
     */
    val recyclerMemo: RecyclerView = root.findViewById(R.id.recycler_memo)
    val fab: FloatingActionButton = root.findViewById(R.id.fab)
    /** The layout binds no LiveData, so the owner is only kept. */
    var lifecycleOwner: LifecycleOwner? = null

    companion object {
        /**
         * With attachToParent true, LayoutInflater returns the parent, which then becomes root;
         * the lookups still work because findViewById searches the whole subtree.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentMemoListBinding(inflater.inflate(R.layout.fragment_memo_list, parent, attachToParent))
    }
}
