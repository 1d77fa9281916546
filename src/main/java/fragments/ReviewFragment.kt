package fragments

import android.content.Context
import androidx.fragment.app.Fragment
import app.prefs.AppPreferences

/** A screen part that asks for an in-app review; a finished review restarts the ended-orders count (ActionDispatcher). */
class ReviewFragment : Fragment() {

    lateinit var prefs: AppPreferences

    override fun onAttach(context: Context) {
        super.onAttach(context)
        prefs = AppPreferences(context)
    }

    companion object {
        /** The review part of a screen that asks for the review itself (the map), over that screen's preferences. */
        @JvmStatic
        fun over(prefs: AppPreferences) = ReviewFragment().also { it.prefs = prefs }
    }
}
