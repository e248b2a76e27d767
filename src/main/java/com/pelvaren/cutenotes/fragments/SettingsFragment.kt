/*
 * Builds the settings screen from an XML preference resource and wires each entry to its effect.
 * The lock checkbox is shown from a separate lock_settings file and navigates to passcode entry
 * when enabled. Export calls getDatas on the view model, and any JSON that arrives through
 * exportSuccessEvent is passed to ExportToDrive. Import goes the other way: ImportFromDrive
 * supplies a uri to the view model, and importSuccessMessageEvent shows a toast. Theme color and
 * font size changes are applied to MainActivity, and a color change rebuilds the screen.
 */
package com.pelvaren.cutenotes.fragments

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.pelvaren.cutenotes.MainActivity
import com.pelvaren.cutenotes.R
import com.pelvaren.cutenotes.utility.EventObserver
import com.pelvaren.cutenotes.utility.ExportToDrive
import com.pelvaren.cutenotes.utility.ImportFromDrive
import com.pelvaren.cutenotes.utility.setAppliBarMenu
import com.pelvaren.cutenotes.utility.setCustomTheme
import com.pelvaren.cutenotes.viewmodels.SettingsViewModel
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(PreferenceFragmentCompat::class)
class SettingsFragment : Hilt_SettingsFragment() {

    private val settingsViewModel by viewModels<SettingsViewModel>()
    /**
     * Both helpers are created with the fragment instance during construction, before any
     * lifecycle callback runs.
     */
    private val exportToDrive = ExportToDrive(this)
    private val importFromDrive = ImportFromDrive(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // PreferenceFragmentCompat builds the screen in onCreate, so preferenceScreen is already
        // filled here. The checkbox mirrors the lock_settings file rather than its own stored
        // value, so a missing flag shows as unchecked.
        val privacyPref = preferenceScreen.findPreference<CheckBoxPreference>(getString(R.string.setting_privacy_key))
        val lockSetting = requireActivity().getSharedPreferences(getString(R.string.lock_settings), Context.MODE_PRIVATE)
        val isLocked = lockSetting.getBoolean(getString(R.string.setting_locked_key), false)
        privacyPref?.isChecked = isLocked

        // Tied to the view lifecycle, so the observer is dropped when the view is destroyed. A
        // recreated view registers again and receives the latest event, which EventObserver hands
        // out only once.
        settingsViewModel.exportSuccessEvent.observe(viewLifecycleOwner, EventObserver { dayAndTextJson ->
            exportToDrive.export(dayAndTextJson) {
                Toast.makeText(context, getString(R.string.export_success), Toast.LENGTH_SHORT).show()
            }
        })

        // Fires once per import event, after the view model finishes work started by the import
        // click below.
        settingsViewModel.importSuccessMessageEvent.observe(viewLifecycleOwner, EventObserver {
            Toast.makeText(context, getString(R.string.import_success), Toast.LENGTH_SHORT).show()
        })

        // The superclass inflates the list view; the observers above only need the view lifecycle
        // owner, which already exists at this point.
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // setHasOptionsMenu is what makes onCreateOptionsMenu below get called.
        setPreferencesFromResource(R.xml.settings_preferences, rootKey)
        //Menuバー生成
        setHasOptionsMenu(true)
        //プライバシーポリシー
        val prefIntroduction = preferenceScreen.findPreference<Preference>("pref_privacy")
        val introduction_uri = Uri.parse("https://privacy-policy.example/")
        val introduction_intent = Intent(Intent.ACTION_VIEW, introduction_uri)
        // The !! means a missing key in settings_preferences throws while the screen is built,
        // unlike the ?. used for export and import.
        prefIntroduction!!.intent = introduction_intent

        //評価をする
        val prefReview = preferenceScreen.findPreference<Preference>("pref_review")
        val review_uri = Uri.parse("https://play.google.com/store/apps/details?id=com.pelvaren.cutenotes")
        val review_intent = Intent(Intent.ACTION_VIEW, review_uri)
        prefReview!!.intent = review_intent

        //作者についての紹介
        val prefIntroduceAuthor = preferenceScreen.findPreference<Preference>("pref_introduction")
        val author_uri = Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000")
        val author_intent = Intent(Intent.ACTION_VIEW, author_uri)
        prefIntroduceAuthor!!.intent = author_intent

        //Google Drive にエクスポートする
        val prefExport = preferenceScreen.findPreference<Preference>("pref_export")
        prefExport?.setOnPreferenceClickListener {
            settingsViewModel.getDatas()
            true
        }

        //Google Drive からインポートする
        val prefImport = preferenceScreen.findPreference<Preference>("pref_import")
        prefImport?.setOnPreferenceClickListener {
            // The view model receives the uri that ImportFromDrive hands to this callback.
            importFromDrive.import { uri ->
                settingsViewModel.import(uri)
            }
            true
        }

        val privacyPref = preferenceScreen.findPreference<CheckBoxPreference>(getString(R.string.setting_privacy_key))

        // Returning true lets the checkbox save its new state. Checking it only opens passcode
        // entry and does not set the lock flag, while unchecking clears the flag directly.
        privacyPref?.setOnPreferenceChangeListener { _: Preference, newValue: Any? ->

            if (newValue as Boolean) {
                // 暗証番号の登録へ遷移
                findNavController().navigate(
                    SettingsFragmentDirections.actionSettingsFragmentToInputPassFragment()
                )
            } else {
                val settings = requireActivity().getSharedPreferences(
                    getString(R.string.lock_settings),
                    Context.MODE_PRIVATE
                ).edit()

                settings.putBoolean(
                    getString(R.string.setting_locked_key),
                    false
                )
                // commit writes synchronously, so the cleared flag is already stored when
                // onCreateView reads it on the next view creation.
                settings.commit()
            }

            true
        }


        // Read once per build of the screen. The font-size listener captures this value, so a
        // later color change reaches it only because changeColor rebuilds the screen.
        val backColor = PreferenceManager
            .getDefaultSharedPreferences(activity)
            .getString(getString(R.string.setting_theme_color_key), getString(R.string.setting_theme_default))

            // A new font size is applied together with the color captured above, for example new
            // size plus the stored theme color.
            findPreference<ListPreference>(getText(R.string.setting_font_size_key))
            ?.setOnPreferenceChangeListener { preference: Preference, newValue: Any? ->
                val mainActivity = requireActivity() as MainActivity?
                mainActivity?.setCustomTheme(newValue as String, backColor)
                true
            }

        //色選択-----
        val themeColor = preferenceScreen.findPreference<Preference>(getString(R.string.setting_theme_color_key))

        themeColor?.setOnPreferenceClickListener {
            showColorDialog()
            true
        }

        // The summary shows the stored color string as it is, or setting_theme_default when none
        // is saved.
        themeColor?.summary = backColor

    }

