package com.belmerio.passenger.ui.activities

object ImagePickerErrorHandler : (m4.a) -> Unit {
    override fun invoke(imageProvider: m4.a) {
        yc.a.a("Selected ImageProvider: %s", imageProvider.name)
    }
}
