/*
 * Navigation directions from the settings screen: a single argument-free action that leads to the
 * passcode input destination.
 */
package com.pelvaren.cutenotes.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.pelvaren.cutenotes.R

class SettingsFragmentDirections private constructor() {
  companion object {
    fun actionSettingsFragmentToInputPassFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_settingsFragment_to_inputPassFragment)
  }
}
