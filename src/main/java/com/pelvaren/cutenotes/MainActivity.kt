/*
 * Hosts the navigation fragment container, forcing light mode and applying the stored font size
 * and theme color before the layout is set. The options menu hides its third item and sends the
 * settings item to the settings fragment. An ad banner is requested again on every onPostResume.
 */
package com.pelvaren.cutenotes

import android.app.Application
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.navigation.findNavController
import androidx.preference.PreferenceManager

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.pelvaren.cutenotes.utility.setCustomTheme

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity() {

    private var mCallbacks: Application.ActivityLifecycleCallbacks? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        // The outer getString calls read the shared preferences with a key and a fallback; the
        // inner calls resolve those keys and fallbacks from string resources.
        PreferenceManager.getDefaultSharedPreferences(this).apply {
            setCustomTheme(getString(getString(R.string.setting_font_size_key),
                                    getString(R.string.font_size_default_value)),
                getString(getString(R.string.setting_theme_color_key),
                                    getString(R.string.setting_theme_default)))
        }

        setContentView(R.layout.activity_main)

    }

    fun setActivityLifecycleCallbacks(callbacks: Application.ActivityLifecycleCallbacks?) {
        mCallbacks = callbacks
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu, menu)
        // Index 2 is the third item, so the menu resource must define at least three items.
        menu.getItem(2).isVisible = false
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
            return if(item.itemId == R.id.item_settings) {
                findNavController(R.id.fragment_container).navigate(R.id.settingsFragment)
                true
            }
            else super.onOptionsItemSelected(item)
    }

    lateinit var mAdView: AdView

    override fun onPostResume() {
        super.onPostResume()
        setAds()
    }

    fun setAds() {
        // Runs on every resume, so initialization, the view lookup and a fresh ad request are
        // repeated each time.
        MobileAds.initialize(this) {}

        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
    }

    fun showAds() {
        // mAdView is assigned only in setAds, so calling this before the first resume throws on
        // the uninitialized lateinit property.
        mAdView.visibility = View.VISIBLE
    }

}
