package com.belmerio.passenger.ui.activities

object ImagePickerSuccessHandler : () -> Unit {
    override fun invoke() {
        yc.a.a("Dialog Dismiss")
    }
}
