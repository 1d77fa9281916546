package com.belmerio.passenger.ui.activities

import timber.log.Timber

object ImagePickerSuccessHandler : () -> Unit {
    override fun invoke() {
        Timber.d("Dialog Dismiss")
    }
}
