/*
 * Declares the memo queries; the list and single-memo reads return Flows that emit again whenever
 * the Memo table changes.
 */
package com.pelvaren.cutenotes.data

import androidx.room.Dao
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
abstract class MemoDao: BaseDao<Memo>() {

    @Query("SELECT * FROM Memo")
    abstract fun getAll(): Flow<List<Memo>>

    /**
     * sortNo is text, so DESC orders it by string comparison.
     */
    @Query("SELECT * FROM Memo ORDER BY sortNo DESC")
    abstract fun getMemoAllOldest(): Flow<List<Memo>>

    @Query("SELECT * FROM Memo WHERE id = :memoId")
    abstract fun getMemo(memoId: String): Flow<Memo>

    @Query("SELECT Count(*) FROM Memo")
    abstract suspend fun getAllCount(): Long

}
