/*
 * Serves memo reads and writes to the rest of the app as one injected singleton, passing each call
 * straight to MemoDao.
 */
package com.pelvaren.cutenotes.data

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow

@Singleton
class MemoRepository @Inject constructor(
    private val memoDao: MemoDao
) {

    fun getMemos(): Flow<List<Memo>> = memoDao.getAll()

    fun getMemosOldest(): Flow<List<Memo>> = memoDao.getMemoAllOldest()

    fun getMemo(memoId: String): Flow<Memo> = memoDao.getMemo(memoId)

    /**
     * Builds a memo with a fresh id, stores it with both dates set to now, and returns that same
     * object.
     */
    suspend fun createMemo(title: String?, contents: String?) = Memo(
        title = title,
        contents = contents,
    ).also {
        memoDao.insert(it)
    }

    suspend fun deleteMemo(memo: Memo) {
        memoDao.delete(memo)
    }

    suspend fun deleteMemoAll(memoList: List<Memo>) {
        memoDao.deleteAll(memoList)
    }

    suspend fun updateMemo(memo: Memo) {
        memoDao.update(memo)
    }

    suspend fun updateMemoAll(memoList: List<Memo>) {
        memoDao.updateAll(memoList)
    }

    /**
     * Inserts with the original dates kept; because inserts use REPLACE, a memo whose id already
     * exists is overwritten.
     */
    suspend fun importMemos(memoList: List<Memo>) {
        memoDao.insertAll(memoList, false)
    }
}
