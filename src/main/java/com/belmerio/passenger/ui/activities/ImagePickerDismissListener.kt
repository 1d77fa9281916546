/*
 * Stateless singleton callback whose only action is a debug log that a dialog was dismissed.
 */
package com.belmerio.passenger.ui.activities

import timber.log.Timber

object ImagePickerDismissListener : () -> Unit {
    override fun invoke() {
        Timber.d("Dialog Dismiss")
    }
}
