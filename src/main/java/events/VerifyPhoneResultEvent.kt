package events

import com.belmerio.passenger.data.network.results.VerifyPhoneResults

/** Reply to a phone verification, with the referral code that was sent. */
data class VerifyPhoneResultEvent(val results: VerifyPhoneResults?, val referralCode: String?)
