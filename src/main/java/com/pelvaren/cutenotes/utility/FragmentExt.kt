package com.pelvaren.cutenotes.utility

import android.view.Menu
import androidx.fragment.app.Fragment

/**
 * A extension function for Fragment to show or hide the app bar menu items.
 *
 * @param menu app bar menu.
 * @param sort visibility of the sort item.
 * @param settings visibility of the settings item.
 * @param share visibility of the share item.
 * @param save visibility of the save item.
 */
fun Fragment.setAppliBarMenu(menu: Menu, sort:Boolean,settings:Boolean,share:Boolean,save:Boolean){
    //set appli menu to visible and invisible
    menu.getItem(0).isVisible = sort
    // Items are addressed by position, so the menu needs at least four items in the order sort,
    // settings, share, save. Otherwise getItem throws.
    menu.getItem(1).isVisible = settings
    menu.getItem(2).isVisible = share
    menu.getItem(3).isVisible = save
}
