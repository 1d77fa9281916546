package app.listeners

import android.view.View

/** The action of a snackbar. */
interface SnackbarClickListener {
    fun onClick(view: View)
}
