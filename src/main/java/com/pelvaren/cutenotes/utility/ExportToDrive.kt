package com.pelvaren.cutenotes.utility

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.Fragment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Export to drive.
 *
 * @param fragment current fragment to get context and activity results.
 */
class ExportToDrive(fragment:Fragment){

    private val exportName = "CuteNotes.json"
    private lateinit var jsonData:String
    private var exportedFunc: (() -> Unit)? = null

    /**
     * This is registered when the object is constructed, so an ExportToDrive must be created
     * before the fragment reaches STARTED.
     */
    private val exportLauncher = fragment.registerForActivityResult(
        CreateJsonDocument()
    ) { uri: Uri? ->
        if (uri == null) {
            // A cancelled picker or a non-OK result writes nothing and does not call exportedFunc.
            return@registerForActivityResult
        }
        //write data on drive as json format
        fragment.requireContext().contentResolver.openOutputStream(uri)?.let {
            // If openOutputStream returns null, nothing is written and the callback is skipped.
            it.writer().use { writer ->
                writer.write(jsonData)
                exportedFunc?.invoke()
            }
        }
    }

    /**
     * A contract to create a Json file in the drive.
     *
     */
    class CreateJsonDocument :
        ActivityResultContract<String, Uri?>() {
        override fun createIntent(context: Context, input: String): Intent {
            return Intent(Intent.ACTION_CREATE_DOCUMENT)
                //json mime type
                .setType("application/json")
                .putExtra(Intent.EXTRA_TITLE, input)
        }

        /**
         * Returning null means the document picker is always shown.
         */
        override fun getSynchronousResult(
            context: Context,
            input: String
        ): SynchronousResult<Uri?>? { return null }

        /**
         * Any result code other than RESULT_OK yields null.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Uri? =
            takeIf { resultCode == Activity.RESULT_OK }?.let { intent?.data }
    }

    /**
     * A function to write data/convert json format string.
     *
     * @param json json format string.
     * @param func using parameter to confirm successfully exported.
     */
    fun export(json:String, func: () -> Unit){
        // Only the latest data and callback are kept. A second export before the first result
        // arrives overwrites both.
        exportedFunc = func
        // This must be set before launch because the result callback reads it. jsonData is
        // lateinit, so reading it unset throws.
        jsonData = json
        //get current date time
        val sdf = SimpleDateFormat("yyyyMMddHHmm", Locale.JAPAN)
        val currentDate = sdf.format(Date())
        // The suggested name follows the pattern yyyyMMddHHmm_CuteNotes.json, using device-local
        // time.
        exportLauncher.launch("${currentDate}_${exportName}")
    }
}
