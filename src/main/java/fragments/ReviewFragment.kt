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
}