    // color_dialog.xmlを使用して表示
    private fun showColorDialog() {
        val builder = AlertDialog.Builder(activity)
        val inflater = requireActivity().layoutInflater
        // The layout must be a LinearLayout of LinearLayout rows, otherwise the casts here and
        // below throw ClassCastException.
        val dialogView = inflater.inflate(R.layout.color_dialog, null) as LinearLayout

        builder.setTitle(R.string.back_color_title)
        builder.setView(dialogView) // ダイアログに色分けした画面を設定
        val dialog = builder.create()

        // 色ごとにrowにclickListenerを設定
        val lenY = dialogView.childCount
        for (y in 0..lenY-1) {
            val tableRow = dialogView.getChildAt(y) as LinearLayout
            val lenX = tableRow.childCount
            for (x in 0..lenX-1) {
                // Each cell's tag is the color string that gets saved. A cell without a tag
                // ignores the click because let is skipped on null.
                tableRow.getChildAt(x)
                    ?.setOnClickListener { it?.tag?.toString()?.let { color -> changeColor(dialog, color) } }
            }
        }

        dialog.show()
    }

    /**
     * Keeps the current font size, applies the new color, saves it, and closes the dialog.
     */
    private fun changeColor(dialog: AlertDialog, color: String) {
        val defSharePref = PreferenceManager.getDefaultSharedPreferences(activity)
        val nowFontSize = defSharePref
            .getString(
                getString(R.string.setting_font_size_key),
                getString(R.string.font_size_default_value)
            )
        val mainActivity = requireActivity() as MainActivity?
        mainActivity?.setCustomTheme(nowFontSize, color)
        val editor = defSharePref.edit()
        editor.putString(getString(R.string.setting_theme_color_key), color)
        // Saved before the rebuild, so onCreatePreferences reads the new color for the summary and
        // the font listener.
        editor.commit()
        dialog.dismiss()

        //Fragmentを更新
        preferenceScreen = null
        // Reinflating from the resource also attaches all click and change listeners to the new
        // preference objects.
        onCreatePreferences(null, null)
    }


    override fun  onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        setAppliBarMenu(menu, false, false, false, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The nullable cast yields null when the fragment is already detached, so showAds is
        // skipped then.
        val mainActivity = activity as MainActivity?
        mainActivity?.showAds()
    }

}
