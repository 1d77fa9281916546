@file:JvmName("ReplyErrors")

package com.belmerio.passenger.ui.activities

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.widget.Toast
import app.prefs.AppPreferences
import com.belmerio.passenger.R
import com.belmerio.passenger.data.network.results.BaseResults

/**
 * Tells the user why the server refused a request about an order, as the app's other screens do: a
 * session ended elsewhere (401, error 1) or an unknown user (404, error 1) clears the session and
 * goes back to the start; an unknown order (404, error 2) and no connection (error -1) have their
 * own messages; anything else shows [otherwise].
 */
fun Activity.showOrderReplyError(error: BaseResults?, otherwise: Int) {
    val sessionEnded = error != null && error.error == 1 && (error.statusCode == 401 || error.statusCode == 404)
    val message = when {
        error == null -> getString(otherwise)
        sessionEnded && error.statusCode == 401 -> getString(R.string.error_user_unauthorized)
        sessionEnded -> getString(R.string.error_user_id_not_found)
        error.statusCode == 404 && error.error == 2 -> getString(R.string.error_order_not_found)
        error.error == -1 -> getString(R.string.error_network_not_available)
        else -> getString(otherwise)
    }
    Toast.makeText(this, message, Toast.LENGTH_LONG).apply { setGravity(Gravity.CENTER_VERTICAL, 0, 0) }.show()
    if (sessionEnded) {
        AppPreferences.resetPreferences(this)
        startActivity(Intent(this, DispatchActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            putExtra("com.belmerio.passenger.EXTRA_LANGUAGE_CHANGED", false)
        })
    }
}
