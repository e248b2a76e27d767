/*
 * Holds the database file name and version, plus the memo table and column names, as shared
 * compile-time constants.
 */
package com.pelvaren.cutenotes.utility

object Constants{
    object All{
        const val simple_memo_db_version = 1
        const val simple_memo_db = "simple_memo.db"
    }

    object Memo{
        const val memo_table = "memo_table"
        const val memo_id = "id"
        const val memo_title = "title"
        const val memo_contents = "contents"
        const val memo_sort_no = "sort_no"
    }

}
