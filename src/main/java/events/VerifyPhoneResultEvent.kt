package events

import com.belmerio.passenger.data.network.results.BaseResults

/**
 * Reply to a phone verification: the stored VerifyPhoneResults, or the refusal (status and error),
 * with the passenger's own referral code that the reply carried.
 */
data class VerifyPhoneResultEvent(val results: BaseResults?, val referralCode: String?)
