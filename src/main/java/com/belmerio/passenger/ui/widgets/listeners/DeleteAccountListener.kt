package com.belmerio.passenger.ui.widgets.listeners

/** Confirmation of the delete-account dialog. */
interface DeleteAccountListener {
    fun deleteAccount()
}
