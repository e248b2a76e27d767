/*
 * Converts the navigation argument memo to and from a Bundle under the key "memo". It stores the
 * memo as Parcelable or Serializable according to what Memo implements, and throws when Memo
 * implements neither. fromBundle also rejects a missing key or a null value, so a built instance
 * always holds a memo.
 */
package com.pelvaren.cutenotes.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.pelvaren.cutenotes.data.Memo
import java.io.Serializable

data class EditMemoFragmentArgs(
  val memo: Memo
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is checked first, so a class implementing both is stored as Parcelable.
    if (Parcelable::class.java.isAssignableFrom(Memo::class.java)) {
      result.putParcelable("memo", this.memo as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(Memo::class.java)) {
      result.putSerializable("memo", this.memo as Serializable)
    } else {
      throw UnsupportedOperationException(Memo::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): EditMemoFragmentArgs {
      // Set so Memo's class can be found when the bundle is unparcelled.
      bundle.setClassLoader(EditMemoFragmentArgs::class.java.classLoader)
      val __memo : Memo?
      if (bundle.containsKey("memo")) {
        if (Parcelable::class.java.isAssignableFrom(Memo::class.java) ||
            Serializable::class.java.isAssignableFrom(Memo::class.java)) {
          // The generic get reads either storage form; the nullable cast lets a null value reach
          // the check below.
          __memo = bundle.get("memo") as Memo?
        } else {
          throw UnsupportedOperationException(Memo::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__memo == null) {
          throw IllegalArgumentException("Argument \"memo\" is marked as non-null but was passed a null value.")
        }
      } else {
        // There is no default value, so a missing key is an error.
        throw IllegalArgumentException("Required argument \"memo\" is missing and does not have an android:defaultValue")
      }
      return EditMemoFragmentArgs(__memo)
    }
  }
}
