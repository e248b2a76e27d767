/*
 * Backs a memo add/edit screen. The first save creates a memo through the repository and keeps it
 * in updateMemo. Later saves then update that same memo instead of creating another one.
 */
package com.pelvaren.cutenotes.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.pelvaren.cutenotes.data.Memo
import com.pelvaren.cutenotes.data.MemoRepository
import javax.inject.Inject
import kotlinx.coroutines.launch

class AddEditMemoViewModel @Inject constructor(
    val memoRepository: MemoRepository
) : ViewModel() {

    var updateMemo: Memo? = null

    /**
     * Converts the repository's memo stream to LiveData.
     */
    fun getMemo(memoId: String): LiveData<Memo> = memoRepository.getMemo(memoId).asLiveData()

    fun createMemo(title: String, contents: String) {
        viewModelScope.launch {
            if (updateMemo != null) {
                updateMemo(title, contents)
            } else {
                updateMemo = memoRepository.createMemo(title, contents)
            }
        }
    }

    fun updateMemo(title: String, contents: String) {
        // Does nothing until a memo is held. The held object's fields are changed in place and
        // then written back.
        updateMemo?.let {
            viewModelScope.launch {
                it.title = title
                it.contents = contents

                memoRepository.updateMemo(it)
            }
        }
    }
}
