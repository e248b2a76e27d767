/*
 * Applies the user's font-size and color settings to an activity by choosing one of the app's
 * theme styles. setCustomTheme calls setFontSize and then setColor, and each of them matches an
 * exact string and calls setTheme. setColor also paints the status bar and the action bar. A null
 * or unrecognized string leaves that part of the current theme alone. A theme reaches only views
 * inflated after setTheme, so these calls belong before the layout is set.
 */
package com.pelvaren.cutenotes.utility

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.pelvaren.cutenotes.R

/**
 * A extension for AppCompatActivity to set custom theme.
 *
 * @param value string value-font size setting.
 * @param backColor string value-color setting.
 */
fun AppCompatActivity.setCustomTheme(value: String?, backColor: String?) {
    // Font size is applied before color, so the two choices always reach the activity in this
    // fixed order.
    setFontSize(value)
    // This activity is passed as both receiver and target, so the theme, window and action bar all
    // belong to the same activity.
    setColor(this,backColor)
}

/**
 * A extension for AppCompatActivity to set font size theme.
 *
 * @param value string value-font size setting.
 */
fun AppCompatActivity.setFontSize(value: String?){
    // Null skips the whole block. Matching is exact and case-sensitive, so "small" changes
    // nothing.
    value?.let {
        when(value){
            //get font size and overide theme
            "Small"->setTheme(R.style.Theme_SimpleMemo_Small)
            "Medium"->setTheme(R.style.Theme_SimpleMemo_Medium)
            "Large"->setTheme(R.style.Theme_SimpleMemo_Large)
            "Maximum"->setTheme(R.style.Theme_SimpleMemo_Maximum)
            "Minimal"->setTheme(R.style.Theme_SimpleMemo_Minimal)
        }

    }
}

/**
 * A extension for AppCompatActivity to set color theme.
 *
 * @param activity Activity to apply the theme to.
 * @param value string value-color setting.
 */
fun AppCompatActivity.setColor(activity: Activity,value: String?){
    // The theme is set on the passed activity, while window, baseContext, resources and
    // supportActionBar come from the receiver.
    value?.let{
        // Each color name picks three resources the same way: a theme style, its _300 color for
        // the status bar and its _100 color for the action bar. For example, "Teal" gives
        // Theme_SimpleMemo_Teal, a teal_300 status bar and a teal_100 action bar.
        when(value){
            //get main color and overide theme
            "Red"->{
                activity.setTheme(R.style.Theme_SimpleMemo_Red)
                window.statusBarColor = ContextCompat.getColor(baseContext, R.color.red_300)
                // supportActionBar is null when the activity has no action bar, and then the safe
                // call skips the background. The color is resolved against activity.theme after
                // the setTheme call above.
                supportActionBar?.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.red_100, activity.theme)))
            }
            "Pink"->{
                activity.setTheme(R.style.Theme_SimpleMemo_Pink)
                window.statusBarColor = ContextCompat.getColor(baseContext, R.color.pink_300)
                supportActionBar?.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.pink_100, activity.theme)))
            }
            "Purple"->{
                activity.setTheme(R.style.Theme_SimpleMemo_Purple)
                window.statusBarColor = ContextCompat.getColor(baseContext, R.color.purple_300)
                supportActionBar?.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.purple_100, activity.theme)))
            }
            "Indigo"->{
                activity.setTheme(R.style.Theme_SimpleMemo_Indigo)
                window.statusBarColor = ContextCompat.getColor(baseContext, R.color.indigo_300)
                supportActionBar?.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.indigo_100, activity.theme)))
            }
            "Blue"->{
                activity.setTheme(R.style.Theme_SimpleMemo_Blue)
                window.statusBarColor = ContextCompat.getColor(baseContext, R.color.blue_300)
                supportActionBar?.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.blue_100, activity.theme)))
            }
            "Cyan"->{
                activity.setTheme(R.style.Theme_SimpleMemo_Cyan)
                window.statusBarColor = ContextCompat.getColor(baseContext, R.color.cyan_300)
                supportActionBar?.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.cyan_100, activity.theme)))
            }
            "Teal"->{
                activity.setTheme(R.style.Theme_SimpleMemo_Teal)
                window.statusBarColor = ContextCompat.getColor(baseContext, R.color.teal_300)
                supportActionBar?.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.teal_100, activity.theme)))
            }
            "LightGreen"->{
                activity.setTheme(R.style.Theme_SimpleMemo_LightGreen)
                window.statusBarColor = ContextCompat.getColor(baseContext, R.color.light_green_300)
                supportActionBar?.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.light_green_100, activity.theme)))
            }
            "Green"->{
                activity.setTheme(R.style.Theme_SimpleMemo_Green)
                window.statusBarColor = ContextCompat.getColor(baseContext, R.color.green_300)
                supportActionBar?.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.green_100, activity.theme)))
            }
            "Yellow"->{
                activity.setTheme(R.style.Theme_SimpleMemo_Yellow)
                window.statusBarColor = ContextCompat.getColor(baseContext, R.color.yellow_300)
                supportActionBar?.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.yellow_100, activity.theme)))
            }
            "Orange"->{
                activity.setTheme(R.style.Theme_SimpleMemo_Orange)
                window.statusBarColor = ContextCompat.getColor(baseContext, R.color.orange_300)
                supportActionBar?.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.orange_100, activity.theme)))
            }
            "DeepOrange"->{
                activity.setTheme(R.style.Theme_SimpleMemo_DeepOrange)
                window.statusBarColor = ContextCompat.getColor(baseContext, R.color.deep_orange_300)
                supportActionBar?.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.deep_orange_100, activity.theme)))
            }
            "Brown"->{
                activity.setTheme(R.style.Theme_SimpleMemo_Brown)
                window.statusBarColor = ContextCompat.getColor(baseContext, R.color.brown_300)
                supportActionBar?.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.brown_100, activity.theme)))
            }
            "BlueGray"->{
                // The two-word name BlueGray maps to blue_gray resources, the same underscore form
                // that LightGreen and DeepOrange use.
                activity.setTheme(R.style.Theme_SimpleMemo_BlueGray)
                window.statusBarColor = ContextCompat.getColor(baseContext, R.color.blue_gray_300)
                supportActionBar?.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.blue_gray_100, activity.theme)))
            }
            "Gray"->{
                // Gray is the last listed name. Any other string reaches the empty else and leaves
                // the theme, status bar and action bar as they were.
                activity.setTheme(R.style.Theme_SimpleMemo_Gray)
                window.statusBarColor = ContextCompat.getColor(baseContext, R.color.gray_300)
                supportActionBar?.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.gray_100, activity.theme)))
            }
            else -> {}
        }

    }
}
