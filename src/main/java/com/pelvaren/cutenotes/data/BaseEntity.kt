/*
 * Gives every stored entity a random UUID string as its primary key, plus nullable creation and
 * update dates that BaseDao fills in.
 */
package com.pelvaren.cutenotes.data

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable
import java.util.Date
import java.util.UUID

@Entity
abstract class BaseEntity : Serializable {
    @PrimaryKey
    var id: String = UUID.randomUUID().toString()
    var createDate: Date? = null
    var updateDate: Date? = null
}
