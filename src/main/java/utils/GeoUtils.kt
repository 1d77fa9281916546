package utils

import android.content.Context
import android.net.ConnectivityManager
import android.view.Gravity
import android.widget.Toast

/**
 * The app's shared helpers for phones, addresses, locations and orders.
 */
object GeoUtils {

    /** The same helper, as the Kotlin callers reach it. */
    val instance: GeoUtils
        get() = this

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }

    /** A short toast centred on the screen, as the app's other messages are. */
    @JvmStatic
    fun showToast(context: Context, message: String) {
        val toast = Toast.makeText(context, message, Toast.LENGTH_SHORT)
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
        toast.show()
    }
}
