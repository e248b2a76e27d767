/*
 * Wraps Room's generated insert and update calls so each entity gets its timestamps in memory just
 * before the row is written. Callers should use insert, insertAll, update and updateAll; the
 * actual* methods write entities exactly as given, and deletes leave dates untouched.
 */
package com.pelvaren.cutenotes.data

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update
import java.util.Date

abstract class BaseDao<T : BaseEntity> {

    /**
     * REPLACE means inserting an entity whose id already exists overwrites that row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun actualInsert(entity: T)
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun actualInsertAll(entityList: List<T>?): List<Long>
    @Update
    abstract suspend fun actualUpdate(entity: T)
    @Update
    abstract suspend fun actualUpdateAll(entityList: List<T>?)

    @Delete
    abstract suspend fun delete(entity: T)
    @Delete
    abstract suspend fun deleteAll(entityList: List<T>?)


    suspend fun insert(entity: T) {
        entity.createDate = Date()
        entity.updateDate = Date()
        actualInsert(entity)
    }

    /**
     * Passing updateDate as false keeps the dates already on the entities, so imported rows keep
     * their original timestamps; a null list skips stamping and goes straight to Room.
     */
    suspend fun insertAll(entityList: List<T>?, updateDate: Boolean = true): List<Long> {
        if (entityList != null && updateDate) {
            entityList.forEach { entity ->
                entity.createDate = Date()
                entity.updateDate = Date()
            }
        }
        return actualInsertAll(entityList)
    }

    suspend fun update(entity: T) {
        entity.updateDate = Date()
        actualUpdate(entity)
    }

    suspend fun updateAll(entityList: List<T>?) {
        if (entityList != null) {
            entityList.forEach { entity ->
                entity.updateDate = Date()
            }
        }
        actualUpdateAll(entityList)
    }
}
