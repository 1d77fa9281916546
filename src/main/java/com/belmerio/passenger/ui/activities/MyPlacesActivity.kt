package com.belmerio.passenger.ui.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.myplaces.MyPlacesFragment

/** Hosts the My places list (MyPlacesFragment). */
class MyPlacesActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(android.R.id.content, MyPlacesFragment()).commit()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
