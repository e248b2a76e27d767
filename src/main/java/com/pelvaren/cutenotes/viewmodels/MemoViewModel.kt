/*
 * Keeps the memo sort choice in a state flow and exposes the repository's memos as LiveData that
 * follows it. The choice is restored from saved state on construction and written back on each
 * change. Delete and update calls start in the view model's scope and return at once.
 */
package com.pelvaren.cutenotes.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.pelvaren.cutenotes.data.Memo
import com.pelvaren.cutenotes.data.MemoRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.launch

@HiltViewModel
class MemoViewModel @Inject constructor(
    val memoRepository: MemoRepository,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {

    private val sort : MutableStateFlow<Int>

    init {
        val saveSort = savedStateHandle.get<Int>(SORT_KEY)
        // If no value was saved, the sort falls back to 0, which getMemos treats as the default
        // query.
        sort = MutableStateFlow(saveSort ?: DEFAULT_SORT)

        // Persist every sort change so it survives process death
        viewModelScope.launch {
            sort.collect {
                savedStateHandle.set(SORT_KEY, it)
            }
        }
    }



    fun setSort(s : Int) {
        sort.value = s
    }

    fun getMemos(): LiveData<List<Memo>> {
        // flatMapLatest drops the old query's flow whenever the sort changes; setSort(1), or any
        // other nonzero value, switches to getMemosOldest. Each call builds a new LiveData.
        return sort.flatMapLatest { sortOrder ->
            if (sortOrder == DEFAULT_SORT) {
                memoRepository.getMemos()
            } else {
                memoRepository.getMemosOldest()
            }
        }.asLiveData()
    }

    /**
     * These calls return before the repository work finishes and pass no result or error back to
     * the caller.
     */
    fun deleteMemo(memo: Memo) { viewModelScope.launch { memoRepository.deleteMemo(memo) } }

    fun deleteMemoAll(memoList : List<Memo>) { viewModelScope.launch { memoRepository.deleteMemoAll(memoList) } }

    fun updateMemoAll(memoList: List<Memo>) { viewModelScope.launch { memoRepository.updateMemoAll(memoList) } }

    fun updateMemo(memo: Memo) { viewModelScope.launch { memoRepository.updateMemo(memo) } }

    companion object {

        private const val SORT_KEY = "saved_sort_key"
        private const val DEFAULT_SORT = 0
    }
}
