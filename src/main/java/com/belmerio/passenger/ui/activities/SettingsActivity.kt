/*
 * Shows AccountSettingsFragment in the window's content area and closes when the action bar's up
 * arrow is pressed.
 */
package com.belmerio.passenger.ui.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.myplaces.AccountSettingsFragment

/** Hosts the account settings (AccountSettingsFragment). */
class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // On re-creation the fragment manager restores the fragment itself, so replacing again
        // would be redundant.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, AccountSettingsFragment()).commit()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up simply closes this screen.
        finish()
        return true
    }
}
