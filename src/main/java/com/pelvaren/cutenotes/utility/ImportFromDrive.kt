/*
 * Opens the system file picker for JSON files and passes the chosen file's full UTF-8 text to a
 * callback. import stores the callback before launching, so the result handler uses whichever
 * callback was set last.
 */
package com.pelvaren.cutenotes.utility

import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import java.io.InputStreamReader

class ImportFromDrive (fragment: Fragment) {
    private var importFunc: ((text: String) -> Unit)? = null
    private val importLauncher: ActivityResultLauncher<String> = fragment.registerForActivityResult(
        ActivityResultContracts.GetContent(),
    ) { uri: Uri? ->
            uri?.let {
                // A cancelled pick gives a null uri, and a failed open gives a null stream; in
                // either case the callback is not called.
                fragment.requireContext().contentResolver.openInputStream(it)?.let { inputStream ->
                    InputStreamReader(inputStream, Charsets.UTF_8).use { reader ->
                        importFunc?.invoke(reader.readText())
                    }
                }
            }
    }

    fun import(func: (text: String) -> Unit) {
        importFunc = func
        importLauncher.launch("application/json")
    }
}
