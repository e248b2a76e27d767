package com.pelvaren.cutenotes.utility

import androidx.room.TypeConverter
import java.util.Date

//date converter for update/insert data
class DateConverter {
    //date convert-from timestamp
    @TypeConverter
    fun toDate(timestamp: Long?):Date? {
        // Null maps to null in both directions. The Long is epoch milliseconds, so a Date
        // round-trips exactly.
        return timestamp?.let {Date(timestamp)}
    }
    //date convert-to timestamp
    @TypeConverter
    fun toTimestamp(date: Date?): Long?{
        return date?.time
    }
}
