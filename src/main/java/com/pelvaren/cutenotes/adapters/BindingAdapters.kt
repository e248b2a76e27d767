/*
 * Lets layouts bind isVisible to a Boolean; false sets GONE, so the view also gives up its layout
 * space.
 */
package com.pelvaren.cutenotes.adapters

import android.view.View

import androidx.databinding.BindingAdapter

@BindingAdapter("isVisible")
fun bindIsVisible(view: View, isVisible: Boolean){
    view.visibility = if(isVisible) View.VISIBLE else View.GONE
}
