/*
 * Formats a date for display by the default locale's language. Japanese and Chinese get a
 * year-first date with time, and all others get a day-first date only.
 */
package com.pelvaren.cutenotes.utility

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

//date format to show as string
object DateFormatConverter{
    @JvmStatic
    fun format(date:Date):String{
        //get locale and format date
        val loc = Locale.getDefault()
        // Only the language is checked, so every Chinese region variant also takes the zh branch.
        if (loc.language == "ja"){
            return (SimpleDateFormat("yyyy/MM/dd(E) HH:mm:ss", Locale.JAPAN)).format(date)
        }else if (loc.language == "zh"){
            return (SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA)).format(date)
        }else{
            return (SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)).format(date)
        }
    }
}
