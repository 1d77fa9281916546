package v2

import com.belmerio.passenger.data.network.results.AddPromoCodeResults
import com.belmerio.passenger.data.network.results.BaseResults

/** Reply to adding promo [code]: [result] on success, [error] otherwise. */
data class PromoCodeResultEvent(
    val code: String,
    val result: AddPromoCodeResults?,
    val error: BaseResults?
)
