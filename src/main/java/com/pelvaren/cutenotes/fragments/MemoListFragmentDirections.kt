/*
 * Builds the navigation actions that leave the memo list. The add action carries no arguments. The
 * edit action puts the chosen memo into the argument Bundle under the key "memo".
 */
package com.pelvaren.cutenotes.fragments

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvaren.cutenotes.R
import com.pelvaren.cutenotes.data.Memo
import java.io.Serializable

class MemoListFragmentDirections private constructor() {
  private data class ActionMemoToEditmemo(
    public val memo: Memo
  ) : NavDirections {
    override fun getArguments(): Bundle {
      val result = Bundle()
      // Checks at runtime how `Memo` can be stored: first as Parcelable, then as Serializable. Any
      // other type throws when the arguments are read.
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

    override fun getActionId(): Int = R.id.action_memo_to_editmemo
  }

  companion object {
    fun actionMemoToAddmemo(): NavDirections =
        ActionOnlyNavDirections(R.id.action_memo_to_addmemo)

    fun actionMemoToEditmemo(memo: Memo): NavDirections =
        ActionMemoToEditmemo(memo)
  }
}
