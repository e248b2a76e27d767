/*
 * Describes a memo row with optional title, contents and sort key. Equality and hashing use only
 * the inherited id, so two copies with different text still compare equal.
 */
package com.pelvaren.cutenotes.data

import android.os.Parcelable
import androidx.room.Entity
import kotlinx.android.parcel.Parcelize

@Entity
@Parcelize
data class Memo(
    var title: String? = null,
    var contents: String? = null,
    var sortNo: String? = null
): BaseEntity(), Parcelable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Memo

        return id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
