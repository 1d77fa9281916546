package app.events

import app.order.model.MyPlace
import com.belmerio.passenger.data.network.model.LocationModel
import com.belmerio.passenger.data.network.request.body.NewOrderBody
import com.belmerio.passenger.data.network.results.BaseResults
import com.belmerio.passenger.data.network.results.NewOrderResults

/** Asks for the addresses matching a typed text. */
data class AddressSearchEvent(val query: String)

/** The addresses found for [query] (coordinates still unknown); null when the search failed. */
data class AddressSearchResultEvent(val query: String, val places: List<MyPlace>?)

/** Asks for the position of a found address. */
data class PlaceDetailsEvent(val place: MyPlace)

/** The found address [request] with its position, or null when it could not be had. */
data class PlaceDetailsResultEvent(val request: MyPlace, val place: MyPlace?)

/** Asks for the route between two points; the reply is the sticky RouteEvent. */
data class RouteRequestEvent(val start: LocationModel, val end: LocationModel)

/** Places an order; [promoCodeValue] is the value of the chosen promo code, kept with the pending ride. */
data class NewOrderEvent(val body: NewOrderBody, val promoCodeValue: Float)

/** The reply to [NewOrderEvent]: the new order, or the error. */
data class NewOrderResultEvent(val body: NewOrderBody, val promoCodeValue: Float, val result: NewOrderResults?, val error: BaseResults?)
